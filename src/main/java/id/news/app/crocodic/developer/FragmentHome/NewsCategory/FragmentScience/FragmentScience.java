/*
 * Shows a scrolling list of science news for the country stored in SessionManager. The list is
 * fetched from ApiClient as raw JSON and parsed by hand into HomeDataModel objects. onCreateView
 * binds the views, starts the request, then builds ScienceAdapter over homeDataModelList. The
 * fragment fills that one list and the adapter only reads it, so each load clears and refills it
 * and then calls notifyDataSetChanged. Pull-to-refresh repeats the same request; success shows the
 * list, the top button and the item count, while a failed or unreadable answer shows the failure
 * layout and "0 News". The stored theme color is applied at creation and again on each resume.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentScience;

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

public class FragmentScience extends Fragment {

    private RecyclerView recyclerViewScience;
    /**
     * The adapter holds this same object by reference, so it must never be replaced;
     * getCategoryData only clears and refills it.
     */
    private List<HomeDataModel> homeDataModelList;
    private HomeDataModel homeDataModel;
    private ScienceAdapter scienceAdapter;
    private TextView textViewNewsCount;
    private FloatingActionButton floatingActionButtonTop;
    private LinearLayout linearLayoutOnFailure;
    private SwipeRefreshLayout swipeRefreshLayoutScience;
    private AppBarLayout appBarLayout;

    public FragmentScience() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_science, container, false);
        recyclerViewScience = view.findViewById(R.id.recycler_view_science);
        textViewNewsCount = view.findViewById(R.id.text_news_count_science);
        floatingActionButtonTop = view.findViewById(R.id.fab_top_science);
        linearLayoutOnFailure = view.findViewById(R.id.linear_layout_on_failure_science);
        swipeRefreshLayoutScience = view.findViewById(R.id.swipe_to_refresh_science);
        appBarLayout = view.findViewById(R.id.app_bar_science);
        // Created before the request and the adapter so both work on one shared list.
        homeDataModelList = new ArrayList<>();

        // Only enqueues the request. The adapter that its callback notifies is made by
        // recyclerViewFunction on the next call.
        setCountryParameterFunction();

        recyclerViewFunction();

        swipeToRefreshFunction();

        // Runs while the list is still empty, so the label reads "0 News" until a successful
        // response calls it again.
        recyclerViewItemCount();

        recyclerViewScrollFunction();

        // The button starts hidden; only a successful response or an upward scroll shows it.
        floatingActionButtonTopFunction();

        setColorThemeScience();
        return view;
    }

    /**
     * Shows the refresh spinner and requests the science category for the given country. A
     * successful answer is parsed into the list. An unsuccessful status shows the failure layout,
     * and only while the fragment is attached. A network error, or a body that cannot be read or
     * parsed, goes through onFailure.
     */
    private void getCategoryData(String country) {
        swipeRefreshLayoutScience.setRefreshing(true);
        final Call<ResponseBody> result = ApiClient.getClientCategory().getCategory("YOUR_API_KEY",100, country, "science");
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    swipeRefreshLayoutScience.setRefreshing(false);
                    linearLayoutOnFailure.setVisibility(View.GONE);
                    recyclerViewScience.setVisibility(View.VISIBLE);
                    floatingActionButtonTop.show();

                    try {
                        // Clearing first makes a refresh replace the old articles rather than
                        // append to them. If parsing stops partway, the list keeps the articles
                        // read before the bad one.
                        homeDataModelList.clear();
                        // Reads the whole body into one string; a read error raises the
                        // IOException handled below.
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String status = jsonObject.getString("status");
                        // A missing key throws JSONException. The value is only logged; the count
                        // label uses the number of parsed articles instead.
                        int totalSize = jsonObject.getInt("totalResults");

                        Log.e("TOTAL RESULT", "COUNT : " + totalSize);
                        Log.e("SUCCES", "RESPONSE " + status);

                        JSONArray jsonArray = jsonObject.getJSONArray("articles");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectArticle = jsonArray.getJSONObject(i);
                            JSONObject jsonObjectSource = jsonObjectArticle.getJSONObject("source");

                            String name = jsonObjectSource.getString("name");

                            // A missing key throws JSONException, which ends the loop in the
                            // catch below. A JSON null comes back as the text "null"; the
                            // adapter's info dialog checks for this on the author.
                            String author = jsonObjectArticle.getString("author");
                            String title = jsonObjectArticle.getString("title");
                            String description = jsonObjectArticle.getString("description");
                            String url = jsonObjectArticle.getString("url");
                            String urlToImage = jsonObjectArticle.getString("urlToImage");
                            String content = jsonObjectArticle.getString("content");
                            String publishedAt = jsonObjectArticle.getString("publishedAt");

                            homeDataModel = new HomeDataModel();
                            homeDataModel.setName(name);
                            homeDataModel.setAuthor(author);
                            homeDataModel.setTitle(title);
                            homeDataModel.setDescription(description);
                            homeDataModel.setUrl(url);
                            homeDataModel.setUrlToImage(urlToImage);
                            homeDataModel.setContent(content);
                            homeDataModel.setPublishedAt(publishedAt);
                            homeDataModelList.add(homeDataModel);
                        }
                        scienceAdapter.notifyDataSetChanged();
                        // The label follows the adapter's item count, so 20 parsed articles give
                        // "20 News", whatever totalResults said.
                        recyclerViewItemCount();

                    } catch (JSONException e) {
                        Log.e("JSON EXCEPTION", "JSON " + e.getLocalizedMessage());
                        e.printStackTrace();
                        scienceAdapter.notifyDataSetChanged();
                        // Reuses the failure handling: the list is hidden and the label set to "0
                        // News", even if some articles were already added.
                        onFailure(call, e);
                    } catch (IOException e) {
                        Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                        e.printStackTrace();
                        scienceAdapter.notifyDataSetChanged();
                        onFailure(call, e);
                    }
                } else if (getActivity() != null) {
                    // A fragment left before the answer came has no activity and shows nothing.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                            Toast.makeText(getActivity(), "Sorry, server has error", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayoutScience.setRefreshing(false);
                            recyclerViewScience.setVisibility(View.GONE);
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
                swipeRefreshLayoutScience.setRefreshing(false);
                recyclerViewScience.setVisibility(View.GONE);
                floatingActionButtonTop.hide();
                linearLayoutOnFailure.setVisibility(View.VISIBLE);
                textViewNewsCount.setText("0 News");
            }
        });
    }

    /**
     * Uses the stored country code, or "id" when none is stored.
     */
    private void setCountryParameterFunction() {
        String country = SessionManager.with(getActivity()).getCountries();
        if (!country.isEmpty()) {
            getCategoryData(country);
        } else {
            getCategoryData("id");
        }

    }

    private void recyclerViewFunction() {
        scienceAdapter = new ScienceAdapter(getActivity(), homeDataModelList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerViewScience.setLayoutManager(linearLayoutManager);
        recyclerViewScience.setAdapter(scienceAdapter);
        // Tells RecyclerView that item changes do not alter its own size, so it can skip
        // re-measuring itself.
        recyclerViewScience.setHasFixedSize(true);
        // Stops touch events from being split across children, so two items cannot be pressed at
        // once.
        recyclerViewScience.setMotionEventSplittingEnabled(false);
    }

    private void swipeToRefreshFunction() {
        // These colors are replaced by setColorThemeScience when a theme is stored, because that
        // runs later in onCreateView.
        swipeRefreshLayoutScience.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayoutScience.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayoutScience.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reads SessionManager again on each pull, so a country changed since creation is
                // used; the fallback matches setCountryParameterFunction.
                String country = SessionManager.with(getActivity()).getCountries();
                if (!country.isEmpty()) {
                    getCategoryData(country);
                } else {
                    getCategoryData("id");
                }
            }
        });
    }

    /**
     * The adapter is null only before recyclerViewFunction has run.
     */
    private void recyclerViewItemCount() {
        if (scienceAdapter != null) {
            int count = scienceAdapter.getItemCount();
            textViewNewsCount.setText(count + " News");
        } else {
            textViewNewsCount.setText("0 News");
        }
    }

    private void recyclerViewScrollFunction() {
        recyclerViewScience.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means the content moved toward the end of the list. The visibility
                // checks keep hide and show from being called again on every scroll step.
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
                recyclerViewScience.smoothScrollToPosition(0);
            }
        });
    }

    private void setColorThemeScience() {
        // An empty value keeps the layout's colors. Color.parseColor accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException on text it cannot read.
        String color = SessionManager.with(getActivity()).getColorTheme();

        if (!color.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(color));
            swipeRefreshLayoutScience.setColorSchemeColors(Color.parseColor(color));
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        } else {
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    @Override
    public void onResume() {
        // Applied again on each resume, so a theme chosen on another screen shows when the user
        // comes back.
        setColorThemeScience();
        super.onResume();
    }
}
