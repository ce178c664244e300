/*
 * Runs a keyword news search screen: a submitted query or a pull-to-refresh calls
 * getSearchNewsData, which sends an asynchronous request through ApiClient's search service,
 * parses the JSON body into HomeDataModel objects in homeDataModelList and tells SearchNewsAdapter
 * to redraw. The list object is shared with the adapter, so it is cleared and refilled in place
 * rather than replaced. Four areas take turns on screen (the results list, a failure panel, a
 * not-found panel and the initial panel), and each response path sets all of them explicitly,
 * along with the refresh spinner, the back-to-top button and the result counter. Theme colours
 * come from SessionManager and are applied on creation and again on each resume.
 */
package id.news.app.crocodic.developer.FragmentHome.SearchNews;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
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

public class SearchNews extends AppCompatActivity {
    private RecyclerView recyclerViewSearchNews;
    /**
     * The same list object is handed to searchNewsAdapter, and only getSearchNewsData changes its
     * contents.
     */
    private List<HomeDataModel> homeDataModelList;
    /**
     * A scratch slot for the row being built in the parse loop; a new object is assigned for every
     * article.
     */
    private HomeDataModel homeDataModel;
    private SearchNewsAdapter searchNewsAdapter;
    private SearchView searchView;
    private TextView textViewNewsCount;
    private FloatingActionButton floatingActionButtonTop;
    /**
     * Only one of these panels is meant to be visible at a time, and the response handlers switch
     * between them and the recycler view.
     */
    private LinearLayout linearLayoutOnFailure, linearLayoutNotFound, linearLayoutFirstContent;
    private SwipeRefreshLayout swipeRefreshLayoutSearchNews;
    private Toolbar toolbarSearchNews;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);

        recyclerViewSearchNews = findViewById(R.id.recycler_view_search_news);
        textViewNewsCount = findViewById(R.id.text_news_count_search_news);
        floatingActionButtonTop = findViewById(R.id.fab_top_search_news);
        linearLayoutOnFailure = findViewById(R.id.linear_layout_on_failure_search_news);
        swipeRefreshLayoutSearchNews = findViewById(R.id.swipe_to_refresh_search_news);
        toolbarSearchNews = findViewById(R.id.tool_bar_search_news);
        appBarLayout = findViewById(R.id.app_bar_search_news);
        searchView = findViewById(R.id.search_view_news);
        linearLayoutNotFound = findViewById(R.id.linear_layout_not_found_search_news);
        linearLayoutFirstContent = findViewById(R.id.linear_layout_first_content_search_news);

        // Must exist before recyclerViewFunction, which gives this exact list to the adapter.
        homeDataModelList = new ArrayList<>();

        searchViewFunction();
        recyclerViewFunction();
        // Must run before setColorThemeSearchNews, which overwrites the spinner colours set here
        // with the saved theme colour.
        swipeToRefreshFunction();
        // The list is still empty here, so the counter starts at "0 News".
        recyclerViewItemCount();
        recyclerViewScrollFunction();
        floatingActionButtonTopFunction();
        setColorThemeSearchNews();
        toolbarSearchNewsFunction();
    }

    /**
     * Starts the search request and returns at once; the result arrives in the callback below. It
     * is called both by a query submit and by pull-to-refresh.
     */
    private void getSearchNewsData(String query) {
        // Turned on here so a submitted query shows the spinner too, not only a pull gesture.
        swipeRefreshLayoutSearchNews.setRefreshing(true);
        ApiClient.getClientSearchNews().getSearchNews(query, "YOUR_NEWS_API_KEY", 100).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    swipeRefreshLayoutSearchNews.setRefreshing(false);
                    linearLayoutOnFailure.setVisibility(View.GONE);
                    recyclerViewSearchNews.setVisibility(View.VISIBLE);
                    floatingActionButtonTop.show();
                    linearLayoutNotFound.setVisibility(View.GONE);
                    linearLayoutFirstContent.setVisibility(View.GONE);
                    try {
                        // Cleared before the body is read so a new query replaces the old results
                        // instead of adding to them; if reading or parsing then fails, only the
                        // articles parsed so far remain.
                        homeDataModelList.clear();
                        // string() reads the whole body into memory and may throw IOException,
                        // which is caught below.
                        String responseValue = response.body().string();

                        JSONObject jsonObject = new JSONObject(responseValue);
                        String status = jsonObject.getString("status");
                        int total = jsonObject.getInt("totalResults");

                        Log.e("TOTAL RESULT", "COUNT : " + total);
                        Log.e("SUCCES", "RESPONSE " + status);

                        // getJSONArray throws JSONException when "articles" is missing, and that
                        // path ends on the failure panel.
                        JSONArray jsonArray = jsonObject.getJSONArray("articles");
                        // No articles: show the not-found view
                        if (jsonArray.isNull(0)) {
                            // isNull(0) is also true for an empty array, because an out-of-range
                            // index counts as null. The loop below then runs zero times, and
                            // recyclerViewItemCount writes "0 News".
                            linearLayoutNotFound.setVisibility(View.VISIBLE);
                            linearLayoutFirstContent.setVisibility(View.GONE);

                            swipeRefreshLayoutSearchNews.setRefreshing(false);
                            linearLayoutOnFailure.setVisibility(View.GONE);
                            recyclerViewSearchNews.setVisibility(View.GONE);
                            floatingActionButtonTop.hide();
                        }


                        // Each getString throws if its key is missing, which aborts the whole
                        // parse. A JSON null comes back as the text "null", which is why the
                        // adapter compares the author against "null".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectArticle = jsonArray.getJSONObject(i);
                            JSONObject jsonObjectSource = jsonObjectArticle.getJSONObject("source");
                            String sourceName = jsonObjectSource.getString("name");
                            String author = jsonObjectArticle.getString("author");
                            String title = jsonObjectArticle.getString("title");
                            String description = jsonObjectArticle.getString("description");
                            String url = jsonObjectArticle.getString("url");
                            String urlToImage = jsonObjectArticle.getString("urlToImage");
                            String content = jsonObjectArticle.getString("content");
                            String publishedAt = jsonObjectArticle.getString("publishedAt");

                            homeDataModel = new HomeDataModel();

                            homeDataModel.setName(sourceName);
                            homeDataModel.setAuthor(author);
                            homeDataModel.setTitle(title);
                            homeDataModel.setDescription(description);
                            homeDataModel.setUrl(url);
                            homeDataModel.setUrlToImage(urlToImage);
                            homeDataModel.setContent(content);
                            homeDataModel.setPublishedAt(publishedAt);
                            homeDataModelList.add(homeDataModel);
                        }
                        // Must follow the loop so the adapter redraws from the refilled list; the
                        // counter is then read from the adapter's item count.
                        searchNewsAdapter.notifyDataSetChanged();
                        recyclerViewItemCount();
                    } catch (JSONException e) {
                        Log.e("JSON EXCEPTION", "JSON " + e.getLocalizedMessage());
                        e.printStackTrace();
                        searchNewsAdapter.notifyDataSetChanged();
                        // Calls this callback's own onFailure directly, so parse errors share the
                        // network-failure screen state.
                        onFailure(call, e);
                    } catch (IOException e) {
                        Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                        e.printStackTrace();
                        searchNewsAdapter.notifyDataSetChanged();
                        onFailure(call, e);
                    }
                } else {
                    // Reached for a non-2xx HTTP status. The body is not read, and the screen
                    // switches to the failure panel with a zero count.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                            Toast.makeText(SearchNews.this, "Sorry, server has error", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayoutSearchNews.setRefreshing(false);
                            recyclerViewSearchNews.setVisibility(View.GONE);
                            floatingActionButtonTop.hide();
                            linearLayoutOnFailure.setVisibility(View.VISIBLE);
                            linearLayoutNotFound.setVisibility(View.GONE);
                            linearLayoutFirstContent.setVisibility(View.GONE);
                            textViewNewsCount.setText("0 News");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for network or conversion errors from Retrofit and for the parse errors
                // passed in above; the old list contents stay but the recycler view is hidden.
                Log.e("---ON FAILURE---", "FAILED " + t.getLocalizedMessage());
                swipeRefreshLayoutSearchNews.setRefreshing(false);
                recyclerViewSearchNews.setVisibility(View.GONE);
                floatingActionButtonTop.hide();
                linearLayoutOnFailure.setVisibility(View.VISIBLE);
                linearLayoutNotFound.setVisibility(View.GONE);
                linearLayoutFirstContent.setVisibility(View.GONE);
                textViewNewsCount.setText("0 News");
            }
        });
    }

    private void searchViewFunction() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The request is asynchronous, so the scroll two lines below acts on the list as
                // it stands before the new results arrive.
                getSearchNewsData(query);
                // Clearing focus takes focus away from the text field, which normally dismisses
                // the soft keyboard.
                searchView.clearFocus();
                recyclerViewSearchNews.scrollToPosition(0);
                // Returning true marks the submit as handled, so SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; a request is sent only on submit or refresh.
                return false;
            }
        });
    }

    private void recyclerViewFunction() {
        searchNewsAdapter = new SearchNewsAdapter(this, homeDataModelList);
        LinearLayoutManager linearLayoutManagerForVertical = new LinearLayoutManager(SearchNews.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewSearchNews.setLayoutManager(linearLayoutManagerForVertical);
        recyclerViewSearchNews.setAdapter(searchNewsAdapter);
        // This tells the RecyclerView that changes to the adapter's contents do not change its own
        // size.
        recyclerViewSearchNews.setHasFixedSize(true);
        // With splitting off, a second finger cannot send touches to another row while one row is
        // already being touched.
        recyclerViewSearchNews.setMotionEventSplittingEnabled(false);
    }

    private void swipeToRefreshFunction() {

        swipeRefreshLayoutSearchNews.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayoutSearchNews.setSize(SwipeRefreshLayout.DEFAULT);
        // Looks up the platform's internal id of the SearchView text field by name, so an error
        // hint can be placed on that field.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText editTextSearchView = searchView.findViewById(id);

        swipeRefreshLayoutSearchNews.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A query that is blank after trimming cancels the spinner and shows an error on
                // the field. For example, "   " trims to "" and is rejected, while " cats " is
                // sent untrimmed.
                if (searchView.getQuery().toString().trim().isEmpty() && searchView.getQuery().toString().trim().equals("")) {
                    swipeRefreshLayoutSearchNews.setRefreshing(false);
                    editTextSearchView.setError("Please fill out your request");
                    editTextSearchView.requestFocus();
                } else {
                    getSearchNewsData(searchView.getQuery().toString());
                }
            }
        });
    }

    /**
     * Reads the count from the adapter, not from the list, so it matches what the recycler shows;
     * the null branch covers calls made before recyclerViewFunction creates the adapter.
     */
    private void recyclerViewItemCount() {
        if (searchNewsAdapter != null) {
            int itemCount = searchNewsAdapter.getItemCount();
            textViewNewsCount.setText(itemCount + " News");
        } else {
            textViewNewsCount.setText("0 News");
        }
    }

    private void recyclerViewScrollFunction() {
        recyclerViewSearchNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward later items, which hides the
                // button; scrolling back toward the top brings it back.
                if (dy > 0 && floatingActionButtonTop.getVisibility() == View.VISIBLE) {
                    floatingActionButtonTop.hide();
                } else if (dy < 0 && floatingActionButtonTop.getVisibility() != View.VISIBLE) {
                    floatingActionButtonTop.show();
                }
            }
        });
    }

    private void floatingActionButtonTopFunction() {
        // Hidden until a successful response shows it.
        floatingActionButtonTop.hide();
        floatingActionButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerViewSearchNews.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Fallback used when no theme colour is saved: the status bar gets a fixed red passed through
     * DarkenColor.manipulateColorToDark.
     */
    private void setStatusBarColor() {
        Window window = this.getWindow();
        // The translucent flag is cleared and the system-bar-backgrounds flag is added because
        // setStatusBarColor has no effect without them; setStatusBarColor exists only from
        // Lollipop on.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor("#FFEB0000")));
        }
    }

    private void setColorThemeSearchNews() {
        SessionManager sessionManager = SessionManager.with(this);
        String colorCode = sessionManager.getColorTheme();
        // The saved code goes to Color.parseColor, which throws IllegalArgumentException for text
        // it cannot parse, such as a code without its leading "#".
        if (!colorCode.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(colorCode));
            toolbarSearchNews.setBackgroundColor(Color.parseColor(colorCode));
            // Replaces the three-colour spinner scheme set in swipeToRefreshFunction with this
            // single colour.
            swipeRefreshLayoutSearchNews.setColorSchemeColors(Color.parseColor(colorCode));
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorCode)));

            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor(colorCode)));
            }
        } else {
            setStatusBarColor();
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    private void toolbarSearchNewsFunction() {
        // Must come before the getSupportActionBar calls below, which would otherwise return no
        // action bar.
        setSupportActionBar(toolbarSearchNews);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's back arrow behaves like the system back button and closes this screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        // Re-applied on every resume so a colour changed on another screen shows when the user
        // returns here.
        setColorThemeSearchNews();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
