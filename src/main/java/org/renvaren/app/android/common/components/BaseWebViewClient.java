/*
 * An empty WebViewClient subclass, so every callback keeps the platform default behaviour.
 */
package org.renvaren.app.android.common.components;

import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
}
