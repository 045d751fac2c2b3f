/*
 * Abstraction of the web view that CustomWebView implements. The last four methods match ones that
 * View and WebView already have, so the WebView subclass satisfies them without code of its own.
 */
package org.renvaren.app.android.common.components;

import android.view.View;
import android.view.ViewGroup;

public interface WebViewControl {
	public void reset();
	public void loadHtml(String html);
	public void setPageListener(PageEventListener listener);
	public void enableJavaScript();
	public void runScript(String script);
	public void disableZoom();
	public void disableOverscroll();
	// generic WebView functions
	public void setBackgroundColor(int color);
	public void setLayoutParams(ViewGroup.LayoutParams params);
	public void setOnTouchListener(View.OnTouchListener l);
	public void setScrollbarFadingEnabled(boolean enable);
}
