// Stand-in for the UC game SDK's view helper (dip to pixels, config drawables); not the real SDK.
package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class a_2 {
    /** Dip to pixels with the system display density, rounded. */
    public static int a(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The drawable for a config value: a solid colour such as "#RRGGBB"; null for null. */
    public static Drawable a(String colour) {
        if (colour == null) {
            return null;
        }
        return new ColorDrawable(Color.parseColor(colour));
    }
}
