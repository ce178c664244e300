/*
 * Fills a ListView from one string resource array and, on a tap, starts NewsSourcesResult with the
 * tapped row's id and name as extras. A second array supplies the ids and is indexed by the same
 * position as the names. The stored theme colour goes on the toolbar and app bar when the view is
 * created and again on each resume.
 */
package id.news.app.crocodic.developer.FragmentNewsSources;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import id.news.app.crocodic.developer.FragmentNewsSources.NewsSourcesResult.NewsSourcesResult;
import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.SessionManager;

/**
 * The News Sources tab: the names of R.array.news_sources_name. A tap opens NewsSourcesResult
 * with that name and the source id at the same position of R.array.news_sources_id.
 */
public class FragmentNewsSources extends Fragment {

    private Toolbar toolbarNewsSources;
    private AppBarLayout appBarLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_sources, container, false);

        ListView listViewNewsSources = view.findViewById(R.id.list_view_news_sources);
        toolbarNewsSources = view.findViewById(R.id.tool_bar_news_sources);
        appBarLayout = view.findViewById(R.id.app_bar_news_sources);

        // Declared final so the anonymous click listener below can read both arrays.
        final String[] sourcesName = getResources().getStringArray(R.array.news_sources_name);
        // Read in parallel with sourcesName: the id at each position must belong to the name at
        // that position. If this array is shorter than the name array, tapping a later row throws
        // ArrayIndexOutOfBoundsException.
        final String[] sourcesId = getResources().getStringArray(R.array.news_sources_id);

        // Each name is shown as one line of plain text.
        listViewNewsSources.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, sourcesName));
        listViewNewsSources.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), NewsSourcesResult.class);
                // These extra keys must match the ones NewsSourcesResult reads, spaces included.
                intent.putExtra("ID SOURCES", sourcesId[position]);
                intent.putExtra("NAME SOURCES", sourcesName[position]);
                startActivity(intent);
            }
        });

        setColorThemeNewsSources();
        return view;
    }

    private void setColorThemeNewsSources() {
        String colorCode = SessionManager.with(getActivity()).getColorTheme();
        if (!colorCode.isEmpty()) {
            // Color.parseColor throws IllegalArgumentException if the stored string isn't a colour
            // it can parse.
            appBarLayout.setBackgroundColor(Color.parseColor(colorCode));
            toolbarNewsSources.setBackgroundColor(Color.parseColor(colorCode));
        } else {
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    @Override
    public void onResume() {
        // Reapplied on resume so a newly chosen theme appears when the user returns to this tab.
        setColorThemeNewsSources();
        super.onResume();
    }
}
