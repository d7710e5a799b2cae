/*
 * Lazily creates one process-wide single-thread executor, so tasks submitted to it run one at a
 * time in submission order. The class lock keeps the first creation from racing.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {

	private final static ConcurrentLinkedQueue taskQueue = new ConcurrentLinkedQueue();	
	
	private static ExecutorService executor = null;
	
	public static ExecutorService getExecutor()
	{
		synchronized(ExecutorHelper.class)
		{
			if(executor == null)
			{
                executor = Executors.newSingleThreadExecutor();				
			}
			return executor;
		}		
	} 

	
}
