/*
 * Parcelable creator for DownTask: it rebuilds a task through DownTask's Parcel constructor and
 * makes typed arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvatro.safe.ddm.download.DownTask;

public final class DownTaskCreator implements Parcelable.Creator
{

    @Override
    public DownTask createFromParcel(Parcel parcel)
    {
        return new DownTask(parcel);
    }

    @Override
    public DownTask[] newArray(int i)
    {
        return new DownTask[i];
    }
}
