/*
 * Tests the NewsCategory screen, a ViewPager of six category pages driven by a TabLayout. It
 * covers the page order, each page loading its category's headline, the back button, the failure
 * layout for an unreadable answer on every page, a late error after the screen is destroyed, and
 * the info dialog of an undated article. Requests go to the test server unless answer() first
 * points them at a one-answer server.
 */
package id.news.app.crocodic.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentBusiness.FragmentBusiness;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentEntertainment.FragmentEntertainment;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentHealth.FragmentHealth;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentScience.FragmentScience;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentSports.FragmentSports;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentTechnology.FragmentTechnology;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.NewsCategory;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsCategoryTest extends AppTest {

    @Test
    public void sixPagesEachLoadTheirCategoryAndBackReturnsToTheFirst() {
        final NewsCategory activity = Robolectric.setupActivity(NewsCategory.class);
        ViewPager pager = activity.findViewById(R.id.view_pager_news_category);
        // Calling getItem directly builds fresh fragments outside the pager, so only their classes
        // are compared.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] classes = {FragmentBusiness.class, FragmentEntertainment.class, FragmentHealth.class,
                FragmentScience.class, FragmentSports.class, FragmentTechnology.class};
        assertEquals(6, pages.getCount());
        for (int i = 0; i < classes.length; i++) {
            assertEquals(classes[i], pages.getItem(i).getClass());
        }
        assertEquals(0, pager.getCurrentItem());

        // Each page holds the one article of its category for the default country "id".
        int[] counts = {R.id.text_news_count_business, R.id.text_news_count_entertainment, R.id.text_news_count_health,
                R.id.text_news_count_science, R.id.text_news_count_sports, R.id.text_news_count_technology};
        int[] lists = {R.id.recycler_view_business, R.id.recycler_view_entertainment, R.id.recycler_view_health,
                R.id.recycler_view_science, R.id.recycler_view_sports, R.id.recycler_view_technology};
        String[] titles = {"Rice prices steady ahead of the harvest season", "Jakarta film festival opens with a local premiere",
                "Hospitals in Surabaya expand dengue wards", "Scientists map the magma under a Javanese volcano",
                "Indonesia reaches the badminton team final", "Startup brings satellite internet to remote islands"};
        TabLayout tabs = activity.findViewById(R.id.tab_layout_news_category);
        for (int i = 0; i < titles.length; i++) {
            // Selecting a tab must move the pager to the same index, since the pages are in tab
            // order.
            tabs.getTabAt(i).select();
            assertEquals(i, pager.getCurrentItem());
            final int count = counts[i];
            // Each count is awaited after its tab is selected, as a page may not have loaded
            // before it is shown.
            waitFor(() -> "1 News".equals(text(activity, count)));
            RecyclerView list = activity.findViewById(lists[i]);
            assertEquals(titles[i], ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.news_title_item)).getText().toString());
        }

        // The last page is current here. The first back returns to page 0 and keeps the screen
        // open; only a back from page 0 finishes it.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyPageShowsAnUnreadableListAsAFailureAndALateErrorStatusIsDropped() throws IOException {
        // Every request gets the unreadable body, so each page must reach its own failure layout.
        answer(200, UNREADABLE, new CountDownLatch(0));
        final NewsCategory activity = Robolectric.setupActivity(NewsCategory.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout_news_category);
        int[] failures = {R.id.linear_layout_on_failure_business, R.id.linear_layout_on_failure_entertainment,
                R.id.linear_layout_on_failure_health, R.id.linear_layout_on_failure_science,
                R.id.linear_layout_on_failure_sports, R.id.linear_layout_on_failure_technology};
        for (int i = 0; i < failures.length; i++) {
            tabs.getTabAt(i).select();
            final View failure = activity.findViewById(failures[i]);
            waitFor(() -> failure.getVisibility() == View.VISIBLE);
        }

        // Every page asks, then the screen is closed before the server answers with an error.
        CountDownLatch gate = new CountDownLatch(1);
        answer(500, UNREADABLE, gate);
        // A second screen, built through a controller so it can be destroyed, sends a request from
        // each page. The gate keeps the 500 answers back until the screen is gone.
        ActivityController<NewsCategory> closed = Robolectric.buildActivity(NewsCategory.class).setup();
        TabLayout closedTabs = closed.get().findViewById(R.id.tab_layout_news_category);
        for (int i = 0; i < failures.length; i++) {
            closedTabs.getTabAt(i).select();
        }
        closed.pause().stop().destroy();
        gate.countDown();
        // The test passes if every callback runs after destruction without throwing; nothing else
        // is asserted.
        waitForAnswers();
    }

    @Test
    public void theInfoOfAnUndatedScienceArticleOpens() throws IOException {
        answer(200, UNDATED, new CountDownLatch(0));
        final NewsCategory activity = Robolectric.setupActivity(NewsCategory.class);
        ((TabLayout) activity.findViewById(R.id.tab_layout_news_category)).getTabAt(3).select();
        // Tab 3 is Science in the page order, so its count label is the one awaited.
        waitFor(() -> "1 News".equals(text(activity, R.id.text_news_count_science)));
        RecyclerView list = activity.findViewById(R.id.recycler_view_science);
        // Long press, then info: the dialog must open and show the title even with an empty
        // published date.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_info_home).performClick();
        assertEquals("Ferry times change", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(R.id.title_info)).getText().toString());
    }
}
