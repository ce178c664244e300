/*
 * Checks the search screen: a refresh with an empty query is refused with an error on the search
 * field, a submitted query with a match fills the list and hides the starting layout, and one with
 * no match shows the not-found layout with a count of zero.
 */
package id.news.app.crocodic.developer;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import id.news.app.crocodic.developer.FragmentHome.SearchNews.SearchNews;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchNewsTest extends AppTest {

    @Test
    public void aSubmittedQueryListsMatchesOrNotFoundAndABlankRefreshIsRefused() {
        final SearchNews activity = Robolectric.setupActivity(SearchNews.class);
        SearchView searchView = activity.findViewById(R.id.search_view_news);
        final View notFound = activity.findViewById(R.id.linear_layout_not_found_search_news);

        refresh(activity.findViewById(R.id.swipe_to_refresh_search_news));
        // The text field belongs to the platform SearchView and has no app id, so its framework id
        // is looked up by name.
        EditText field = searchView.findViewById(activity.getResources().getIdentifier("android:id/search_src_text", null, null));
        assertEquals("Please fill out your request", field.getError().toString());

        // The second argument submits the query, which starts the request.
        searchView.setQuery("Volcano", true);
        waitFor(() -> "1 News".equals(text(activity, R.id.text_news_count_search_news)));
        RecyclerView list = activity.findViewById(R.id.recycler_view_search_news);
        assertEquals("Scientists map the magma under a Javanese volcano", ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.news_title_search_news_item)).getText().toString());
        // After results arrive the starting layout is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_first_content_search_news).getVisibility());

        searchView.setQuery("zeppelin", true);
        // The not-found layout appearing marks the empty answer, after which the list is hidden
        // and the count reads zero.
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("0 News", text(activity, R.id.text_news_count_search_news));
    }
}
