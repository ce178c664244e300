/*
 * Checks that MainActivity opens on Home with four bottom navigation items in order, and that
 * selecting each item puts the matching fragment in the main frame.
 */
package id.news.app.crocodic.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import id.news.app.crocodic.developer.FragmentHome.FragmentHome;
import id.news.app.crocodic.developer.FragmentNewsSources.FragmentNewsSources;
import id.news.app.crocodic.developer.FragmentSave.FragmentSave;
import id.news.app.crocodic.developer.FragmentSetting.FragmentSetting;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTest {

    @Test
    public void opensOnHomeWithHeadlinesAndSwitchesBetweenTheFourTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_main);
        Menu menu = navigation.getMenu();
        assertEquals(4, menu.size());
        assertEquals("Home", menu.getItem(0).getTitle());
        assertEquals("News Sources", menu.getItem(1).getTitle());
        assertEquals("Saved", menu.getItem(2).getTitle());
        assertEquals("Setting", menu.getItem(3).getTitle());

        final RecyclerView list = activity.findViewById(R.id.recycler_view_home);
        // Waiting for Home's list to fill lets its first request finish before the tab is switched
        // away.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(shown(activity) instanceof FragmentHome);

        // Each selection builds a new fragment, so the frame's content is replaced on every
        // switch.
        navigation.setSelectedItemId(R.id.navigation_news_sources);
        assertTrue(shown(activity) instanceof FragmentNewsSources);
        navigation.setSelectedItemId(R.id.navigation_save);
        assertTrue(shown(activity) instanceof FragmentSave);
        navigation.setSelectedItemId(R.id.navigation_setting);
        assertTrue(shown(activity) instanceof FragmentSetting);
    }

    /**
     * Fragment commits run later, so pending transactions are executed first; otherwise the frame
     * could still hold the previous fragment.
     */
    private static Object shown(MainActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_main);
    }
}
