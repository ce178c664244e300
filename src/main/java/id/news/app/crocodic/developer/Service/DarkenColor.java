package id.news.app.crocodic.developer.Service;

import android.graphics.Color;

/**
 * The status bar shade of a theme colour.
 */
public class DarkenColor {

    private static final float FACTOR = 0.8f;

    /**
     * Each of red, green and blue is scaled by 0.8; alpha stays. For example #FFEB0000 gives
     * #FFBC0000.
     */
    public static int manipulateColorToDark(int color) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * FACTOR),
                Math.round(Color.green(color) * FACTOR),
                Math.round(Color.blue(color) * FACTOR));
    }
}
