/*
 * Drives the Home tab through MainActivity against the server AppTest starts and against the
 * one-answer servers of answer(). It covers the headlines of the saved country, pull to refresh,
 * the scroll-to-top button, the failure layout for each kind of bad answer, the country picker,
 * the options menu, the GoogleNews screen, and a row's detail, info and share actions. Every
 * request is asynchronous, so each check first runs the main looper with waitFor or waitForAnswers
 * until the answer has been handled.
 */
package id.news.app.crocodic.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import id.news.app.crocodic.developer.FragmentHome.GoogleNews.GoogleNews;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.NewsCategory;
import id.news.app.crocodic.developer.FragmentHome.NewsDetail.NewsDetail;
import id.news.app.crocodic.developer.FragmentHome.SearchNews.SearchNews;
import id.news.app.crocodic.developer.Service.SessionManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    private MainActivity activity;
    private RecyclerView list;

    /**
     * setupActivity takes MainActivity through create and resume, so Home is already shown and its
     * first request sent. list must be looked up again whenever Home is rebuilt.
     */
    private void openHome() {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.recycler_view_home);
    }

    /**
     * Polls the count label, whose text has the form "N News", until it equals the given text.
     */
    private void waitForNews(final String count) {
        waitFor(() -> count.equals(text(activity, R.id.text_news_count)));
    }

    /**
     * Only rows that are laid out have a view holder; for any other position the lookup returns
     * null and this throws.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void headlinesOfTheSavedCountryRefreshAndScrollBackToTop() {
        openHome();
        // With no saved country, Home loads Indonesia's headlines, eight of them on the test
        // server.
        waitForNews("8 News");
        assertEquals("Indonesia", text(activity, R.id.text_country_name_home));
        assertEquals("Rice prices steady ahead of the harvest season",
                ((TextView) row(0).findViewById(R.id.news_title_item)).getText().toString());

        // A pull reads the saved country again.
        SessionManager.with(activity).setCountries("us");
        refresh(activity.findViewById(R.id.swipe_to_refresh_home));
        // The count moves from 8 to 4 only if the refresh used the newly saved code rather than
        // one read at start.
        waitForNews("4 News");

        final FloatingActionButton top = activity.findViewById(R.id.fab_top_home);
        // The button is expected to show while the list is at its top, hide when it scrolls down
        // and come back when it scrolls up; a click must bring the first row fully into view.
        assertEquals(View.VISIBLE, top.getVisibility());
        list.scrollBy(0, 400);
        waitFor(() -> top.getVisibility() != View.VISIBLE);
        list.scrollBy(0, -100);
        waitFor(() -> top.getVisibility() == View.VISIBLE);
        top.performClick();
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
    }

    @Test
    public void serverDownAnErrorStatusOrAnUnreadableListShowTheFailureLayoutAndALateErrorIsDropped() throws IOException {
        int closedPort;
        // Opening and closing a socket on port 0 yields a free port with no listener, so the app's
        // request fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("news.api.url", "http://127.0.0.1:" + closedPort + "/");
        openHome();
        final View failure = activity.findViewById(R.id.linear_layout_on_failure);
        waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("0 News", text(activity, R.id.text_news_count));
        // A connection failure shows the failure layout but no toast, unlike the error status
        // below.
        assertNull(ShadowToast.getLatestToast());

        // The stand-in answers 404 on a path it doesn't serve.
        System.setProperty("news.api.url", server.url() + "missing/");
        refresh(activity.findViewById(R.id.swipe_to_refresh_home));
        waitFor(() -> "Sorry, server has error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals("0 News", text(activity, R.id.text_news_count));

        // A 200 answer whose body the app can't read must still end in the failure layout. No
        // visible state changes, so waitForAnswers is used instead of a condition.
        answer(200, UNREADABLE, new CountDownLatch(0));
        refresh(activity.findViewById(R.id.swipe_to_refresh_home));
        waitForAnswers();
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("0 News", text(activity, R.id.text_news_count));

        // An error status that arrives after Home was left shows nothing and crashes nothing.
        CountDownLatch gate = new CountDownLatch(1);
        // The gate holds the 500 answer until Home has been replaced by Setting, and
        // executePendingTransactions makes that replacement finish first. An unchanged toast count
        // then shows that the late error was dropped.
        answer(500, UNREADABLE, gate);
        refresh(activity.findViewById(R.id.swipe_to_refresh_home));
        int toasts = ShadowToast.shownToastCount();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_main)).setSelectedItemId(R.id.navigation_setting);
        activity.getSupportFragmentManager().executePendingTransactions();
        gate.countDown();
        waitForAnswers();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aPickedCountryIsSavedLoadedAndKeptWhenHomeComesBack() {
        openHome();
        waitForNews("8 News");
        String[] countries = activity.getResources().getStringArray(R.array.country_data_list);
        // The count of names is checked against the dialog's list, so a country added to one but
        // not the other fails here.
        assertEquals(52, countries.length);

        activity.findViewById(R.id.relative_layout_image_choose_country_home).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView countryList = dialog.findViewById(R.id.list_view_choose_country);
        assertEquals(52, countryList.getAdapter().getCount());
        // The switch maps positions to codes; the list's names must stand at the same positions.
        shadowOf(countryList).performItemClick(Arrays.asList(countries).indexOf("United Kingdom"));
        // "gb" is the code saved for United Kingdom; its three headlines prove the pick was
        // loaded, not just saved.
        waitForNews("3 News");
        assertFalse(dialog.isShowing());
        assertEquals("gb", SessionManager.with(activity).getCountries());
        assertEquals("United Kingdom", SessionManager.with(activity).getCountryName());
        assertEquals("United Kingdom", text(activity, R.id.text_country_name_home));

        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_main);
        // Leaving and coming back builds a new FragmentHome with a new view, so list is looked up
        // again and the count and name must come from the saved values.
        navigation.setSelectedItemId(R.id.navigation_setting);
        navigation.setSelectedItemId(R.id.navigation_home);
        list = activity.findViewById(R.id.recycler_view_home);
        waitForNews("3 News");
        assertEquals("United Kingdom", text(activity, R.id.text_country_name_home));

        // A long press on the country button opens a popup window, awaited until the looper has
        // shown it.
        assertTrue(activity.findViewById(R.id.relative_layout_image_choose_country_home).performLongClick());
        waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void optionsOpenNewsCategoryGoogleNewsAndSearchNews() {
        openHome();
        activity.findViewById(R.id.relative_layout_image_options).performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popupMenu.getMenu();
        assertEquals(3, menu.size());

        int[] items = {R.id.news_category, R.id.google_news, R.id.search_news};
        Class<?>[] screens = {NewsCategory.class, GoogleNews.class, SearchNews.class};
        for (int i = 0; i < items.length; i++) {
            // The listener is called directly with each item. getNextStartedActivity removes the
            // intent it returns, so each pass checks only the screen its own item started.
            shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void googleNewsListsTheGoogleNewsSource() {
        // GoogleNews is started on its own, outside MainActivity, and loads the Google News source
        // from the test server.
        GoogleNews googleNews = Robolectric.setupActivity(GoogleNews.class);
        waitFor(() -> "3 News".equals(text(googleNews, R.id.text_news_count_google_news)));
        RecyclerView googleList = googleNews.findViewById(R.id.recycler_view_google_news);
        assertEquals("Google News", ((TextView) googleList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.google_news_source_name_item)).getText().toString());
    }

    @Test
    public void googleNewsShowsAnUnreadableListAsAFailureAndTheInfoOfAnUndatedArticle() throws IOException {
        // An unreadable body gives GoogleNews its failure layout, as it does Home.
        answer(200, UNREADABLE, new CountDownLatch(0));
        final GoogleNews googleNews = Robolectric.setupActivity(GoogleNews.class);
        waitForAnswers();
        assertEquals(View.VISIBLE, googleNews.findViewById(R.id.linear_layout_on_failure_google_news).getVisibility());

        // After a refresh with one article lacking a published date, the info dialog must still
        // open and show a null author as "Unknown".
        answer(200, UNDATED, new CountDownLatch(0));
        refresh(googleNews.findViewById(R.id.swipe_to_refresh_google_news));
        waitFor(() -> "1 News".equals(text(googleNews, R.id.text_news_count_google_news)));
        RecyclerView googleList = googleNews.findViewById(R.id.recycler_view_google_news);
        googleList.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_info_home).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ferry times change", ((TextView) info.findViewById(R.id.title_info)).getText().toString());
        assertEquals("Unknown", ((TextView) info.findViewById(R.id.author_info)).getText().toString());
    }

    @Test
    public void aRowOpensNewsDetailAndItsLongPressOffersInfoAndShare() {
        openHome();
        waitForNews("8 News");

        row(1).performClick();
        // The detail screen receives the article through intent extras. The author arrives as the
        // text "null" for a JSON null, while the info dialog below shows "Unknown".
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Jakarta film festival opens with a local premiere", detail.getStringExtra("TITLE"));
        assertEquals("null", detail.getStringExtra("AUTHOR"));
        // Image and article links are expected to begin with the server's own URL.
        assertEquals(server.url() + "images/purple.png", detail.getStringExtra("URL IMAGE"));

        assertTrue(row(1).performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_info_home).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Jakarta film festival opens with a local premiere", ((TextView) info.findViewById(R.id.title_info)).getText().toString());
        // A JSON null author reads "Unknown".
        assertEquals("Unknown", ((TextView) info.findViewById(R.id.author_info)).getText().toString());
        // The published time is shown as weekday, day, full month name and year.
        assertEquals("Tuesday, 15 December 2026", ((TextView) info.findViewById(R.id.published_info)).getText().toString());

        // The long press offers info and share in one dialog. Share closes it and starts a chooser
        // around an ACTION_SEND intent.
        row(0).performLongClick();
        AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
        more.findViewById(R.id.text_share_home).performClick();
        assertFalse(more.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, the description and the article link, separated by blank
        // lines.
        assertEquals("Rice prices steady ahead of the harvest season\n\nTraders in Jakarta say rice prices held steady this week.\n\n"
                + server.url() + "articles/id-business-rice", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
