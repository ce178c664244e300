/*
 * Checks the news sources tab and the per-source result screen: picking a list entry starts
 * NewsSourcesResult with the source's id and name as extras, and that screen shows a count with a
 * two-column grid, a not-found layout or a failure layout. Each result activity is built from the
 * intent the list click started, and the checks wait until the asynchronous answer has been shown.
 */
package id.news.app.crocodic.developer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import id.news.app.crocodic.developer.FragmentNewsSources.NewsSourcesResult.NewsSourcesResult;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsSourcesTest extends AppTest {

    @Test
    public void aSourceOpensItsArticlesInAGridAndOneWithoutShowsNotFound() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_main)).setSelectedItemId(R.id.navigation_news_sources);
        // Runs the tab switch's fragment transaction now so the sources list view exists for the
        // lookup below.
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView sources = activity.findViewById(R.id.list_view_news_sources);
        // Six sources are listed; entry 0 is expected to have three articles and entry 5 none.
        assertEquals(6, sources.getAdapter().getCount());

        shadowOf(sources).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsSourcesResult.class.getName(), intent.getComponent().getClassName());
        assertEquals("google-news", intent.getStringExtra("ID SOURCES"));
        assertEquals("Google News", intent.getStringExtra("NAME SOURCES"));
        final NewsSourcesResult result = Robolectric.buildActivity(NewsSourcesResult.class, intent).setup().get();
        // Waiting on the count text reading 3 News means the answer has arrived before the toolbar
        // and grid are checked.
        waitFor(() -> "3 News".equals(text(result, R.id.text_news_count_news_sources_result)));
        assertEquals("Google News", ((Toolbar) result.findViewById(R.id.tool_bar_news_sources_result)).getTitle());
        RecyclerView grid = result.findViewById(R.id.recycler_view_news_sources_result);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The last entry has no articles, so its screen shows the not-found layout and hides the
        // grid.
        shadowOf(sources).performItemClick(5);
        final NewsSourcesResult empty = Robolectric.buildActivity(NewsSourcesResult.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> empty.findViewById(R.id.linear_layout_not_found_news_sources_result).getVisibility() == View.VISIBLE);
        assertEquals("0 News", text(empty, R.id.text_news_count_news_sources_result));
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_view_news_sources_result).getVisibility());
    }

    @Test
    public void anUnreadableListShowsTheFailureLayout() throws IOException {
        // A latch already at zero lets the unreadable body go out at once.
        answer(200, UNREADABLE, new CountDownLatch(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSourcesResult.class)
                .putExtra("ID SOURCES", "antara").putExtra("NAME SOURCES", "Antara");
        NewsSourcesResult result = Robolectric.buildActivity(NewsSourcesResult.class, intent).setup().get();
        // The test waits for the queued answers to be served before checking which layout is
        // visible.
        waitForAnswers();
        assertEquals(View.VISIBLE, result.findViewById(R.id.linear_layout_on_failure_news_sources_result).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.recycler_view_news_sources_result).getVisibility());
        assertEquals("0 News", text(result, R.id.text_news_count_news_sources_result));
    }
}
