/*
 * Robolectric tests for CustomWebView. They drive its web view client and chrome client by hand:
 * loading HTML and scripts, forwarding page events to a PageEventListener, showing full-screen
 * custom views over the decor view, and a JavaScript bridge that receives calls through prompt
 * messages with a fixed prefix and JSON of method name and arguments.
 */
package org.renvaren.app.android.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private CustomWebView webView = new CustomWebView(activity);

	/**
	 * Its greet method is the bridge target; the JSON number 3 in the prompt arrives as its
	 * Integer argument.
	 */
	public static class Bridge {
		public String greet(String name, Integer times) {
			return name.repeat(times);
		}
	}

	/**
	 * Captures the confirmed value instead of sending it anywhere, since the null passed to super
	 * gives no receiver.
	 */
	private static class Result extends JsPromptResult {
		String confirmed;

		Result() {
			super(null);
		}

		@Override
		public void confirm(String value) {
			confirmed = value;
		}
	}

	@Test
	public void pageScriptAndSettingsReachTheWebView() {
		webView.enableJavaScript();
		webView.disableZoom();
		webView.disableOverscroll();
		webView.loadHtml("<p>Hi</p>");
		// loadHtml passes the HTML with the asset folder as base URL and text/html as MIME type;
		// runScript loads the script as a "javascript:" URL.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
		webView.runScript("go()");

		assertEquals("<p>Hi</p>", page.data);
		assertEquals("file:///android_asset/", page.baseUrl);
		assertEquals("text/html", page.mimeType);
		assertEquals("javascript:go()", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		assertFalse(webView.getSettings().supportZoom());
		assertFalse(webView.getSettings().getBuiltInZoomControls());
		assertEquals(View.OVER_SCROLL_NEVER, webView.getOverScrollMode());
	}

	@Test
	public void pageListenerHearsPageEventsAndTheUrlIsNotFollowed() {
		List<String> events = new ArrayList<>();
		webView.setPageListener(new PageEventListener() {
			@Override
			public void onPageLoaded() {
				events.add("loaded");
			}

			@Override
			public void onUrlRequested(String url) {
				events.add(url);
			}

			@Override
			public void onScrolled() {
				events.add("scrolled");
			}
		});

		// shouldOverrideUrlLoading returns true, so the WebView does not follow the link and the
		// listener gets the URL instead.
		webView.getWebViewClient().onPageFinished(webView, "file:///android_asset/");
		assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
		// A scroll change reaches the listener as onScrolled.
		webView.scrollTo(0, 40);

		assertEquals(List.of("loaded", "https://example.org/", "scrolled"), events);
	}

	@Test
	public void customViewFillsTheDecorViewInFullScreenUntilHidden() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		int visibility = decor.getSystemUiVisibility();
		boolean[] hidden = {false};
		View video = new View(activity);
		WebChromeClient chrome = webView.getWebChromeClient();

		// Showing attaches the view to the decor view at full size with full-screen and
		// hidden-navigation flags; hiding detaches it, restores the saved UI visibility and calls
		// the callback.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertSame(decor, video.getParent());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				decor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

		chrome.onHideCustomView();
		assertNull(video.getParent());
		assertEquals(visibility, decor.getSystemUiVisibility());
		assertTrue(hidden[0]);

		// With full screen turned off, showing a custom view leaves it detached.
		webView.setAllowFullScreen(false);
		chrome.onShowCustomView(video, () -> {});
		assertNull(video.getParent());
	}

	@Test
	public void jsBridgePromptRunsTheNamedMethod() {
		webView.enableJsBridge(new Bridge());
		WebChromeClient chrome = webView.getWebChromeClient();
		Result result = new Result();

		// A prefixed prompt is handled and confirmed as JSON with the return value under "result";
		// without the prefix onJsPrompt returns false, leaving the prompt to default handling.
		assertTrue(chrome.onJsPrompt(webView, "", "_gbjsfix:{\"name\":\"greet\",\"args\":[\"ab\",3]}", "", result));
		assertEquals("{\"result\":\"ababab\"}", result.confirmed);
		assertFalse(chrome.onJsPrompt(webView, "", "{\"name\":\"greet\",\"args\":[\"ab\",3]}", "", new Result()));
		// An unknown method, a wrong argument count and malformed JSON are each still handled, but
		// the result is cancelled.
		for (String call : List.of("{\"name\":\"missing\",\"args\":[]}", "{\"name\":\"greet\",\"args\":[\"ab\"]}", "{")) {
			Result failed = new Result();
			assertTrue(chrome.onJsPrompt(webView, "", "_gbjsfix:" + call, "", failed));
			assertTrue(shadowOf(failed).wasCancelled());
		}
	}
}
