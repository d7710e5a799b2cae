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
	public int onResult(int resultCode, String[] errorMessage, long maxlength,
			long currentLength, long startTime, long elapsedTime)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		int _result = 0;
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadCallbackListener");
			data.writeInt(resultCode);
			if (errorMessage == null) {
				data.writeInt(-1);
			} else {
				data.writeInt(errorMessage.length);
			}
			data.writeLong(maxlength);
			data.writeLong(currentLength);
			data.writeLong(startTime);
			data.writeLong(elapsedTime);
			remote.transact(1, data, reply, 0);
			reply.readException();
			_result = reply.readInt();
			reply.readStringArray(errorMessage);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return _result;
	}

}
