package unnamed;

public interface PageLoadListener {

	public abstract void onLoadStart(String s);

	public abstract void onLoadError(int i, String s, String s1);

	public abstract void onLoadFinished(String s);

	/**
	 * Return true to let the URL load. False means the listener handled it.
	 */
	public abstract boolean shouldLoading(String s);
}
