/*
 * Shows a list of sports headlines fetched for the country saved in the session, with
 * pull-to-refresh, a news count and a back-to-top button. onCreateView finds the views, creates
 * the shared homeDataModelList, queues the first request, then builds the adapter over that same
 * list. The Retrofit callback clears and refills the list in place, notifies the adapter and
 * updates the count text. Every failure path (HTTP error, bad JSON, unreadable body, network
 * error) stops the spinner, hides the list and the button, and shows the failure layout with "0
 * News". The color theme from the session is applied on creation and again on each resume.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentSports;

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

public class FragmentSports extends Fragment {

    private RecyclerView recyclerViewSports;
    private SportsAdapter sportsAdapter;
    /**
     * The one list instance shared with SportsAdapter; it is only cleared and refilled, never
     * replaced, so the adapter always sees current data.
     */
    private List<HomeDataModel> homeDataModelList;
    /**
     * Holds only the item most recently built while parsing; each article gets a fresh instance
     * before it is added.
     */
    private HomeDataModel homeDataModel;
    private SwipeRefreshLayout swipeRefreshLayoutSports;
    private TextView textViewNewsCount;
    private FloatingActionButton floatingActionButtonTop;
    private LinearLayout linearLayoutOnFailure;
    private AppBarLayout appBarLayout;

    public FragmentSports() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sports, container, false);

        recyclerViewSports = view.findViewById(R.id.recycler_view_sports);
        textViewNewsCount = view.findViewById(R.id.text_news_count_sports);
        floatingActionButtonTop = view.findViewById(R.id.fab_top_sports);
        linearLayoutOnFailure = view.findViewById(R.id.linear_layout_on_failure_sports);
        swipeRefreshLayoutSports = view.findViewById(R.id.swipe_to_refresh_sports);
        appBarLayout = view.findViewById(R.id.app_bar_sports);

        // Must exist before recyclerViewFunction passes it to the adapter, and before any response
        // can arrive.
        homeDataModelList = new ArrayList<>();

        // Only queues the request; the callback runs later, so the adapter assigned by
        // recyclerViewFunction on the next line is in place when the callback notifies it.
        setCountryParameterFunction();
        recyclerViewFunction();
        swipeToRefreshFunction();
        // Runs before any data has arrived, so the count starts as the empty list's size, shown as
        // "0 News".
        recyclerViewItemCount();
        recyclerViewScrollFunction();
        floatingActionButtonTopFunction();

        // Set color theme
        setColorThemeSports();

        return view;
    }

    private void getCategoryData(String country) {
        // Both the first load and pull-to-refresh start the spinner here; each response path below
        // turns it off.
        swipeRefreshLayoutSports.setRefreshing(true);
        // Passes 100, the country code and the fixed "sports" category to the category endpoint.
        Call<ResponseBody> call = ApiClient.getClientCategory().getCategory("YOUR_NEWS_API_KEY", 100, country, "sports");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only successful HTTP status codes reach parsing; any other status goes to the
                // failure branch below.
                if (response.isSuccessful()){
                    swipeRefreshLayoutSports.setRefreshing(false);
                    linearLayoutOnFailure.setVisibility(View.GONE);
                    recyclerViewSports.setVisibility(View.VISIBLE);
                    floatingActionButtonTop.show();

                    try {
                        // Cleared before parsing so a refresh replaces the old articles instead of
                        // appending to them; if parsing stops midway, the list keeps only the
                        // articles read so far.
                        homeDataModelList.clear();

                        // string() reads the whole body into memory and can throw IOException,
                        // which is handled below.
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        String status = jsonObject.getString("status");

                        // totalResults is only logged; the visible count comes from how many
                        // articles were actually parsed into the list.
                        int totalResult = jsonObject.getInt("totalResults");
                        Log.e("TOTAL RESULT", "COUNT : " + totalResult);
                        Log.e("SUCCES", "RESPONSE " + status);

                        JSONArray jsonArray = jsonObject.getJSONArray("articles");
                        // getString throws JSONException when a key is missing, which ends the
                        // whole loop; a JSON null value comes back as the text "null".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                            JSONObject jsonObjectSource = jsonObjectData.getJSONObject("source");
                            String name = jsonObjectSource.getString("name");
                            String author = jsonObjectData.getString("author");
                            String title = jsonObjectData.getString("title");
                            String description = jsonObjectData.getString("description");
                            String url = jsonObjectData.getString("url");
                            String urlToImage = jsonObjectData.getString("urlToImage");
                            String content = jsonObjectData.getString("content");
                            String publishedAt = jsonObjectData.getString("publishedAt");

                            homeDataModel = new HomeDataModel();
                            homeDataModel.setName(name);
                            homeDataModel.setAuthor(author);
                            homeDataModel.setTitle(title);
                            homeDataModel.setDescription(description);
                            homeDataModel.setUrl(url);
                            homeDataModel.setUrlToImage(urlToImage);
                            homeDataModel.setContent(content);
                            homeDataModel.setPublishedAt(publishedAt);

                            // ADD INTO LIST
                            homeDataModelList.add(homeDataModel);
                        }

                        // REFRESH RECYCLER VIEW ADAPTER
                        sportsAdapter.notifyDataSetChanged();

                        // ITEM COUNT
                        recyclerViewItemCount();
                    }catch (JSONException j){
                        // The adapter is still notified so any partially filled list is drawn,
                        // then the shared failure handler hides it.
                        Log.e("JSON EXCEPTION", "JSON " + j.getLocalizedMessage());
                        j.printStackTrace();
                        sportsAdapter.notifyDataSetChanged();
                        // Calls this callback's own onFailure directly to reuse its view reset.
                        onFailure(call, j);
                    } catch (IOException e) {
                        Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                        e.printStackTrace();
                        sportsAdapter.notifyDataSetChanged();
                        onFailure(call, e);
                    }
                } else if (getActivity() != null) {
                    // A fragment left before the answer came has no activity and shows nothing.
                    // Posts the failure-view updates onto the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                            Toast.makeText(getActivity(), "Sorry, server has error", Toast.LENGTH_SHORT).show();

                            swipeRefreshLayoutSports.setRefreshing(false);
                            recyclerViewSports.setVisibility(View.GONE);
                            floatingActionButtonTop.hide();
                            linearLayoutOnFailure.setVisibility(View.VISIBLE);
                            // Only text and visibility change here; the list keeps whatever
                            // articles it held before.
                            textViewNewsCount.setText("0 News");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("---ON FAILURE---", "FAILED " + t.getLocalizedMessage());
                swipeRefreshLayoutSports.setRefreshing(false);
                recyclerViewSports.setVisibility(View.GONE);
                floatingActionButtonTop.hide();
                linearLayoutOnFailure.setVisibility(View.VISIBLE);
                textViewNewsCount.setText("0 News");
            }
        });
    }

    /**
     * An empty saved country falls back to "id"; either way this starts a load right away.
     */
    private void setCountryParameterFunction(){
        String country = SessionManager.with(getActivity()).getCountries();
        if(!country.isEmpty()){
            getCategoryData(country);
        } else {
            getCategoryData("id");
        }
    }

    private void recyclerViewFunction(){
        sportsAdapter = new SportsAdapter(getActivity(), homeDataModelList);
        // Vertical, not reversed, so the first article sits at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewSports.setLayoutManager(linearLayoutManager);
        recyclerViewSports.setAdapter(sportsAdapter);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so data
        // changes need not resize it.
        recyclerViewSports.setHasFixedSize(true);
        // Stops one multi-touch gesture from being split across two cards, so two items cannot
        // react to one gesture at once.
        recyclerViewSports.setMotionEventSplittingEnabled(false);
    }

    private void swipeToRefreshFunction(){
        // These resource colors are replaced by setColorThemeSports, which runs afterwards,
        // whenever a theme is saved.
        swipeRefreshLayoutSports.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayoutSports.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayoutSports.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same country rule as setCountryParameterFunction, read again so a country
                // changed since creation is used.
                String country = SessionManager.with(getActivity()).getCountries();
                if(!country.isEmpty()){
                    getCategoryData(country);
                } else {
                    getCategoryData("id");
                }
            }
        });
    }

    private void recyclerViewItemCount(){
        // Null guard covers any call before the adapter exists; with 37 parsed articles the text
        // reads "37 News".
        if(sportsAdapter != null){
            int All = sportsAdapter.getItemCount();
            textViewNewsCount.setText(All + " News");
        } else {
            textViewNewsCount.setText("0 News");
        }
    }

    private void recyclerViewScrollFunction(){
        recyclerViewSports.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the user is scrolling down the list, which hides the button;
                // scrolling back up shows it. The visibility checks keep hide and show from being
                // called again while already in that state.
                if (dy > 0 && floatingActionButtonTop.getVisibility() == View.VISIBLE) {
                    floatingActionButtonTop.hide();
                } else if (dy < 0 && floatingActionButtonTop.getVisibility() != View.VISIBLE) {
                    floatingActionButtonTop.show();
                }
            }
        });
    }

    private void floatingActionButtonTopFunction() {
        // Starts hidden; a successful response or an upward scroll shows it.
        floatingActionButtonTop.hide();
        floatingActionButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates back to the first article rather than jumping.
                recyclerViewSports.smoothScrollToPosition(0);
            }
        });
    }

    private void setColorThemeSports() {
        // The theme is a color string that Color.parseColor accepts; a non-empty string it cannot
        // parse throws IllegalArgumentException.
        String colorTheme = SessionManager.with(getActivity()).getColorTheme();
        if(!colorTheme.isEmpty()){
            appBarLayout.setBackgroundColor(Color.parseColor(colorTheme));
            swipeRefreshLayoutSports.setColorSchemeColors(Color.parseColor(colorTheme));

            // Floating Button Top
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorTheme)));
        } else {
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    @Override
    public void onResume() {
        // Applied on every resume so a theme changed elsewhere shows without rebuilding the
        // fragment.
        setColorThemeSports();
        super.onResume();
    }
}
