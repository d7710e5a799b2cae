/*
 * Binder interface of the download service for querying, adding, creating, starting, repositioning
 * and cancelling tasks and for registering a per-task callback. DownloadServiceProxy marshals
 * these calls and DownloadServiceStub decodes them.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.belvatro.safe.ddm.download.DownTask;

import java.util.List;

public interface DownloadServiceApi extends IInterface {
	public List getTasks(int taskState) throws RemoteException;

	public int addTask(DownTask task, int location) throws RemoteException;

	public int createTask(String url, String path) throws RemoteException;

	public int startTask(int operation, long taskId, boolean option)
			throws RemoteException;

	public int setTaskPosition(long taskId, int position)
			throws RemoteException;

	public void cancelTask(String taskId) throws RemoteException;

	public void registerCallback(String taskId, DownloadCallbackListener listener)
			throws RemoteException;

}
