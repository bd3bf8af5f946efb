package com.brisaza.SenseCMS.Gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.brisaza.SenseCMS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseGenTest {
    public static class TwoLoadGen extends BaseGen {
        int finished;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setFrameMainContentView();
            loadCompleteFlagArr = new Boolean[]{false, false};
            displayProgressLayout();
        }

        @Override
        public void allFinishLoad() {
            finished++;
        }
    }

    @Test
    public void progressStaysUntilEveryFlagIsSetThenAllFinishLoadRunsOnce() {
        TwoLoadGen gen = Robolectric.buildActivity(TwoLoadGen.class).setup().get();
        View progress = gen.findViewById(R.id.base_progress_layout);
        assertEquals(View.VISIBLE, progress.getVisibility());
        gen.setCompleteFlag(1, true);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(0, gen.finished);
        gen.setCompleteFlag(0, true);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(1, gen.finished);
    }

    @Test
    public void switchFragmentShowsOneAndHidesTheOther() {
        TwoLoadGen gen = Robolectric.buildActivity(TwoLoadGen.class).setup().get();
        BaseFragment first = new BaseFragment(), second = new BaseFragment();
        gen.switchFragment(R.id.base_body_layout, first);
        shadowOf(Looper.getMainLooper()).idle();
        gen.switchFragment(R.id.base_body_layout, second);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isAdded() && first.isHidden());
        assertTrue(second.isAdded() && !second.isHidden());
        assertEquals(gen, second.base_context);
        gen.switchFragment(R.id.base_body_layout, first);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
        assertEquals(2, gen.getSupportFragmentManager().getFragments().size());
    }
}
