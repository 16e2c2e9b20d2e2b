/*
 * Subclasses WebView so it can be built from a layout, and shows an HTML string as UTF-8 with no
 * base URL.
 */
package com.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given HTML text. */
    public void loadUrlHtml(Context context, String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
