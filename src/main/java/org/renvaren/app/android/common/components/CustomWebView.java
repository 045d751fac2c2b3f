/*
 * WebView that implements WebViewControl and routes page events to a single PageEventListener.
 * When created from an Activity it installs a JsBridgeChromeClient for full-screen views and
 * prompt-based JavaScript calls. From any other context that client is null, so setAllowFullScreen
 * only stores its flag and enableJsBridge does nothing. setPageListener also installs the
 * PageClient, so it must be called before load and link events arrive; scroll and content-change
 * events reach whatever listener is set.
 */
package org.renvaren.app.android.common.components;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

public class CustomWebView extends WebView implements WebViewControl {
	private ZoomButtonsController zoomButtons;
	private PageEventListener pageListener;
	private JsBridgeChromeClient chromeClient;
	/**
	 * Defaults to true and is pushed to the chrome client whenever it changes.
	 */
	private boolean allowFullScreen;
	
	public CustomWebView(Context context) {
		super(context);
		
		zoomButtons = null;
		pageListener = null;
		allowFullScreen = true;
		
		if (context instanceof Activity) {
			chromeClient = new JsBridgeChromeClient((Activity)context);
			chromeClient.setFullScreenAllowed(allowFullScreen);
			setWebChromeClient(chromeClient);
		}
		
		configureZoom();
		
		allowAutoplay();
	}
	
    // Let HTML5 media play without requiring a user gesture.
    private void allowAutoplay() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    		getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void configureZoom() {
		// From HONEYCOMB on, pinch zoom works with the on-screen buttons hidden. Older versions
		// fetch the zoom controller so that onTouchEvent can hide it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setBuiltInZoomControls(true);
			getSettings().setDisplayZoomControls(false);
		} else {
			getControls();
		}
	}

    /** 
     * Retrieves the WebView's zoom controller by reflection so that it can
     * be hidden when the view is touched.
     */ 
    private void getControls() { 
        try { 
            // Any reflection failure is printed and leaves zoomButtons null, which onTouchEvent
            // tolerates.
            zoomButtons = (ZoomButtonsController) Class.forName("android.webkit.WebView")
                    .getMethod("getZoomButtonsController").invoke(this, (Object[]) null); 
        } catch (Exception ex) { 
            ex.printStackTrace(); 
        } 
    }
    
	@Override
	public void reset() {
	}
	
	@Override
	public void loadHtml(String html) {
		// Using the asset folder as the base URL lets relative links and resources in the HTML
		// load from the app's assets.
		loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}
	
	@Override
	public void setPageListener(PageEventListener listener) {
		pageListener = listener;
		setWebViewClient(new PageClient());
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void enableJavaScript() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
	}
	
	@Override
	public void runScript(String script) {
		// Runs the script in the currently loaded page through a javascript: URL.
		loadUrl("javascript:" + script);
	}
	
	@Override
	public void disableZoom() {
		getSettings().setBuiltInZoomControls(false);
		getSettings().setSupportZoom(false);
	}
	
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	@Override
	public void disableOverscroll() {
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
	
	public int getScrollYPosition() {
		return super.getScrollY();
	}

	@Override 
    public void invalidate() {
		super.invalidate();
		
		// invalidate runs on every redraw, so the listener is told only while the page reports a
		// content height above 0.
		if (getContentHeight() > 0 && pageListener != null) {
			pageListener.onContentChanged();
		}
	}
	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);   
        
        if (pageListener != null) {
        	pageListener.onScrolled();
        }
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		// The event is always reported as consumed, whatever the superclass returned.
		super.onTouchEvent(ev);
		
		if (zoomButtons != null)
			zoomButtons.setVisible(false);
		
		return true;
	}
	
	public void setAllowFullScreen(boolean allow) {
		allowFullScreen = allow;

		if (chromeClient != null) {
			chromeClient.setFullScreenAllowed(allowFullScreen);
		}
	}
	
	public void enableJsBridge(Object jsInterface) {
		if (chromeClient != null) {
			chromeClient.enableJsBridge(jsInterface);
		}
	}
	
	@Override
	@SuppressLint("NewApi") 
	public void setLayerType(int layerType, Paint paint) {
		// Below HONEYCOMB the request is silently dropped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.setLayerType(layerType, paint);
		}
	}
	
	private class PageClient extends BaseWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			if (pageListener != null) {
				pageListener.onPageLoaded();
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true always stops the WebView from navigating. The listener decides what
			// to do with the URL, and with no listener the link does nothing.
			if (pageListener != null ) {
				pageListener.onUrlRequested(url);
			}
			
			return true;
		}
	}
}
