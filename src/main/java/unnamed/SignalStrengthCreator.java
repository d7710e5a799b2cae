/*
 * Parcelable creator that rebuilds a SignalStrength from a Parcel and makes typed SignalStrength
 * arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.SignalStrength;

public final class SignalStrengthCreator implements Parcelable.Creator {
	
	public SignalStrengthCreator(){
	}

	@Override
	public SignalStrength createFromParcel(Parcel source) {
		return new SignalStrength(source);
	}

	@Override
	public SignalStrength[] newArray(int size) {
		return new SignalStrength[size];
	}
}
