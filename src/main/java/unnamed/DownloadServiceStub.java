/*
 * Service-side dispatcher for the download Binder. A subclass implements DownloadServiceApi, and
 * onTransact decodes each incoming transaction into a call on it, then writes a no-exception
 * marker and any result into the reply. asInterface gives callers the local object in-process and
 * a DownloadServiceProxy otherwise. Unknown codes fall through to Binder.onTransact, and its
 * return value is passed on.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.belvatro.safe.ddm.download.DownTask;

import java.util.List;

public abstract class DownloadServiceStub extends Binder implements
		DownloadServiceApi {

	public DownloadServiceStub() {
		attachInterface(this, "com.belvatro.safe.ddm.download.IDownloadService");
	}

	public static DownloadServiceApi asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = (IInterface) obj.queryLocalInterface("com.belvatro.safe.ddm.download.IDownloadService");
		if (iin != null && (iin instanceof DownloadServiceApi)) {
			return (DownloadServiceApi) iin;
		}
		return (DownloadServiceApi) new DownloadServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		boolean result = true;
		// Each case first checks the descriptor with enforceInterface, which throws when the
		// caller wrote a different token. It then reads the arguments in exactly the order the
		// proxy wrote them.
		switch (code) {
		case IBinder.INTERFACE_TRANSACTION:
			reply.writeString("com.belvatro.safe.ddm.download.IDownloadService");
			break;
		case 1:
			data.enforceInterface("com.belvatro.safe.ddm.download.IDownloadService");
			int _arg0 = data.readInt();
			List _result = this.getTasks(_arg0);
			reply.writeNoException();
			// The list is written as a typed list so the proxy can rebuild it with
			// createTypedArrayList and DownTask.CREATOR.
			reply.writeTypedList(_result);
			break;
		case 2:
			data.enforceInterface("com.belvatro.safe.ddm.download.IDownloadService");
			DownTask _arg1;
			// This reads the 1/0 presence flag the proxy wrote; with 0, addTask receives a null
			// task, and the index is read right after the flag.
			if (data.readInt() != 0) {
				_arg1 = (DownTask) DownTask.CREATOR.createFromParcel(data);
			} else {
				_arg1 = null;
			}
			int _arg6 = data.readInt();
			int _result6 = this.addTask(_arg1, _arg6);
			reply.writeNoException();
			reply.writeInt(_result6);
			break;
		case 3:
			data.enforceInterface("com.belvatro.safe.ddm.download.IDownloadService");
			int _arg2 = data.readInt();
			long _arg3 = data.readLong();
			boolean _arg4 = data.readInt() != 0;
			int _result2 = this.startTask(_arg2, _arg3, _arg4);
			reply.writeNoException();
			reply.writeInt(_result2);
			break;
		case 4:
			data.enforceInterface("com.belvatro.safe.ddm.download.IDownloadService");
			String _arg00 = data.readString();
			String _arg01 = data.readString();
			int _result3 = this.createTask(_arg00, _arg01);
			reply.writeNoException();
			reply.writeInt(_result3);
			break;
		case 5:
			data.enforceInterface("com.belvatro.safe.ddm.download.IDownloadService");
			long _arg7 = data.readLong();
			int _arg8 = data.readInt();
			int _result5 = this.setTaskPosition(_arg7, _arg8);
			reply.writeNoException();
			reply.writeInt(_result5);
			break;
		case 6:
			data.enforceInterface("com.belvatro.safe.ddm.download.IDownloadService");
			String _arg02 = data.readString();
			 // A binder from another process becomes a DownloadCallbackListenerProxy, so the
			 // implementation can call onResult back across processes; a null binder gives a null
			 // listener.
			 DownloadCallbackListener _arg5 = DownloadCallbackListenerStub
					.asInterface(data.readStrongBinder());
			this.registerCallback(_arg02, _arg5);
			reply.writeNoException();
			break;
		case 7:
			data.enforceInterface("com.belvatro.safe.ddm.download.IDownloadService");
			String _arg04 = data.readString();
			this.cancelTask(_arg04);
			reply.writeNoException();
			break;
		default:
			result = super.onTransact(code, data, reply, flags);
		}
		return result;
	}

}
