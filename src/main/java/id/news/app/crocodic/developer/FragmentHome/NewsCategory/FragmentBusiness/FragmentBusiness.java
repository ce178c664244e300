/*
 * Loads business-category headlines for the country stored in SessionManager and shows them in a
 * list backed by BusinessAdapter. onCreateView finds the views, creates the empty article list and
 * runs the setup steps. The request in getCategoryData is queued before the adapter exists, and
 * its callback uses that adapter when it runs later. A successful answer is parsed into
 * HomeDataModel objects in the list shared with the adapter, and the "N News" label is updated. An
 * error answer, a network failure or a parse error hides the list and shows the failure layout
 * with "0 News". Pull-to-refresh repeats the request, and the scroll-to-top button and the color
 * theme are handled separately.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentBusiness;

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

public class FragmentBusiness extends Fragment {

    private RecyclerView recyclerViewBusiness;
    private BusinessAdapter businessAdapter;
    /**
     * Used only as the object for the article being built inside the parse loop.
     */
    private HomeDataModel homeDataModel;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place. Assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<HomeDataModel> homeDataModelList;
    private FloatingActionButton floatingActionButtonTop;
    private SwipeRefreshLayout swipeRefreshLayoutBusiness;
    private LinearLayout linearLayoutOnFailure;
    private AppBarLayout appBarLayout;
    private TextView textViewNewsCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_business, container, false);

        recyclerViewBusiness = view.findViewById(R.id.recycler_view_business);
        textViewNewsCount = view.findViewById(R.id.text_news_count_business);
        floatingActionButtonTop = view.findViewById(R.id.fab_top_business);
        linearLayoutOnFailure = view.findViewById(R.id.linear_layout_on_failure_business);
        swipeRefreshLayoutBusiness = view.findViewById(R.id.swipe_to_refresh_business);
        appBarLayout = view.findViewById(R.id.app_bar_business);

        // Must exist before recyclerViewFunction hands it to the adapter.
        homeDataModelList = new ArrayList<>();

        // getCategoryData only queues the call, so recyclerViewFunction still creates the adapter
        // before the response callback can use it. setColorThemeBusiness runs last so a stored
        // theme replaces the default refresh colors set in swipeToRefreshFunction. The count call
        // here finds an empty list and shows "0 News".
        setCountryParameterFunction();
        recyclerViewFunction();
        swipeToRefreshFunction();
        recyclerViewItemCount();
        recyclerViewScrollFunction();
        floatingActionButtonTopFunction();
        setColorThemeBusiness();

        return view;
    }

    private void getCategoryData(String countryCode) {

        // The spinner is shown for the whole request; the success path, the error path and
        // onFailure each turn it off.
        swipeRefreshLayoutBusiness.setRefreshing(true);

        Call<ResponseBody> call = ApiClient.getClientCategory().getCategory
                ("YOUR_NEWS_API_KEY", 100, countryCode, "business");

        // enqueue runs the call in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, which is why they touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    // The list view is switched on before parsing; a JSON or IO error then shows
                    // the failure layout through onFailure.
                    swipeRefreshLayoutBusiness.setRefreshing(false);
                    linearLayoutOnFailure.setVisibility(View.GONE);
                    recyclerViewBusiness.setVisibility(View.VISIBLE);
                    floatingActionButtonTop.show();

                    try {
                        // Clearing first makes a refresh replace the articles instead of adding to
                        // them. If parsing fails part way, the list keeps the articles read so
                        // far, but onFailure then hides the list.
                        homeDataModelList.clear();
                        // The body can be read only once, and reading it can throw the IOException
                        // handled below.
                        String jsonResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonResponse);

                        String status = jsonObject.getString("status");
                        int total = jsonObject.getInt("totalResults");
                        Log.e("TOTAL RESULT", "COUNT : " + total);
                        Log.e("SUCCES", "RESPONSE " + status);

                        JSONArray jsonArray = jsonObject.getJSONArray("articles");
                        // getString throws JSONException when a key is missing, so one article
                        // without a field stops the loop and sends the whole load to the failure
                        // view.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectArticle = jsonArray.getJSONObject(i);
                            JSONObject jsonObjectSource = jsonObjectArticle.getJSONObject("source");
                            String name = jsonObjectSource.getString("name");
                            String author = jsonObjectArticle.getString("author");
                            String title = jsonObjectArticle.getString("title");
                            String description = jsonObjectArticle.getString("description");
                            String url = jsonObjectArticle.getString("url");
                            String urlImage = jsonObjectArticle.getString("urlToImage");
                            String content = jsonObjectArticle.getString("content");
                            String publishedAt = jsonObjectArticle.getString("publishedAt");

                            homeDataModel = new HomeDataModel();
                            homeDataModel.setName(name);
                            homeDataModel.setAuthor(author);
                            homeDataModel.setTitle(title);
                            homeDataModel.setDescription(description);
                            homeDataModel.setUrl(url);
                            homeDataModel.setUrlToImage(urlImage);
                            homeDataModel.setContent(content);
                            homeDataModel.setPublishedAt(publishedAt);
                            homeDataModelList.add(homeDataModel);
                        }

                        businessAdapter.notifyDataSetChanged();
                        // Sets the label from the new list size; for example, 20 parsed articles
                        // give "20 News".
                        recyclerViewItemCount();

                    } catch (JSONException e) {
                        Log.e("JSON EXCEPTION", "JSON " + e.getLocalizedMessage());
                        e.printStackTrace();
                        businessAdapter.notifyDataSetChanged();
                        // Reuses this callback's own failure handling, so parse errors and network
                        // errors leave the screen in the same state.
                        onFailure(call, e);
                    } catch (IOException e) {
                        Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                        e.printStackTrace();
                        businessAdapter.notifyDataSetChanged();
                        onFailure(call, e);
                    }

                }else if (getActivity() != null) {
                    // A fragment left before the answer came has no activity and shows nothing.

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                            Toast.makeText(getActivity(), "Sorry, server has error", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayoutBusiness.setRefreshing(false);
                            recyclerViewBusiness.setVisibility(View.GONE);
                            floatingActionButtonTop.hide();
                            linearLayoutOnFailure.setVisibility(View.VISIBLE);
                            textViewNewsCount.setText("0 News");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Resets every part the success path switched on: spinner off, list and button
                // hidden, failure layout shown, count set to "0 News".
                Log.e("---ON FAILURE---", "FAILED " + t.getLocalizedMessage());
                swipeRefreshLayoutBusiness.setRefreshing(false);
                recyclerViewBusiness.setVisibility(View.GONE);
                floatingActionButtonTop.hide();
                linearLayoutOnFailure.setVisibility(View.VISIBLE);
                textViewNewsCount.setText("0 News");
            }
        });
    }
    
    private void setCountryParameterFunction(){

        // An empty stored country falls back to "id". The same choice is repeated in the refresh
        // listener, so a change to the default must be made in both places.
        String countryCode = SessionManager.with(getActivity()).getCountries();
        if (!countryCode.isEmpty()){
            getCategoryData(countryCode);
        } else {
            getCategoryData("id");
        }
    }

    private void recyclerViewFunction(){

        // Created over the list the response callback fills, with a vertical layout manager.
        businessAdapter = new BusinessAdapter(getActivity(), homeDataModelList);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewBusiness.setLayoutManager(linearLayoutManager);
        recyclerViewBusiness.setAdapter(businessAdapter);
        recyclerViewBusiness.setHasFixedSize(true);
        // Stops touches from being split between cards, so only one card takes a gesture at a
        // time.
        recyclerViewBusiness.setMotionEventSplittingEnabled(false);
    }

    private void swipeToRefreshFunction(){

        // These default colors are replaced by setColorThemeBusiness whenever a theme color is
        // stored.
        swipeRefreshLayoutBusiness.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);

        swipeRefreshLayoutBusiness.setSize(SwipeRefreshLayout.DEFAULT);

        // Pulling down runs the same request again for the currently stored country, so a country
        // changed elsewhere takes effect on refresh.
        swipeRefreshLayoutBusiness.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                String countryCode = SessionManager.with(getActivity()).getCountries();
                if (!countryCode.isEmpty()){
                    getCategoryData(countryCode);
                } else {
                    getCategoryData("id");
                }

            }
        });
    }

    /**
     * The null branch covers calls made before recyclerViewFunction has created the adapter.
     */
    private void recyclerViewItemCount(){
        if (businessAdapter != null){
            int itemCount = businessAdapter.getItemCount();
            textViewNewsCount.setText(itemCount + " News");
        } else {
            textViewNewsCount.setText("0 News");
        }
    }

    private void recyclerViewScrollFunction(){

        recyclerViewBusiness.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy above zero means the list moved toward later items, so the button hides, and
                // a move back shows it. The visibility checks stop hide and show from being called
                // again on every scroll event.
                if (dy > 0 && floatingActionButtonTop.getVisibility() == View.VISIBLE){
                    floatingActionButtonTop.hide();
                } else if (dy < 0 && floatingActionButtonTop.getVisibility() != View.VISIBLE){
                    floatingActionButtonTop.show();
                }
            }
        });
    }

    private void floatingActionButtonTopFunction(){
        // Hidden at start; a successful response shows it.
        floatingActionButtonTop.hide();
        floatingActionButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates back to the first article.
                recyclerViewBusiness.smoothScrollToPosition(0);
            }
        });
    }

    private void setColorThemeBusiness(){
        // The stored value must be a color string that Color.parseColor accepts, such as a #
        // followed by hex digits. It tints the app bar, the refresh spinner and the button
        // together.
        String colorTheme = SessionManager.with(getActivity()).getColorTheme();
        if (!colorTheme.isEmpty()){
            appBarLayout.setBackgroundColor(Color.parseColor(colorTheme));
            swipeRefreshLayoutBusiness.setColorSchemeColors(Color.parseColor(colorTheme));
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorTheme)));
        } else {
            Log.e("COLOR CODE", "IS EMPTY");
        }

    }

    @Override
    public void onResume() {
        // Applies the stored theme again on each resume, so a color chosen on another screen shows
        // on return.
        setColorThemeBusiness();
        super.onResume();
    }
}
