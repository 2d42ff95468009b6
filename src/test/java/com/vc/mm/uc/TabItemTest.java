/*
 * Builds the tab item e from a config holding a title, colour strings for the icons and the
 * selected background, and two text colours. Adding it to a LinearLayout gives it layout params.
 * The test then asserts its child views, its colours before, during and after a(true), and its
 * width after a(3).
 */
package com.vc.mm.uc;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import cn.uc.gamesdk.view.c.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the UC SDK's tab item, built from its config. */
@RunWith(RobolectricTestRunner.class)
public class TabItemTest {

    /**
     * Casts to ColorDrawable, so a drawable of any other kind fails the test with a
     * ClassCastException.
     */
    private static int color(Drawable d) {
        return ((ColorDrawable) d).getColor();
    }

    @Test
    public void tabItem() {
        Context context = RuntimeEnvironment.getApplication();
        cn.uc.gamesdk.e.a.a.c config = new cn.uc.gamesdk.e.a.a.c();
        config.title = "Gifts";
        config.normalIcon = "#112233";
        config.selectedIcon = "#445566";
        config.selectedBackground = "#778899";
        config.normalTextColor = Color.GRAY;
        config.selectedTextColor = Color.RED;
        e item = new e(context, config);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(item);

        assertSame(item.b(), item.a().getChildAt(0));
        assertSame(item.c(), item.a().getChildAt(1));
        assertEquals("Gifts", item.c().getText().toString());
        // Colour strings parse to opaque ARGB, so "#112233" is expected as 0xff112233.
        assertEquals(0xff112233, color(item.b().getDrawable()));
        assertEquals(Color.GRAY, item.c().getCurrentTextColor());
        item.a(true);
        assertEquals(Color.RED, item.c().getCurrentTextColor());
        assertEquals(0xff445566, color(item.b().getDrawable()));
        assertEquals(0xff778899, color(item.getBackground()));
        item.a(false);
        assertEquals(Color.GRAY, item.c().getCurrentTextColor());
        assertEquals(0xff112233, color(item.b().getDrawable()));
        // After a(false) the background is expected to be null, not a normal-state colour.
        assertNull(item.getBackground());

        item.a(3);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The expected width is the smaller screen side divided by 3 in whole pixels; for example,
        // 320 by 470 gives 106.
        assertEquals(Math.min(dm.widthPixels, dm.heightPixels) / 3, item.getLayoutParams().width);
    }
}
