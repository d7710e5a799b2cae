/*
 * Receiver that logs every action it gets, then handles two of them. For a connectivity change it
 * reads the active and mobile network info, plus the broadcast's network, failover,
 * no-connectivity, other-network and reason extras, into local variables. For boot completed it
 * starts DownloadService unless ApkUtils reports that service already running.
 */
package com.belvatro.safe.ddm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvatro.safe.ddm.download.DownloadService;

import unnamed.ApkUtils;
import unnamed.DebugLog;

public class GlobalReceiver extends BroadcastReceiver {



    protected Context context;



    @Override

    public void onReceive(Context context, Intent intent) {

        DebugLog.log("DownloadService", "11111111111:" + intent.getAction());

        // The context is stored before branching because the boot branch reads it from this field;
        // this assignment must stay ahead of that branch.
        this.context = context;

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            // getActiveNetworkInfo returns null when no network is connected.
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);



            // 读取当前可用的网络连接信息。

            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();


            // 读取移动网络的连接情况。

            NetworkInfo mobileNetInfo = connectivityManager



            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);



            // 读取网络状态改变的详细信息。

            NetworkInfo networkInfo = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            String extraInfo = intent
                    .getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);

            boolean isFailover = intent.getBooleanExtra(

            ConnectivityManager.EXTRA_IS_FAILOVER, false);

            boolean noConnectivity = intent.getBooleanExtra(

            ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            NetworkInfo otherNetwork = intent

            .getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

            String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);



        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            // Uses the same running check as DDMApplication, so a service already started at
            // process start is not started again.
            if (!ApkUtils.isDownloadServiceRunning(this.context)) {

                Intent downloadService = new Intent(this.context,
                        DownloadService.class);

                this.context.startService(downloadService);

            }

        }

    }



}
