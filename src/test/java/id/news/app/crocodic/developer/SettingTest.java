/*
 * Covers the settings tab and the three screens it opens: colour theme, storage and about. The
 * theme test stores a colour through SessionManager, from a preset or the colour wheel dialog, and
 * checks that the app bar and a darker status bar follow on the theme screen and, after a pause
 * and resume, on the main screen. The storage test writes files of known sizes, reads the counts
 * and sizes the screen reports, then clears the cache.
 */
package id.news.app.crocodic.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import id.news.app.crocodic.developer.FragmentSetting.About.About;
import id.news.app.crocodic.developer.FragmentSetting.ChangeColorTheme.ChangeColorTheme;
import id.news.app.crocodic.developer.FragmentSetting.Storage.Storage;
import id.news.app.crocodic.developer.Service.SessionManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

    private static int background(View view) {
        // The cast assumes a plain ColorDrawable background and fails for any other drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void idle() {
        // Runs posted main-looper work, which list layouts and the theme repaint need before their
        // results can be read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theThreeCardsOpenThemeStorageAndAbout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_main)).setSelectedItemId(R.id.navigation_setting);
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        RecyclerView cards = activity.findViewById(R.id.recycler_view_setting);
        String[] names = {"Theme", "Storage", "About"};
        Class<?>[] screens = {ChangeColorTheme.class, Storage.class, About.class};
        // Each card is clicked in turn and must start the screen at the same index in screens.
        for (int i = 0; i < names.length; i++) {
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) card.findViewById(R.id.setting_name)).getText().toString());
            card.performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPresetOrAWheelColourIsStoredAndPaintsEveryScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final ChangeColorTheme theme = Robolectric.setupActivity(ChangeColorTheme.class);
        View appBar = theme.findViewById(R.id.app_bar_change_color_theme);
        RecyclerView presets = theme.findViewById(R.id.recycler_view_change_color_theme);
        idle();
        // Seven presets are listed; position 0 is the one checked below.
        assertEquals(7, presets.getAdapter().getItemCount());

        // "Color Blue Dark": the repaint comes through the broadcast.
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Preset colours are stored as upper-case ARGB hex strings.
        assertEquals("#FF0033EB", SessionManager.with(theme).getColorTheme());
        // For the status bar, green 0x33 is 51 and 51 times 0.8 is 40.8, rounded to 41 or 0x29;
        // blue 0xEB is 235 and 235 times 0.8 is 188 or 0xBC.
        assertEquals(0xFF0033EB, background(appBar));
        // The status bar is the darker shade, alpha kept: 0.8 of each of red, green and blue.
        assertEquals(0xFF0029BC, theme.getWindow().getStatusBarColor());
        assertNotNull(findText(theme.getWindow().getDecorView(), "Theme has been applied"));

        // The custom dialog: cancel changes nothing.
        theme.findViewById(R.id.card_view_choose_custom_color).performClick();
        // The dialog is read back as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_cancel_choose_custom_color).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("#FF0033EB", SessionManager.with(theme).getColorTheme());

        // A touch at the wheel's rim at three o'clock is pure red.
        theme.findViewById(R.id.card_view_choose_custom_color).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Lets the dialog lay out so the wheel has a width and height to aim at.
        idle();
        ColorPickerView wheel = dialog.findViewById(R.id.color_picker_choose_custom_color);
        // Horizontal centre plus half the shorter side reaches the right edge of the wheel's
        // circle: for a 400 by 300 view, 200 + 150 = 350, touched at height 150.
        float rim = wheel.getWidth() / 2f + Math.min(wheel.getWidth(), wheel.getHeight()) / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rim, wheel.getHeight() / 2f, 0));
        dialog.findViewById(R.id.button_choose_custom_color).performClick();
        assertFalse(dialog.isShowing());
        // A wheel colour is stored as lower-case hex, unlike the preset.
        assertEquals("#ffff0000", SessionManager.with(theme).getColorTheme());
        assertEquals(Color.RED, background(appBar));
        assertEquals("Theme has been applied", ShadowToast.getTextOfLatestToast());

        // Back on the launcher, Home's bars and the status bar follow.
        main.pause().resume();
        idle();
        // The main activity was set up before either colour change, and its bars are checked after
        // the pause and resume.
        assertEquals(Color.RED, background(main.get().findViewById(R.id.app_bar_home)));
        assertEquals(Color.RED, background(main.get().findViewById(R.id.bottom_navigation_main)));
        // Red 0xFF is 255 and 255 times 0.8 is 204, or 0xCC, giving 0xFFCC0000.
        assertEquals(0xFFCC0000, main.get().getWindow().getStatusBarColor());
    }

    @Test
    public void storageCountsTheDownloadedImagesAndClearsTheCache() throws IOException {
        // This first instance only supplies the cache directory; the files are written afterwards
        // and read by the second instance, which fills its texts while being set up.
        Storage probe = Robolectric.setupActivity(Storage.class);
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "News App");
        pictures.mkdirs();
        Files.write(new File(pictures, "First.jpg").toPath(), new byte[3000]);
        Files.write(new File(pictures, "Second.jpg").toPath(), new byte[2000]);
        File glideCache = new File(probe.getCacheDir(), "image_manager_disk_cache");
        glideCache.mkdirs();
        Files.write(new File(glideCache, "entry").toPath(), new byte[7000]);

        Storage storage = Robolectric.setupActivity(Storage.class);
        // Pictures of 3000 and 2000 bytes count as 2 files totalling 5000 bytes, formatted the way
        // the screen formats sizes.
        assertEquals("Downloaded images : 2 (" + Formatter.formatShortFileSize(storage, 5000) + ")",
                text(storage, R.id.text_downloaded_images_storage));
        assertEquals("Cache : " + Formatter.formatShortFileSize(storage, 7000), text(storage, R.id.text_cache_storage));

        storage.findViewById(R.id.button_clear_cache_storage).performClick();
        assertEquals("Cache : " + Formatter.formatShortFileSize(storage, 0), text(storage, R.id.text_cache_storage));
        // Clearing empties the whole cache directory, while the two pictures outside it remain.
        assertEquals(0, storage.getCacheDir().listFiles().length);
        assertEquals(2, pictures.listFiles().length);
    }

    @Test
    public void aboutShowsItsLinesAndTheVersion() {
        About about = Robolectric.setupActivity(About.class);
        idle();
        RecyclerView lines = about.findViewById(R.id.recycler_view_about);
        assertEquals(8, lines.getAdapter().getItemCount());
        // Position 1 holds the line naming where the news data comes from.
        assertEquals("The news data got from News Api.", ((TextView) lines.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertEquals("Version App 1.0", text(about, R.id.text_version_about));
    }
}
