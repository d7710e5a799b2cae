/*
 * Client-side marshalling for the download service Binder. Each method writes the interface
 * descriptor and its arguments into a pooled Parcel, sends a fixed transaction code, rethrows any
 * exception the service recorded through readException, and then reads the result. The codes are 1
 * getTasks, 2 addTask, 3 startTask, 4 createTask, 5 setTaskPosition, 6 registerCallback and 7
 * cancelTask, and each must stay paired with its case in DownloadServiceStub.onTransact. Both
 * Parcels are recycled in finally, so they return to the pool even when transact throws.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.belvatro.safe.ddm.download.DownTask;

import java.util.List;

class DownloadServiceProxy implements DownloadServiceApi {

	private IBinder remote;

	DownloadServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/**
	 * 获取下载任务
	 * 
	 * @param taskState
	 *            定义下载任务状态
	 */
	@Override
	public List getTasks(int taskState) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		List _result;
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadService");
			data.writeInt(taskState);
			remote.transact(1, data, reply, 0);
			reply.readException();
			// The reply holds a list written with writeTypedList on the service side; here it is
			// rebuilt element by element through DownTask.CREATOR.
			_result = reply.createTypedArrayList(DownTask.CREATOR);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return _result;
	}

	/**
	 * 增加一个下载任务
	 * 
	 * @param task
	 *            下载任务描述
	 * @param index
	 *            增加到队列的位置
	 * @return 返回操作结果
	 */
	@Override
	public int addTask(DownTask task, int index) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadService");
			// A 1/0 presence flag comes before the task, so the stub can tell a null task from one
			// whose fields follow.
			if (task != null) {
				data.writeInt(1);
				task.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			data.writeInt(index);
			remote.transact(2, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	/**
	 * 创建一个下载任务
	 * 
	 * @return 返回操作结果
	 */
	@Override
	public int createTask(String url, String filePath) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadService");
			data.writeString(url);
			data.writeString(filePath);
			// createTask uses code 4 and startTask uses code 3, so the codes do not follow the
			// declaration order in DownloadServiceApi.
			remote.transact(4, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	/**
	 * 开始一个下载任务
	 * 
	 * @param taskId
	 *            下载任务ID
	 * @param operation
	 *            定义下载任务操作
	 * @param option
	 *            是否立刻下载标示
	 */
	@Override
	public int startTask(int operation, long taskId, boolean option)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		int result;
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadService");
			data.writeInt(operation);
			data.writeLong(taskId);
			// The flag travels as the int 1 or 0, and the stub turns it back into a boolean by
			// testing for non-zero.
			data.writeInt(((option) ? 1 : 0));
			remote.transact(3, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	/**
	 * 重新调整下载队列中某个下载任务位置
	 * 
	 * @param taskId
	 *            下载任务ID
	 * @param newPost
	 *            下载任务在队列中的新位置
	 */
	@Override
	public int setTaskPosition(long taskId, int newPost) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int result;
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadService");
			data.writeLong(taskId);
			data.writeInt(newPost);
			remote.transact(5, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	/**
	 * 取消某个下载任务
	 */
	@Override
	public void cancelTask(String packageName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadService");
			// The argument is a String, unlike the long ids that the other task methods send; the
			// stub reads it back with readString.
			data.writeString(packageName);
			remote.transact(7, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * 注册接收下载情况　回调函数
	 * 
	 * @param taskId
	 *            下载任务的ID
	 * @param listener
	 *            DownloadCallbackListener的实现函数
	 */
	@Override
	public void registerCallback(String taskId,
			DownloadCallbackListener listener) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.belvatro.safe.ddm.download.IDownloadService");
			data.writeString(taskId);
			// The listener crosses as a binder object, or null when none is given; the service
			// side turns it back into a DownloadCallbackListener through
			// DownloadCallbackListenerStub.asInterface.
			data.writeStrongBinder((listener != null ? listener.asBinder()
					: null));
			remote.transact(6, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
