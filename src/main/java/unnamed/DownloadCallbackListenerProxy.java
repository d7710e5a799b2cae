/*
 * Client-side half of the callback Binder. onResult packs its arguments into a pooled Parcel,
 * sends transaction 1 to the remote binder and reads the int result from the reply. The Parcel
 * layout must match DownloadCallbackListenerStub.onTransact field for field, because neither side
 * tags the values. Both Parcels are recycled in finally, even when transact throws.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DownloadCallbackListenerProxy implements DownloadCallbackListener {

	private IBinder remote;

	DownloadCallbackListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int onResult(int type, String[] values, long taskId,
			long currentLength, long maxLength, long time)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		int _result = 0;
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadCallbackListener");
			data.writeInt(type);
			// Only the array's length is sent, or -1 for null; the entries come back from the
			// receiver in the reply and are copied into the caller's array.
			if (values == null) {
				data.writeInt(-1);
			} else {
				data.writeInt(values.length);
			}
			data.writeLong(taskId);
			data.writeLong(currentLength);
			data.writeLong(maxLength);
			data.writeLong(time);
			remote.transact(1, data, reply, 0);
			reply.readException();
			_result = reply.readInt();
			reply.readStringArray(values);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return _result;
	}

}
