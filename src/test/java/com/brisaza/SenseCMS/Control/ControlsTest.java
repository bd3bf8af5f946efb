/*
 * Robolectric tests for two custom controls inflated in a bare Activity: the four-tab bottom bar
 * from the default_page layout, and the spinner popup window built from a list of name/value maps.
 * The bar test checks that its listener gets each tab position and that every click leaves all
 * labels white. The popup test checks its rows, clicks with and without a listener, and rebuilding
 * from the same data.
 */
package com.brisaza.SenseCMS.Control;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaza.SenseCMS.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application is configured, so the app's own application class is not created and no
 * server is needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControlsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A bare activity supplies the themed context used to inflate the layouts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bottomBarReportsTabAndResetsLabels() {
        View page = LayoutInflater.from(activity).inflate(R.layout.default_page, null);
        DefaultBottomBar bar = (DefaultBottomBar) page.findViewById(R.id.bottom_bar_common);
        assertNotNull(page.findViewById(R.id.frame_container));
        final List<Integer> got = new ArrayList<>();
        bar.setOnSelectBottomTabListener(new DefaultBottomBar.OnSelectBottomTabListener() {
            @Override
            public void OnSelectBottomTabClick(int position) {
                got.add(position);
            }
        });
        int[] items = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4};
        int[] labels = {R.id.item_1_tv, R.id.item_2_tv, R.id.item_3_tv, R.id.item_4_tv};
        // Each pass paints every label red first, so the white check proves that this click reset
        // all four labels, not just the tapped one.
        for (int i = 0; i < 4; i++) {
            for (int l : labels) ((TextView) bar.findViewById(l)).setTextColor(Color.RED);
            bar.findViewById(items[i]).performClick();
            for (int l : labels) assertEquals(Color.WHITE, ((TextView) bar.findViewById(l)).getCurrentTextColor());
        }
        // One callback per click, in click order, with positions 0 to 3.
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3), got);
        // Each tab icon must have a drawable set.
        for (int icon : new int[]{R.id.item_1_iv, R.id.item_2_iv, R.id.item_3_iv, R.id.item_4_iv}) {
            assertNotNull(((ImageView) bar.findViewById(icon)).getDrawable());
        }
    }

    private static Map<String, String> row(String name, String value) {
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("value", value);
        return m;
    }

    @Test
    public void spinnerPopupRowsClickAndDismiss() {
        List<Map<String, String>> data = new ArrayList<>();
        data.add(row("全部", "-1"));
        data.add(row("新稿", "0"));
        SpinnerPopupWindow popup = new SpinnerPopupWindow(activity, data,
                R.layout.spinner_layout, R.layout.spinner_item, R.layout.spinner_item_split_line);
        LinearLayout menu = (LinearLayout) popup.getContentView().findViewById(R.id.menu_layout);
        List<TextView> options = new ArrayList<>();
        // Only RelativeLayout children count as options; the menu's other children are skipped.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof RelativeLayout) {
                options.add((TextView) menu.getChildAt(i).findViewById(R.id.spinner_option));
            }
        }
        assertEquals(2, options.size());
        // Two data rows give four children in the menu, so the two non-option children are counted
        // too.
        assertEquals(4, menu.getChildCount());
        assertEquals("新稿", options.get(1).getText().toString());

        // The popup is shown first so that isShowing reflects what the clicks do.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        options.get(1).performClick();
        // Clicking with no listener set leaves the popup open.
        assertTrue("no listener: stays open", popup.isShowing());

        final String[] got = new String[2];
        popup.setOnSelectItemListener(new SpinnerPopupWindow.OnSelectItemListener() {
            @Override
            public void OnSelectItemClick(String text, String tag) {
                got[0] = text;
                got[1] = tag;
            }
        });
        options.get(1).performClick();
        assertArrayEquals(new String[]{"新稿", "0"}, got);
        // With a listener the click reports text and tag, then dismisses the popup.
        assertFalse(popup.isShowing());
        popup.refreshView(data);
        // refreshView with the same data rebuilds the menu instead of appending to it: still 4
        // children, not 8.
        assertEquals(4, menu.getChildCount());
    }
}
