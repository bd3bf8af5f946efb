/*
 * Opens WebViewManageGen with url, name and tag extras. It checks that the screen shows the name
 * as its title, loads the url with device_code appended, and enables JavaScript. Back is tried in
 * two steps: while the WebView has history it goes back through it, and only when none is left
 * does onBackPressed finish the activity.
 */
package com.brisaza.SenseCMS.Gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brisaza.SenseCMS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewManageGenTest {

    @Test
    public void loadsManageUrlAndGoesBackThroughHistoryBeforeFinishing() {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:18080/h/8/29.html").putExtra("name", "服务协议").putExtra("tag", "default");
        WebViewManageGen gen = Robolectric.buildActivity(WebViewManageGen.class, intent).setup().get();
        WebView webView = gen.findViewById(R.id.web_details);
        assertEquals("服务协议", ((TextView) gen.findViewById(R.id.title_txt)).getText().toString());
        // The url had no query, so device_code opens one with "?".
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/h/8/29.html?device_code="));
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // ShadowWebView keeps history only as pushed: the first page, then a link followed from it
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1:18080/h/8/30.html");
        // With two entries in history, back returns to the first page instead of finishing.
        gen.findViewById(R.id.back_btn).performClick();
        assertFalse(gen.isFinishing());
        assertFalse(webView.canGoBack());
        // With no history left, back finishes the activity.
        gen.onBackPressed();
        assertTrue(gen.isFinishing());
    }
}
