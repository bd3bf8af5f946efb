package com.brisaza.SenseCMS.Gen.DocumentNews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brisaza.SenseCMS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DocumentNewsCreateManageGenTest {
    private static final String PAGE = "http://127.0.0.1:18080/default.php?secu=manage&mod=document_news&m=create&document_news_editor=h5&channel_id=3";

    private static Activity navigate(String marker) {
        Activity gen = Robolectric.buildActivity(DocumentNewsCreateManageGen.class, new Intent().putExtra("url", PAGE)).setup().get();
        WebView webView = gen.findViewById(R.id.web_details);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:18080" + marker);
        return gen;
    }

    @Test
    public void successMarkerReportsOneAndFailMarkerDoesNot() {
        Activity created = navigate("/client/create_success");
        assertTrue(created.isFinishing());
        assertEquals(1, shadowOf(created).getResultCode());

        Activity failed = navigate("/client/create_fail");
        assertTrue(failed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
    }
}
