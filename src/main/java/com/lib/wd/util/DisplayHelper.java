package com.lib.wd.util;

import android.content.Context;

public final class DisplayHelper {

    private DisplayHelper() {
    }

    /**
     * Pixels for dp on this screen, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, int dp) {
        // The +0.5 rounds to the nearest pixel. For example, 3 dp at density 2.75 is 8.25, plus
        // 0.5 gives 8.75, which truncates to 8 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
