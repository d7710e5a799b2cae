/*
 * Hands one commit from the editor to the disk writer. setResult stores the outcome before
 * releasing the one-shot latch that the committing thread awaits.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

class CommitResult {
	
	/**该变量是否改变**/
	public boolean changed;
	public List changedKeys;
	public Set listeners;
	public Map mapToWrite;	
	/** 写入是否成功，写完后由setResult设置并放行等待者**/
	public volatile boolean result = false;	
	public final CountDownLatch latch = new CountDownLatch(1);
	
	public void setResult(boolean res)
	{
		result = res;
		latch.countDown();
	}
}
