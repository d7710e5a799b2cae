package com.android.internal.app;

import android.os.Parcel;

/**
 * Stand-in for the hidden framework class of the same name, which SDK 35 no longer has. Only the
 * member PkgUsageStatsCreator calls: a package's name, launch count and usage time read from a
 * Parcel.
 */
public class PkgUsageStats {
    public String packageName;
    public int launchCount;
    public long usageTime;

    public PkgUsageStats(Parcel source) {
        packageName = source.readString();
        launchCount = source.readInt();
        usageTime = source.readLong();
    }
}
