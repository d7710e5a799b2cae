/*
 * Main-thread message dispatcher for the download manager screen. Each message code updates the
 * activity's lists of in-progress and completed download tasks, their adapters and counters, or
 * forwards a task id to an activity action. Progress, cancel, finish and pre-download messages
 * carry their data in msg.obj as Long or String arrays, and those that change task fields hold the
 * activity's shared lock. Code 202 queues 201 for a delayed count refresh and 204 sends 205 to
 * finish a task, so several codes chain into one another. Code 511 reaches the superclass handler
 * only when its task exists and has not yet been URL-checked.
 */
package unnamed;

import com.belvatro.safe.ddm.R;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.widget.Toast;

import com.belvatro.safe.ddm.ManagerActivity;
import com.belvatro.safe.ddm.download.DownTask;

public class DownloadHandler extends Handler {

    final ManagerActivity activity;

    public DownloadHandler(ManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sets every in-progress task to the no-space state at once, then refreshes the
            // in-progress count; this message carries no task id.
            case 18:
                DebugLog.log(
                        ManagerActivity.getLogTag(),
                        "********** $444444444 MSG_DOWNLOAD_ERROR");
                for (DownTask task : ManagerActivity.getDownTasks(this.activity)) {
                    task.setState(DownTask.STATE_NOSPACE);
                }
                ManagerActivity.refreshDownCount(this.activity);
                break;
            // Reloads both task lists from the download service: getTasks(0) fills the in-progress
            // list and getTasks(1) the completed list.
            case 200:
                DebugLog.log(ManagerActivity.getLogTag(), "********** $3333333333333333333 mTaskAdapter:"
                        + ManagerActivity.getDownTaskAdapter(this.activity).getCount() + "/"
                        + ManagerActivity.getDownTasks(this.activity).size());
                try {
                    // The old lists are emptied before the new ones replace them.
                    ManagerActivity.getDoneTasks(this.activity).clear();
                    ManagerActivity.getDownTasks(this.activity).clear();

                    ManagerActivity.setDownTasks(this.activity, ManagerActivity.getDownloadService(this.activity).getTasks(0));
                    ManagerActivity.setDoneTasks(this.activity, ManagerActivity.getDownloadService(this.activity).getTasks(1));

                    DebugLog.log(ManagerActivity.getLogTag(),
                            ">>>>>>>> download data :  "
                                    + ManagerActivity.getDownTasks(this.activity).size()
                                    + "/" + ManagerActivity.getDoneTasks(this.activity).size());

                    // In-progress tasks not yet URL-checked get a check started, and completed
                    // tasks not yet APK-checked get their state refreshed by id.
                    for (DownTask task : ManagerActivity.getDownTasks(this.activity)) {
                        if (!task.isCheckURL()) {
                            this.activity.checkUrl(task);
                        }
                    }

                    for (DownTask task : ManagerActivity.getDoneTasks(this.activity)) {
                        if (!task.isCheckAPK()) {
                            this.activity.refreshTaskState(task.getTaskId());
                        }
                    }

                    // New adapters are built on the newly loaded lists and set on each list view,
                    // so each view shows the lists just fetched.
                    ManagerActivity.setDownTaskAdapter(this.activity, new DownloadingAdapter(this.activity, ManagerActivity.getDownListView(this.activity), ManagerActivity.getDownTasks(this.activity)));
                    ManagerActivity.getDownListView(this.activity).setAdapter(ManagerActivity.getDownTaskAdapter(this.activity));

                    ManagerActivity.setDoneTaskAdapter(this.activity, new DoneTaskAdapter(this.activity, ManagerActivity.getDoneListView(this.activity), ManagerActivity.getDoneTasks(this.activity)));
                    ManagerActivity.getDoneListView(this.activity).setAdapter(ManagerActivity.getDoneTaskAdapter(this.activity));
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    ManagerActivity.refreshDownCount(this.activity);
                    ManagerActivity.refreshDoneCount(this.activity);
                }
                break;
            case 201:
                // Queued 201 messages are removed first, so a burst of progress updates becomes
                // one refresh. An arg1 of 0 refreshes the in-progress count, and any other value
                // refreshes the completed count.
                removeMessages(201);
                if (msg.arg1 == 0) {
                    ManagerActivity.refreshDownCount(this.activity);
                } else {
                    ManagerActivity.refreshDoneCount(this.activity);
                }
                break;
            case 202:
                // Progress update with obj [taskId, current, max, time]. With [5, 1024, 1024, t]
                // current reaches max and the task is finished. With [5, 512, 1024, t] a 201 with
                // arg1 0 is queued 10 ms later. An unknown id changes nothing.
                synchronized (ManagerActivity.getLock()) {
                    final Long[] refresh = (Long[]) msg.obj;
                    final DownTask task = this.activity.findTaskById(refresh[0]);
                    if (task != null) {
                        task.setCurrentLength(refresh[1]);
                        task.setMaxlength(refresh[2]);
                        task.setTime(refresh[3]);
                        if (refresh[1] >= refresh[2]) {
                            this.activity.onTaskFinished(task.getTaskId(), refresh[1], refresh[2], refresh[3]);
                        } else {
                            final Message message = Message.obtain();
                            message.what = 201;
                            message.arg1 = 0;
                            ManagerActivity.getUiHandler().sendMessageDelayed(message, 10);
                        }
                    }
                    break;
                }
            // Error for one task, with obj a boxed Long id; an id that matches no task gets no
            // state change, toast or refresh.
            case 203: {
                DebugLog.log(ManagerActivity.getLogTag(),
                        "********** $444444444 MSG_DOWNLOAD_ERROR");
                final long id = (Long) msg.obj;
                final DownTask task = this.activity.findTaskById(id);
                if (task != null) {
                    task.setState(DownTask.STATE_ERROR);
                    Toast.makeText(this.activity, this.activity.getString(R.string.down_error), Toast.LENGTH_SHORT).show();
                    ManagerActivity.refreshDownCount(this.activity);
                }
            }
            break;
            case 204: {
                DebugLog.log(ManagerActivity.getLogTag(),
                        "********** $444444444 MSG_DOWNLOAD_CANCEL");
                // Cancel with obj [taskId, current, max, ...]. The task becomes downloaded if its
                // size is complete, and paused otherwise.
                final Long[] cancel = (Long[]) msg.obj;
                final long taskId = cancel[0];
                final DownTask task = this.activity.findTaskById(taskId);
                if (task != null) {
                    task.setCurrentLength(cancel[1]);
                    task.setMaxlength(cancel[2]);
                    if (task.isSizeFinish()) {
                        task.setState(DownTask.STATE_DOWNLOADED);
                    } else {
                        task.setState(DownTask.STATE_PAUSE);
                    }
                }
                // Completion is judged from the message values rather than the task, so 205 is
                // sent even when the id matched no task. The 205 handler reads index 3, so a
                // cancel array needs four elements when current reaches max.
                if (cancel[1] >= cancel[2]) {
                    // The message being dispatched is still in use, so a copy is sent on
                    final Message finished = Message.obtain(msg);
                    finished.what = 205;
                    sendMessage(finished);
                } else {
                    ManagerActivity.refreshDownCount(this.activity);
                }
            }
            break;
            case 205:
                // Finish with obj [taskId, current, max, time], passed to the activity while the
                // shared lock is held.
                synchronized (ManagerActivity.getLock()) {
                    final Long[] finished = (Long[]) msg.obj;
                    final long taskId = finished[0];
                    this.activity.onTaskFinished(taskId, finished[1],
                            finished[2], finished[3]);
                }
                break;
            case 207:
                // Pre-download details in a String array: index 0 is the URL reference, 1 the
                // name, 3 the task id and 4 the current length; index 2 is not read.
                synchronized (ManagerActivity.getLock()) {
                    final String[] pre = (String[]) msg.obj;
                    // A bad number is caught and logged, and the count below is still refreshed. A
                    // failure at index 4 leaves the URL reference and name already set.
                    try {
                        final DownTask task = this.activity.findTaskById(Long
                                .parseLong(pre[3]));
                        DebugLog
                                .log(ManagerActivity.getLogTag(),
                                        ">>>>>>>>>> MSG_DOWNLOAD_PREDOWNLOAD :"
                                                + task);
                        if (task != null) {
                            task.setUrlReference(pre[0]);
                            task.setName(pre[1]);
                            task.setCurrentLength(Long.parseLong(pre[4]));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                ManagerActivity.refreshDownCount(this.activity);
                break;

            // Codes 211, 209, 210, 227, 228 and 230 carry a task id as any object whose text is a
            // number, such as the String "42" or a Long 42, and pass it to the matching activity
            // action. Codes 209 and 210 differ only in the boolean passed to startTaskIfAllowed.
            // Text that is not a number throws out of handleMessage.
            case 211: {
                final long id = Long.parseLong(msg.obj.toString());
                ManagerActivity.stopTask(this.activity, id);
            }
            break;
            case 209: {
                final long id = Long.parseLong(msg.obj.toString());
                ManagerActivity.startTaskIfAllowed(this.activity, id, true);
            }
            break;
            case 210: {
                final long id = Long.parseLong(msg.obj.toString());
                ManagerActivity.startTaskIfAllowed(this.activity, id, false);
            }
            break;
            case 227: {
                final long id = Long.parseLong(msg.obj.toString());
                ManagerActivity.installDownloadedApk(this.activity, id);
            }
            break;
            case 228: {
                final long id = Long.parseLong(msg.obj.toString());
                ManagerActivity.checkApkByCloud(this.activity, id);
            }
            break;
            case 230: {
                final long id = Long.parseLong(msg.obj.toString());
                this.activity.refreshTaskState(id);
            }
            break;
            // URL-check request with obj a boxed Long id. If no task matches the id, or the task
            // is already checked, the method returns at once and skips the superclass call.
            case 511: {
                final long id = (Long) msg.obj;
                DebugLog.log(ManagerActivity.getLogTag(),
                        ">>>>>>>>>>> K_CHECK_URL:" + id);
                final DownTask task = this.activity.findTaskById(id);
                if (task != null) {
                    int netState = NetworkUtil.getNetworkType(this.activity);
                    DebugLog.log(ManagerActivity.getLogTag(),
                            ">>>>K_CHECK_URL  netState:" + netState + "/"
                                    + task.getState() + "/"
                                    + task.isCheckURL());
                    if (!task.isCheckURL()) {
                        // Network type 102 shows the connection-error toast and dialog 1, 104
                        // starts the URL check, and any other type does nothing.
                        if (netState == 102) {
                            Toast.makeText(this.activity,
                                    R.string.net_connect_err,
                                    Toast.LENGTH_SHORT).show();
                            this.activity.showDialog(1);
                        } else if (netState == 104) {
                            this.activity.checkUrl(task);
                        }
                        break;
                    }
                }
                return;
            }

            // URL-check result with obj Object[] {Long taskId, String response}, passed to the
            // activity to handle.
            case 502: {
                final Object[] checkFinished = (Object[]) msg.obj;
                final long taskId = (Long) checkFinished[0];
                final String result = (String) checkFinished[1];
                ManagerActivity.handleCheckUrlResponse(this.activity, taskId,
                        result);
            }
            break;
            // Codes 310, 311 and 313 only show fixed network-status toasts.
            case 310:
                Toast.makeText(this.activity, "network doesn't work!",
                        Toast.LENGTH_SHORT).show();
                break;
            case 311:
                Toast.makeText(this.activity, "wifi network doesn't work!",
                        Toast.LENGTH_SHORT).show();
                break;
            case 313:
                Toast.makeText(this.activity, "the network already work!",
                        Toast.LENGTH_SHORT).show();
                break;
            // Applies stored check results to the installed-app list. For each app whose package
            // is a key of the checked map, the value is split at its first comma: "2,needs update"
            // gives state 2 and remark "needs update", and "2," gives state 2 and an empty remark.
            // A state that is not a number becomes -1.
            case 400: {
                final int size = ManagerActivity.getAppList(this.activity).size();
                for (int i = 0; i < size; i++) {
                    if (ManagerActivity.getCheckedMap(this.activity).containsKey(
                            ManagerActivity.getAppList(this.activity).get(i)
                                    .getPackageName())) {
                        // Stored value is "<state>,<remark>"
                        String results = ManagerActivity.getCheckedMap(this.activity).get(
                                ManagerActivity.getAppList(this.activity).get(i).getPackageName());
                        int index = results.indexOf(",");
                        int state = FileUtils.parseIntOrDefault(
                                results.substring(0, index), -1);
                        String remark = "";
                        if (index < results.length()) {
                            remark = results.substring(index + 1,
                                    results.length());
                        }
                        ManagerActivity.getAppList(this.activity).get(i).setCheckState(state);
                        ManagerActivity.getAppList(this.activity).get(i).setRemark(remark);
                    }
                }

                // The list is re-sorted only after every state is applied, so its order reflects
                // the new states; then the results are saved and the progress dialog is closed.
                ManagerActivity.resortAppList(this.activity);
                ManagerActivity.saveCheckResults(this.activity);
                ManagerActivity.dismissProgressDialog(this.activity);
            }

            break;
            // Update failure: a long toast is shown, then the progress dialog is closed.
            case 401:
                Toast.makeText(this.activity, R.string.app_update_error,
                        Toast.LENGTH_LONG).show();
                ManagerActivity.dismissProgressDialog(this.activity);
                break;
            case 229: {
                Long.parseLong(msg.obj.toString());
                break;
            }
            // Exit request: if no URL-check task exists or it has finished, a storage-check thread
            // starts with the application context, which outlives the activity, and the activity
            // finishes. Otherwise the message only reaches the superclass.
            case 509:
                if (ManagerActivity.getCheckUrlTask(this.activity) == null || ManagerActivity.getCheckUrlTask(this.activity).isFinished()) {
                    Context context = this.activity.getApplicationContext();
                    StorageCheckThread thread = new StorageCheckThread(this,
                            context);
                    thread.start();
                    this.activity.finish();
                    break;
                }
        }
        super.handleMessage(msg);
    }

}
