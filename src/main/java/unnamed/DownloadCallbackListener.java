/*
 * Binder callback interface that carries a task's result code, string values, byte counts and time
 * back to a client.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadCallbackListener extends IInterface {
	public int onResult(int type, String[] values, long taskId, long currentLength,
	        long maxLength, long time) throws RemoteException;

}
