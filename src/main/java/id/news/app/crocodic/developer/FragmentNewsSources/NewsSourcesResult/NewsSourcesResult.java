/*
 * Shows the articles of one news source in a two-column grid. onCreate reads the source id and
 * name from the launching intent, enqueues a request for that source's articles, and then wires
 * the grid, pull-to-refresh, the scroll-to-top button, the theme colors and the toolbar. The
 * request callback parses the JSON body into HomeDataModel objects inside homeDataModelList, which
 * is the same list the adapter reads. It then notifies the adapter and recounts the label. After
 * each request exactly one of three views is visible: the grid, the not-found panel or the failure
 * panel.
 */
package id.news.app.crocodic.developer.FragmentNewsSources.NewsSourcesResult;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.ApiClient;
import id.news.app.crocodic.developer.Service.DarkenColor;
import id.news.app.crocodic.developer.Service.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsSourcesResult extends AppCompatActivity {

    private Toolbar toolbarNewsSourcesResult;
    private RecyclerView recyclerViewNewsSourcesResult;
    /**
     * Shared with the adapter by reference. The callback clears and refills this instance in
     * place, so it must never be replaced, or notifyDataSetChanged would show stale rows.
     */
    private List<HomeDataModel> homeDataModelList;
    private NewsSourcesResultAdapter newsSourcesResultAdapter;
    private TextView textViewNewsCount;
    private SwipeRefreshLayout swipeRefreshLayoutNewsSourcesResult;
    private FloatingActionButton floatingActionButtonTop;
    private LinearLayout linearLayoutOnFailure;
    private AppBarLayout appBarLayout;
    /**
     * Holds only the most recent article built by the parse loop; each iteration overwrites it
     * after the previous one is already in the list.
     */
    private HomeDataModel homeDataModel;
    private LinearLayout linearLayoutDataNotFound;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_sources_result);

        recyclerViewNewsSourcesResult = findViewById(R.id.recycler_view_news_sources_result);
        textViewNewsCount = findViewById(R.id.text_news_count_news_sources_result);
        floatingActionButtonTop = findViewById(R.id.fab_top_news_sources_result);
        linearLayoutOnFailure = findViewById(R.id.linear_layout_on_failure_news_sources_result);
        swipeRefreshLayoutNewsSourcesResult = findViewById(R.id.swipe_to_refresh_news_sources_result);
        toolbarNewsSourcesResult = findViewById(R.id.tool_bar_news_sources_result);
        appBarLayout = findViewById(R.id.app_bar_news_sources_result);
        linearLayoutDataNotFound = findViewById(R.id.linear_layout_not_found_news_sources_result);

        homeDataModelList = new ArrayList<>();

        // The request is only enqueued here. Its callback runs after onCreate returns, and by then
        // recyclerViewFunction has created the adapter that the callback notifies.
        getDataStringExtra();
        recyclerViewFunction();
        recyclerViewItemCount();
        recyclerViewScrollFunction();
        floatingActionButtonTopFunction();
        setColorThemeNewsSourcesResult();
        toolbarNewsSourcesResultFunction();
    }

    private void getNewsSourcesResultData(String idSources){
        // Every branch of both callbacks turns this spinner off again, so it cannot be left
        // spinning once a response or failure arrives.
        swipeRefreshLayoutNewsSourcesResult.setRefreshing(true);

        // enqueue returns at once. The outcome arrives later in exactly one of onResponse or
        // onFailure below.
        ApiClient.getClientSourcesResult().getSourcesResult("YOUR_NEWS_API_KEY", idSources, 100)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // Only a 2xx status enters here. The views are switched to the grid first,
                        // and the later steps may still switch them to not-found or failure.
                        if (response.isSuccessful()) {
                            swipeRefreshLayoutNewsSourcesResult.setRefreshing(false);
                            linearLayoutOnFailure.setVisibility(View.GONE);
                            linearLayoutDataNotFound.setVisibility(View.GONE);
                            recyclerViewNewsSourcesResult.setVisibility(View.VISIBLE);
                            floatingActionButtonTop.show();
                            try {
                                // Clearing first makes a refresh replace the rows instead of
                                // appending to them. If parsing fails midway, the list holds only
                                // the rows parsed so far, and the catch blocks notify the adapter
                                // so the grid matches it.
                                homeDataModelList.clear();
                                // string() reads the whole body into memory and can throw
                                // IOException, which is handled by the second catch.
                                String strResponse = response.body().string();
                                JSONObject jsonObject = new JSONObject(strResponse);

                                // Both getString and getInt throw JSONException when the key is
                                // missing, so a body without these fields ends in the failure
                                // panel even though the values are only logged.
                                String statusFromResponse = jsonObject.getString("status");
                                int totalResult = jsonObject.getInt("totalResults");

                                Log.e("TOTAL RESULT", "COUNT : " + totalResult);
                                Log.e("SUCCES", "RESPONSE " + statusFromResponse);

                                JSONArray jsonArray = jsonObject.getJSONArray("articles");

                                // No articles returned for this source
                                if (jsonArray.isNull(0)) {
                                    // isNull(0) is also true for an empty array, because index 0
                                    // has no value. The loop below then adds nothing, and
                                    // recyclerViewItemCount ends up showing "0 News".
                                    linearLayoutDataNotFound.setVisibility(View.VISIBLE);
                                    swipeRefreshLayoutNewsSourcesResult.setRefreshing(false);
                                    linearLayoutOnFailure.setVisibility(View.GONE);
                                    recyclerViewNewsSourcesResult.setVisibility(View.GONE);
                                    floatingActionButtonTop.hide();
                                }

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Any missing key in an article throws JSONException and sends
                                    // the whole response to the failure panel. The articles
                                    // already added stay in the list.
                                    JSONObject jsonNestedObject = jsonArray.getJSONObject(i);
                                    JSONObject sourceGetObject = jsonNestedObject.getJSONObject("source");
                                    String sourceGetString = sourceGetObject.getString("name");
                                    String authorGetString = jsonNestedObject.getString("author");
                                    String titleGetString = jsonNestedObject.getString("title");
                                    String descriptionGetString = jsonNestedObject.getString("description");
                                    String urlGetString = jsonNestedObject.getString("url");
                                    String urlToImageGetString = jsonNestedObject.getString("urlToImage");
                                    String contentGetString = jsonNestedObject.getString("content");
                                    String publishedGetString = jsonNestedObject.getString("publishedAt");

                                    homeDataModel = new HomeDataModel();

                                    homeDataModel.setName(sourceGetString);
                                    homeDataModel.setAuthor(authorGetString);
                                    homeDataModel.setTitle(titleGetString);
                                    homeDataModel.setDescription(descriptionGetString);
                                    homeDataModel.setUrl(urlGetString);
                                    homeDataModel.setUrlToImage(urlToImageGetString);
                                    homeDataModel.setContent(contentGetString);
                                    homeDataModel.setPublishedAt(publishedGetString);

                                    homeDataModelList.add(homeDataModel);
                                }
                                // The adapter is notified before recounting, because the count
                                // label reads its value from the adapter, which reads the size of
                                // the shared list.
                                newsSourcesResultAdapter.notifyDataSetChanged();
                                recyclerViewItemCount();
                            } catch (JSONException e) {
                                Log.e("JSON EXCEPTION", "JSON " + e.getLocalizedMessage());
                                e.printStackTrace();
                                newsSourcesResultAdapter.notifyDataSetChanged();
                                // Parse errors are routed through this callback's own onFailure,
                                // so they end in the same failure panel and "0 News" label as
                                // network errors. The IOException branch below does the same.
                                onFailure(call, e);
                            } catch (IOException e) {
                                Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                                e.printStackTrace();
                                newsSourcesResultAdapter.notifyDataSetChanged();
                                onFailure(call, e);
                            }
                        } else {
                            // Handles any non-2xx status, such as 404: it shows a toast and the
                            // failure panel and resets the count label.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                                    Toast.makeText(NewsSourcesResult.this, "Sorry, server has error", Toast.LENGTH_SHORT).show();
                                    swipeRefreshLayoutNewsSourcesResult.setRefreshing(false);
                                    recyclerViewNewsSourcesResult.setVisibility(View.GONE);
                                    floatingActionButtonTop.hide();
                                    linearLayoutOnFailure.setVisibility(View.VISIBLE);
                                    linearLayoutDataNotFound.setVisibility(View.GONE);
                                    textViewNewsCount.setText("0 News");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached on network or conversion errors reported by Retrofit, and also
                        // directly from the parse catch blocks above.
                        Log.e("---ON FAILURE---", "FAILED " + t.getLocalizedMessage());
                        swipeRefreshLayoutNewsSourcesResult.setRefreshing(false);
                        recyclerViewNewsSourcesResult.setVisibility(View.GONE);
                        floatingActionButtonTop.hide();
                        linearLayoutOnFailure.setVisibility(View.VISIBLE);
                        linearLayoutDataNotFound.setVisibility(View.GONE);
                        textViewNewsCount.setText("0 News");
                    }
                });
    }

    /**
     * Reads the source id and display name from the intent extras "ID SOURCES" and "NAME SOURCES".
     * It starts the first load and installs the refresh handler, which reuses the same id.
     */
    private void getDataStringExtra() {
        // Declared final so the refresh listener below can capture it and reload the same source
        // on each pull.
        final String idSources = getIntent().getStringExtra("ID SOURCES");
        String nameSources = getIntent().getStringExtra("NAME SOURCES");

        if (!nameSources.isEmpty()){
            toolbarNewsSourcesResult.setTitle(nameSources);
        }else {
            Toast.makeText(this, "Data sources name not found", Toast.LENGTH_SHORT).show();
        }

        if (!idSources.isEmpty()){
            getNewsSourcesResultData(idSources);
        }else {
            Toast.makeText(this, "Data sources not found", Toast.LENGTH_SHORT).show();
        }
        // These scheme colors are overwritten by setColorThemeNewsSourcesResult whenever a saved
        // theme exists, because onCreate calls that method afterwards.
        swipeRefreshLayoutNewsSourcesResult.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayoutNewsSourcesResult.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayoutNewsSourcesResult.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!idSources.isEmpty()){
                    getNewsSourcesResultData(idSources);
                }else {
                    Toast.makeText(NewsSourcesResult.this, "Data sources not found", Toast.LENGTH_SHORT).show();
                    // No request was started, so nothing else would turn off the spinner that the
                    // pull gesture switched on.
                    swipeRefreshLayoutNewsSourcesResult.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The adapter receives the shared list, and the grid lays out two columns that scroll
     * vertically.
     */
    private void recyclerViewFunction(){
        newsSourcesResultAdapter = new NewsSourcesResultAdapter(this, homeDataModelList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);

        recyclerViewNewsSourcesResult.setLayoutManager(gridLayoutManager);
        recyclerViewNewsSourcesResult.setAdapter(newsSourcesResultAdapter);
        // This tells the RecyclerView that its own size does not change with its contents, so it
        // skips a relayout of itself on data changes.
        recyclerViewNewsSourcesResult.setHasFixedSize(true);
        // With splitting off, two fingers cannot touch two cards at once, which prevents two
        // detail screens from opening together.
        recyclerViewNewsSourcesResult.setMotionEventSplittingEnabled(false);
    }

    /**
     * The label is derived from the adapter's count. In onCreate the adapter already exists, and
     * the list is still empty, so the first label is "0 News".
     */
    private void recyclerViewItemCount() {
        if (newsSourcesResultAdapter != null){
            int itemCount = newsSourcesResultAdapter.getItemCount();
            textViewNewsCount.setText(itemCount + " News");
        }else {
            textViewNewsCount.setText("0 News");
        }
    }

    /**
     * A positive dy means the list moved toward later items, which hides the button. A negative dy
     * brings it back, and the visibility checks avoid repeating hide or show calls.
     */
    private void recyclerViewScrollFunction(){
        recyclerViewNewsSourcesResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hide the button while scrolling down, show it again when scrolling up
                if (dy > 0 && floatingActionButtonTop.getVisibility() == View.VISIBLE){
                    floatingActionButtonTop.hide();
                }else if (dy < 0 && floatingActionButtonTop.getVisibility() != View.VISIBLE){
                    floatingActionButtonTop.show();
                }
            }
        });
    }

    /**
     * The button starts hidden. It is shown by a successful response or by scrolling back up, and
     * a tap smoothly scrolls to the first card.
     */
    private void floatingActionButtonTopFunction(){
        floatingActionButtonTop.hide();
        floatingActionButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewNewsSourcesResult.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Sets the default status bar color when no theme is saved. The color is darkened through
     * DarkenColor, and only API 21 and later can set a status bar color.
     */
    private void setStatusBarColor() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor("#FFEB0000")));
        }
    }

    /**
     * An empty code from SessionManager means no theme is saved, so the default is used. Otherwise
     * the app bar, toolbar, refresh spinner, button tint and a darkened status bar all take the
     * saved color.
     */
    private void setColorThemeNewsSourcesResult() {
        final String colorCode = SessionManager.with(this).getColorTheme();
        if (!colorCode.isEmpty() ){
            appBarLayout.setBackgroundColor(Color.parseColor(colorCode));
            toolbarNewsSourcesResult.setBackgroundColor(Color.parseColor(colorCode));
            swipeRefreshLayoutNewsSourcesResult.setColorSchemeColors(Color.parseColor(colorCode));
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorCode)));
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor(colorCode)));
            }
        }else {
            setStatusBarColor();
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    /**
     * Installs the toolbar as the action bar with a custom back icon and the title set earlier
     * from the intent.
     */
    private void toolbarNewsSourcesResultFunction(){
        setSupportActionBar(toolbarNewsSourcesResult);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the system back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        // The theme is applied again on each resume, so a color chosen on another screen shows
        // here on return without recreating the activity.
        setColorThemeNewsSourcesResult();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
