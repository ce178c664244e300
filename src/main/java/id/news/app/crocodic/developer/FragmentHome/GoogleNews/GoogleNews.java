/*
 * Shows a scrollable list of articles fetched over HTTP in one screen, with pull-to-refresh, an
 * article count, a scroll-to-top button and a user-chosen theme color. onCreate finds the views,
 * starts the asynchronous fetch, then builds the adapter over homeDataModelList. The fetch
 * callback refills that same list in place and notifies the adapter. A success, a non-2xx reply,
 * or a network or parse failure each switch between the list and the failure layout and reset the
 * count text. The theme color read from SessionManager is applied in onCreate and again in every
 * onResume.
 */
package id.news.app.crocodic.developer.FragmentHome.GoogleNews;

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

public class GoogleNews extends AppCompatActivity {

    /**
     * The adapter receives this reference once, at construction, so the list is cleared and
     * refilled in place instead of being reassigned; a new list object would never reach the
     * adapter.
     */
    private List<HomeDataModel> homeDataModelList;
    private RecyclerView recyclerViewGoogleNews;
    private TextView textViewNewsCount;
    /**
     * Used only as a scratch reference while parsing; each article gets a fresh instance, so the
     * list never holds the same object twice.
     */
    private HomeDataModel homeDataModel;
    private GoogleNewsAdapter googleNewsAdapter;
    private FloatingActionButton floatingActionButtonTop;
    private LinearLayout linearLayoutOnFailure;
    private SwipeRefreshLayout swipeRefreshLayoutGoogleNews;
    private Toolbar toolbarGoogleNews;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_news);

        recyclerViewGoogleNews = findViewById(R.id.recycler_view_google_news);
        textViewNewsCount = findViewById(R.id.text_news_count_google_news);
        floatingActionButtonTop = findViewById(R.id.fab_top_google_news);
        linearLayoutOnFailure = findViewById(R.id.linear_layout_on_failure_google_news);
        swipeRefreshLayoutGoogleNews = findViewById(R.id.swipe_to_refresh_google_news);
        toolbarGoogleNews = findViewById(R.id.tool_bar_google_news);
        appBarLayout = findViewById(R.id.app_bar_google_news);

        homeDataModelList = new ArrayList<>();

        // The fetch starts before the adapter exists. This works because Retrofit on Android
        // delivers callbacks on the main thread, which can only happen after onCreate returns, and
        // by then recyclerViewFunction has set googleNewsAdapter.
        getGoogleNewsData();
        recyclerViewFunction();
        swipeToRefreshFunction();
        // The list is still empty here, so the count reads "0 News" until a successful response
        // calls this again.
        recyclerViewItemCount();
        recyclerViewScrollFunction();
        // Hides the button at start; it reappears on a successful load or an upward scroll.
        floatingActionButtonTopFunction();
        // Runs after swipeToRefreshFunction so a stored theme color overrides the default spinner
        // colors set there.
        setColorThemeGoogleNews();
        toolbarGoogleNewsFunction();

    }

    /**
     * Requests the article feed and sets every visible state from the result; it is also the
     * pull-to-refresh handler.
     */
    private void getGoogleNewsData() {

        // The spinner stays on until a callback arrives. Every callback branch turns it off.
        swipeRefreshLayoutGoogleNews.setRefreshing(true);
        // The reply is taken as a raw ResponseBody and parsed by hand with org.json below, not
        // through a Retrofit converter.
        ApiClient.getClientGoogleNews().getGoogleNews(
                "google-news",
                "YOUR_NEWS_API_KEY",
                100
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful is true only for HTTP codes 200 to 299; other codes go to the else
                // branch, while a 2xx body that fails to read or parse is sent to onFailure from
                // the catch blocks.
                if (response.isSuccessful()) {

                    swipeRefreshLayoutGoogleNews.setRefreshing(false);
                    linearLayoutOnFailure.setVisibility(View.GONE);
                    recyclerViewGoogleNews.setVisibility(View.VISIBLE);
                    floatingActionButtonTop.show();


                    try {
                        // Clearing before parsing makes a refresh replace the list rather than
                        // append to it: loading the same 20 articles twice still leaves 20 items,
                        // not 40.
                        homeDataModelList.clear();
                        // string() reads the whole body in one go and can throw IOException, which
                        // is handled below.
                        String jsonData = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonData);

                        // status and totalResults are only logged, but getString and getInt throw
                        // JSONException if either key is missing, which ends the whole load in the
                        // catch block.
                        String status = jsonObject.getString("status");
                        int totalResult = jsonObject.getInt("totalResults");

                        Log.e("TOTAL RESULT", "COUNT : " + totalResult);
                        Log.e("SUCCES", "RESPONSE " + status);

                        JSONArray jsonArray = jsonObject.getJSONArray("articles");
                        // Each article needs a source object and all eight string keys read below;
                        // one missing key throws JSONException and the articles after it are not
                        // read.
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObjectArticle = jsonArray.getJSONObject(i);
                            JSONObject jsonObjectSource = jsonObjectArticle.getJSONObject("source");

                            String sourceName = jsonObjectSource.getString("name");
                            String sourceAuthor = jsonObjectArticle.getString("author");
                            String sourceTitle = jsonObjectArticle.getString("title");
                            String sourceDescription = jsonObjectArticle.getString("description");
                            String sourceURL = jsonObjectArticle.getString("url");
                            String sourceToImage = jsonObjectArticle.getString("urlToImage");
                            String sourceContent = jsonObjectArticle.getString("content");
                            String sourcePublished = jsonObjectArticle.getString("publishedAt");

                            homeDataModel = new HomeDataModel();
                            homeDataModel.setName(sourceName);
                            homeDataModel.setAuthor(sourceAuthor);
                            homeDataModel.setTitle(sourceTitle);
                            homeDataModel.setDescription(sourceDescription);
                            homeDataModel.setUrl(sourceURL);
                            homeDataModel.setUrlToImage(sourceToImage);
                            homeDataModel.setContent(sourceContent);
                            homeDataModel.setPublishedAt(sourcePublished);

                            homeDataModelList.add(homeDataModel);
                        }

                        // The count text is taken from googleNewsAdapter.getItemCount(), not from
                        // totalResults.
                        googleNewsAdapter.notifyDataSetChanged();
                        recyclerViewItemCount();

                    } catch (JSONException e) {
                        Log.e("JSON EXCEPTION", "JSON " + e.getLocalizedMessage());
                        e.printStackTrace();
                        // Articles parsed before the error are still in the list, so the adapter
                        // is notified before onFailure hides the list.
                        googleNewsAdapter.notifyDataSetChanged();
                        // Calls this callback's own onFailure with the exception, so read and
                        // parse errors share the network-failure UI.
                        onFailure(call, e);
                    } catch (IOException e) {
                        Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                        e.printStackTrace();
                        googleNewsAdapter.notifyDataSetChanged();
                        onFailure(call, e);
                    }

                } else {

                    // For a non-2xx reply the list contents are left as they were and only hidden;
                    // a toast is shown on top of the same failure UI that onFailure sets.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                            Toast.makeText(GoogleNews.this, "Sorry, server has error", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayoutGoogleNews.setRefreshing(false);
                            recyclerViewGoogleNews.setVisibility(View.GONE);
                            floatingActionButtonTop.hide();
                            linearLayoutOnFailure.setVisibility(View.VISIBLE);
                            textViewNewsCount.setText("0 News");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("---ON FAILURE---", "FAILED " + t.getLocalizedMessage());
                swipeRefreshLayoutGoogleNews.setRefreshing(false);
                recyclerViewGoogleNews.setVisibility(View.GONE);
                floatingActionButtonTop.hide();
                linearLayoutOnFailure.setVisibility(View.VISIBLE);
                textViewNewsCount.setText("0 News");
            }
        });

    }

    private void recyclerViewFunction() {
        // Gives the adapter the activity and the shared list; it must exist before any callback
        // calls notifyDataSetChanged on it.
        googleNewsAdapter = new GoogleNewsAdapter(GoogleNews.this, homeDataModelList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewGoogleNews.setLayoutManager(linearLayoutManager);
        recyclerViewGoogleNews.setAdapter(googleNewsAdapter);
        // Declares that adapter changes never change the RecyclerView's own size, so it does not
        // re-measure itself on each update.
        recyclerViewGoogleNews.setHasFixedSize(true);
        // Stops a multi-finger touch from being split across two rows, so two articles cannot be
        // tapped at once.
        recyclerViewGoogleNews.setMotionEventSplittingEnabled(false);
    }

    private void swipeToRefreshFunction() {
        // These are the default spinner colors; setColorThemeGoogleNews replaces them when a theme
        // color is stored.
        swipeRefreshLayoutGoogleNews.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayoutGoogleNews.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayoutGoogleNews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the full fetch, which clears and refills the same list.
                getGoogleNewsData();
            }
        });
    }

    /**
     * The null check covers any call made before recyclerViewFunction has created the adapter.
     */
    private void recyclerViewItemCount() {
        if (googleNewsAdapter != null) {
            int googleNewsCount = googleNewsAdapter.getItemCount();
            textViewNewsCount.setText(googleNewsCount + " News");
        } else {
            textViewNewsCount.setText("0 News");
        }
    }

    private void recyclerViewScrollFunction() {
        recyclerViewGoogleNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical scroll change in pixels. A positive value means moving toward
                // later items, so the button hides; a negative value means moving back up, so it
                // shows; zero leaves it unchanged.
                if (dy > 0) {
                    if (floatingActionButtonTop.getVisibility() == View.VISIBLE) {
                        floatingActionButtonTop.hide();
                    }
                } else if (dy < 0) {
                    if (floatingActionButtonTop.getVisibility() != View.VISIBLE) {
                        floatingActionButtonTop.show();
                    }
                }
            }
        });
    }

    private void floatingActionButtonTopFunction() {
        floatingActionButtonTop.hide();
        floatingActionButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewGoogleNews.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * This is the fallback when no theme color is stored: it colors the status bar with a darkened
     * fixed color. Below API 21 there is no setStatusBarColor, so on those versions only the
     * translucent flag is cleared.
     */
    private void setStatusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor("#FFEB0000")));
        }
    }

    private void setColorThemeGoogleNews() {
        // A non-empty value must be a format Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB"; anything else makes parseColor throw IllegalArgumentException here.
        String googleNewsColor = SessionManager.with(this).getColorTheme();
        if (!googleNewsColor.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(googleNewsColor));
            toolbarGoogleNews.setBackgroundColor(Color.parseColor(googleNewsColor));
            swipeRefreshLayoutGoogleNews.setColorSchemeColors(Color.parseColor(googleNewsColor));
            // Tints the scroll-to-top button's background with the theme color.
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(googleNewsColor)));

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The status bar gets a darkened version of the theme color, while the app bar and
                // toolbar use the color unchanged.
                window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor(googleNewsColor)));
            }
        } else {
            setStatusBarColor();
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    private void toolbarGoogleNewsFunction() {
        // Must run first; the getSupportActionBar calls below rely on this toolbar being installed
        // as the action bar.
        setSupportActionBar(toolbarGoogleNews);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button and returns to the previous screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        // Runs again on every resume so a color changed in another screen shows on return; on
        // first start this repeats the call made in onCreate.
        setColorThemeGoogleNews();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
