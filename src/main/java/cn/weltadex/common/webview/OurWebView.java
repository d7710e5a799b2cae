/*
 * Sets up a WebView subclass the same way from both constructors. Each constructor calls
 * initWebView, which turns on JavaScript, makes UTF-8 the default text encoding, enables zoom with
 * the built-in controls, and installs a JsChromeClient and a WebPageClient. The page client is
 * also kept in a field, so this view holds its own reference to it.
 */
package cn.weltadex.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import unnamed.JsChromeClient;
import unnamed.WebPageClient;

public class OurWebView extends WebView {
	
	protected static final String placeholder = null;

	private WebPageClient webViewClient;
	
	public OurWebView(Context context){
        super(context);
        // initWebView runs after super, so getSettings and the client setters act on a fully
        // constructed WebView.
        this.initWebView();
    }

    public OurWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWebView();
    }

    private void initWebView() {
    
        //启用js
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        
        //启用缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        
        //设置窗口的chrome
        this.setWebChromeClient(new JsChromeClient());
        
        //设置页面客户端
        this.webViewClient = new WebPageClient();
        this.setWebViewClient(this.webViewClient);
        
    }
}
