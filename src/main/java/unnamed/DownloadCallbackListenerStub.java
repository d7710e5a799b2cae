/*
 * Receiver-side half of the callback Binder: subclasses implement onResult, and onTransact decodes
 * transaction 1 into a call to it. asInterface returns the local object when the binder lives in
 * this process, and otherwise wraps it in DownloadCallbackListenerProxy, so callers use one type
 * either way.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadCallbackListenerStub extends Binder implements
		DownloadCallbackListener {

	public DownloadCallbackListenerStub() {
		attachInterface(this,
				"com.belvatro.safe.ddm.download.IDownloadCallbackListener");
	}

	public static DownloadCallbackListener asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = (IInterface) obj
				.queryLocalInterface("com.belvatro.safe.ddm.download.IDownloadCallbackListener");
		if (iin != null && (iin instanceof DownloadCallbackListener)) {
			return (DownloadCallbackListener) iin;
		}
		return (DownloadCallbackListener) new DownloadCallbackListenerProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION:
			reply.writeString("com.belvatro.safe.ddm.download.IDownloadCallbackListener");
			return true;
		case 1:
			data.enforceInterface("com.belvatro.safe.ddm.download.IDownloadCallbackListener");
			int _arg0 = data.readInt();
			int _arg1 = data.readInt();
			String[] _arg2;
			// A negative length means the caller passed null. Otherwise an empty array of that
			// length is handed to onResult to fill, and it is written after the result so the
			// proxy can copy it back.
			if (_arg1 < 0) {
				_arg2 = null;
			} else {
				_arg2 = new String[_arg1];
			}
			long _arg3 = data.readLong();
			long _arg4 = data.readLong();
			long _arg5 = data.readLong();
			long _arg6 = data.readLong();
			int _result = this.onResult(_arg0, _arg2, _arg3, _arg4, _arg5,
					_arg6);
			reply.writeNoException();
			reply.writeInt(_result);
			reply.writeStringArray(_arg2);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

}
