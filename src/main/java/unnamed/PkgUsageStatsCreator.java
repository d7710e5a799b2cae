/*
 * A Parcelable creator that rebuilds PkgUsageStats objects through their Parcel constructor and
 * allocates typed arrays for bulk unmarshalling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.app.PkgUsageStats;

public final class PkgUsageStatsCreator
    implements Parcelable.Creator
{

    @Override
    public PkgUsageStats createFromParcel(Parcel parcel)
    {
        return new PkgUsageStats(parcel);
    }

    @Override
    public PkgUsageStats[] newArray(int size)
    {
        return new PkgUsageStats[size];
    }
}
