/*
 * WebViewClient that reports page start, page finish and load errors to an optional
 * PageLoadListener and lets that listener decide which URLs the WebView loads. With no listener
 * set, every callback falls through to the default WebViewClient behaviour.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebPageClient extends WebViewClient{
	
	private static final String TAG = WebPageClient.class.getSimpleName();

	private PageLoadListener listener;
	public WebPageClient(){
		super();
	}
	
	public void setListener(PageLoadListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		if(listener != null){
			listener.onLoadFinished(url);
		}
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view,String url,Bitmap favicon){
		if(listener != null){
			listener.onLoadStart(url);
		}
		super.onPageStarted(view, url, favicon);
	}
	
	 @Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		 if(listener != null){
				listener.onLoadError(errorCode, description, failingUrl);
				// With a listener set, the error goes to the listener only and the default
				// WebViewClient handling is skipped.
				return;
			}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	 
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			DebugLog.log(TAG, "###################### onUnhandledKeyEvent:");
			super.onUnhandledKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// The listener decides: a page it lets load is loaded by this WebView once, an APK
			// link it has turned into a download task is not loaded.
			return listener != null && !listener.shouldLoading(url);
		}
	
	

}
