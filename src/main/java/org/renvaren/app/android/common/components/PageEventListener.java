/*
 * Listener base class with empty defaults. CustomWebView calls these methods, so subclasses
 * override only the events they need.
 */
package org.renvaren.app.android.common.components;

public class PageEventListener {

	public void onPageLoaded() {
		// default is empty
	}

	public void onUrlRequested(String url) {
		// default is empty
	}

	public void onContentChanged() {
		// default is empty
	}
	
	public void onScrolled() {
		// default is empty
	}
}
