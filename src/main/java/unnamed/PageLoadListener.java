/*
 * Page-load callbacks. shouldLoading returns false to keep the web view from loading a URL itself.
 */
package unnamed;

public interface PageLoadListener {

	public abstract void onLoadStart(String url);

	public abstract void onLoadError(int errorCode, String description, String failingUrl);

	public abstract void onLoadFinished(String url);

	public abstract boolean shouldLoading(String url);
}
