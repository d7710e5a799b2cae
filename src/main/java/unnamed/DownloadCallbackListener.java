package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface DownloadCallbackListener extends IInterface {
	public int onResult(int taskId, String[] garbage, long maxlength, long percent,
	        long totalSize, long transferredSize) throws RemoteException;

}
