/*
 * Fetches the health headlines for a country code and lists them through HomeAdapter in a
 * RecyclerView. After onCreateView binds the views and sends the request, it builds the adapter
 * over a shared list; the Retrofit callback clears that list, refills it from the JSON articles,
 * notifies the adapter and updates the count text. Pull-to-refresh repeats the fetch. A network
 * failure, a non-successful answer while attached, or an unreadable or unparsable body ends in
 * showFailure, which shows the failure layout in place of the list. The stored theme colour is
 * applied at creation and on every resume.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentHealth;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.news.app.crocodic.developer.FragmentHome.HomeAdapter;
import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.ApiClient;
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

/**
 * Shows the "health" headlines for the stored country, with pull-to-refresh, a news count
 * and a scroll-to-top button. Its rows are HomeAdapter's.
 */
public class FragmentHealth extends Fragment {

    private RecyclerView recyclerViewHealth;
    private HomeAdapter homeAdapter;
    /**
     * Holds only the article currently being built in the parse loop; a fresh instance is made for
     * each one.
     */
    private HomeDataModel homeDataModel;
    /**
     * Allocated once per view and shared by reference with the adapter, so it is refilled in place
     * and never replaced.
     */
    private List<HomeDataModel> homeDataModelList;
    private FloatingActionButton floatingActionButtonTop;
    private SwipeRefreshLayout swipeRefreshLayoutHealth;
    /**
     * Replaces the list on screen whenever showFailure runs; a successful response hides it again.
     */
    private LinearLayout linearLayoutOnFailure;
    private AppBarLayout appBarLayout;
    private TextView textViewNewsCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health, container, false);

        recyclerViewHealth = view.findViewById(R.id.recycler_view_health);
        textViewNewsCount = view.findViewById(R.id.text_news_count_health);
        floatingActionButtonTop = view.findViewById(R.id.fab_top_health);
        linearLayoutOnFailure = view.findViewById(R.id.linear_layout_on_failure_health);
        swipeRefreshLayoutHealth = view.findViewById(R.id.swipe_to_refresh_health);
        appBarLayout = view.findViewById(R.id.app_bar_health);

        // The adapter holds this instance, so the callback refills it in place.
        homeDataModelList = new ArrayList<>();

        // The callback of the fetch runs on the main thread after onCreateView returns, so the
        // adapter exists by then.
        setCountryParameterFunction();
        recyclerViewFunction();
        swipeToRefreshFunction();
        // Nothing has arrived yet at this point, so the count reads "0 News".
        recyclerViewItemCount();
        recyclerViewScrollFunction();
        // The button begins hidden and reappears on success or when the user scrolls up.
        floatingActionButtonTopFunction();
        // Comes after swipeToRefreshFunction so a stored colour overrides the spinner's resource
        // colours.
        setColorThemeHealth();

        return view;
    }

    /**
     * Starts the spinner and queues the request. The spinner stops in the success branch or in
     * showFailure.
     */
    private void getCategoryData(String countryCode) {

        swipeRefreshLayoutHealth.setRefreshing(true);

        // The arguments are the key, 100, the country code and "health". The raw body is parsed
        // manually below.
        ApiClient.getClientCategory().getCategory("YOUR_NEWS_API_KEY", 100, countryCode, "health")
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    // The list state is shown before parsing; a parse failure reverts it through
                    // showFailure.
                    swipeRefreshLayoutHealth.setRefreshing(false);
                    linearLayoutOnFailure.setVisibility(View.GONE);
                    recyclerViewHealth.setVisibility(View.VISIBLE);
                    floatingActionButtonTop.show();

                    try {
                        // Clearing first makes a refresh replace the rows rather than add to them.
                        // A parse that stops early leaves the rows added before the error in the
                        // list.
                        homeDataModelList.clear();
                        // Reads the full body as one string; a read error throws IOException,
                        // handled below.
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // Both reads throw JSONException if their key is missing, which routes an
                        // otherwise usable response to the failure path.
                        Log.e("TOTAL RESULT", "COUNT : " + jsonObject.getInt("totalResults"));
                        Log.e("SUCCES", "RESPONSE " + jsonObject.getString("status"));

                        JSONArray jsonArray = jsonObject.getJSONArray("articles");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject article = jsonArray.getJSONObject(i);

                            homeDataModel = new HomeDataModel();
                            homeDataModel.setName(article.getJSONObject("source").getString("name"));
                            // A missing key here throws JSONException and abandons the whole list,
                            // not just this article.
                            homeDataModel.setAuthor(article.getString("author"));
                            homeDataModel.setTitle(article.getString("title"));
                            homeDataModel.setDescription(article.getString("description"));
                            homeDataModel.setUrl(article.getString("url"));
                            homeDataModel.setUrlToImage(article.getString("urlToImage"));
                            homeDataModel.setContent(article.getString("content"));
                            homeDataModel.setPublishedAt(article.getString("publishedAt"));
                            homeDataModelList.add(homeDataModel);
                        }

                        // Refreshes every row, after which the count shows the adapter's item
                        // count; an item count of 12 shows "12 News".
                        homeAdapter.notifyDataSetChanged();
                        recyclerViewItemCount();

                    } catch (JSONException e) {
                        Log.e("JSON EXCEPTION", "JSON " + e.getLocalizedMessage());
                        e.printStackTrace();
                        // Keeps the adapter in step with the cleared or partial list before the
                        // failure view covers it.
                        homeAdapter.notifyDataSetChanged();
                        // Routes a parse error into this callback's onFailure, so it ends like a
                        // network failure.
                        onFailure(call, e);
                    } catch (IOException e) {
                        Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                        e.printStackTrace();
                        homeAdapter.notifyDataSetChanged();
                        // A failed body read is treated the same way as bad JSON.
                        onFailure(call, e);
                    }

                } else if (getActivity() != null) {
                    // A fragment left before the answer came has no activity and shows nothing.

                    Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                    Toast.makeText(getActivity(), "Sorry, server has error", Toast.LENGTH_SHORT).show();
                    showFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Runs for network errors and cancellation, and when the catch blocks above
                // forward an exception.
                Log.e("---ON FAILURE---", "FAILED " + t.getLocalizedMessage());
                showFailure();
            }
        });
    }

    /**
     * Sets the error state and resets the count to "0 News" regardless of what the list holds.
     */
    private void showFailure() {
        swipeRefreshLayoutHealth.setRefreshing(false);
        recyclerViewHealth.setVisibility(View.GONE);
        floatingActionButtonTop.hide();
        linearLayoutOnFailure.setVisibility(View.VISIBLE);
        textViewNewsCount.setText("0 News");
    }

    /**
     * An empty stored country code falls back to "id", on the first load and on every refresh.
     */
    private void setCountryParameterFunction() {

        // Calls isEmpty on the result directly, so getCountries has to return a non-null string.
        String countryCode = SessionManager.with(getActivity()).getCountries();
        if (!countryCode.isEmpty()) {
            getCategoryData(countryCode);
        } else {
            getCategoryData("id");
        }
    }

    private void recyclerViewFunction() {

        // The adapter wraps the same list the callback refills, which is how new data reaches the
        // screen.
        homeAdapter = new HomeAdapter(getActivity(), homeDataModelList);

        recyclerViewHealth.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerViewHealth.setAdapter(homeAdapter);
        recyclerViewHealth.setHasFixedSize(true);
        // Keeps one touch from being split across two rows at once.
        recyclerViewHealth.setMotionEventSplittingEnabled(false);
    }

    private void swipeToRefreshFunction() {

        swipeRefreshLayoutHealth.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayoutHealth.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayoutHealth.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The stored country is read again on every pull, so a changed country applies on
                // the next refresh.
                setCountryParameterFunction();
            }
        });
    }

    private void recyclerViewItemCount() {
        // Covers the case where the count is asked for before the adapter exists.
        if (homeAdapter != null) {
            textViewNewsCount.setText(homeAdapter.getItemCount() + " News");
        } else {
            textViewNewsCount.setText("0 News");
        }
    }

    private void recyclerViewScrollFunction() {

        recyclerViewHealth.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Downward scrolling (dy > 0) hides the button and upward scrolling shows it; the
                // visibility checks skip calls that would change nothing.
                if (dy > 0 && floatingActionButtonTop.getVisibility() == View.VISIBLE) {
                    floatingActionButtonTop.hide();
                } else if (dy < 0 && floatingActionButtonTop.getVisibility() != View.VISIBLE) {
                    floatingActionButtonTop.show();
                }
            }
        });
    }

    private void floatingActionButtonTopFunction() {
        floatingActionButtonTop.hide();
        floatingActionButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smoothly scrolls back to the first row.
                recyclerViewHealth.smoothScrollToPosition(0);
            }
        });
    }

    private void setColorThemeHealth() {
        // The value goes through Color.parseColor, which throws IllegalArgumentException if it
        // can't parse the string.
        String colorTheme = SessionManager.with(getActivity()).getColorTheme();
        if (!colorTheme.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(colorTheme));
            // One colour replaces the three resource colours of the spinner.
            swipeRefreshLayoutHealth.setColorSchemeColors(Color.parseColor(colorTheme));
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorTheme)));
        } else {
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    @Override
    public void onResume() {
        // Reapplied on resume so a theme picked elsewhere appears when the user comes back.
        setColorThemeHealth();
        super.onResume();
    }
}
