/*
 * Shows technology headlines for the user's saved country in a pull-to-refresh list. onCreateView
 * finds the views, starts the first request, then wires the adapter, the refresh gesture, the
 * count label, the scroll-driven top button and the saved colour theme. getCategoryData refills
 * the shared homeDataModelList from the JSON answer and tells the adapter, which holds that same
 * list, to redraw. Each outcome switches between the list with its button and the failure layout,
 * and updates the "N News" label. The country comes from SessionManager, falling back to "id",
 * both on first load and on each pull.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory.FragmentTechnology;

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

public class FragmentTechnology extends Fragment {

    /**
     * Bound once in onCreateView; every helper below reads these, so none of them may run before
     * that binding.
     */
    private RecyclerView recyclerViewTechnology;
    private TextView textViewNewsCount;
    private FloatingActionButton floatingActionButtonTop;
    private LinearLayout linearLayoutOnFailure;
    private SwipeRefreshLayout swipeRefreshLayoutTechnology;
    private AppBarLayout appBarLayout;

    /**
     * Scratch reference, replaced for each article while parsing; the list keeps every object that
     * was added.
     */
    private HomeDataModel homeDataModel;
    /**
     * Created once and handed to the adapter by reference, so a refresh clears and refills this
     * same instance instead of replacing it.
     */
    private List<HomeDataModel> homeDataModelList;
    private TechnologyAdapter technologyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_technology, container, false);

        recyclerViewTechnology = view.findViewById(R.id.recycler_view_technology);
        textViewNewsCount = view.findViewById(R.id.text_news_count_technology);
        floatingActionButtonTop = view.findViewById(R.id.fab_top_technology);
        linearLayoutOnFailure = view.findViewById(R.id.linear_layout_on_failure_technology);
        swipeRefreshLayoutTechnology = view.findViewById(R.id.swipe_to_refresh_technology);
        appBarLayout = view.findViewById(R.id.app_bar_technology);

        homeDataModelList = new ArrayList<>();

        // enqueue only queues the request, so its callbacks come after onCreateView has built the
        // adapter in recyclerViewFunction; the callbacks rely on the adapter already existing.
        setCountryParameterFunction();
        recyclerViewFunction();
        swipeToRefreshFunction();
        // The list is still empty here, so the label reads "0 News" until an answer arrives.
        recyclerViewItemCount();
        recyclerViewScrollFunction();
        floatingActionButtonTopFunction();
        // Runs after swipeToRefreshFunction, so a saved theme colour replaces the three spinner
        // colours set there.
        setColorThemeTechnology();
        return view;
    }

    /**
     * Fetches the technology category for countryCode and rebuilds the list from the answer. The
     * spinner is turned on here and turned off again when an answer or a failure arrives.
     */
    private void getCategoryData(String countryCode) {

        swipeRefreshLayoutTechnology.setRefreshing(true);

        ApiClient.getClientCategory().getCategory("YOUR_NEWS_API_KEY", 100, countryCode, "technology").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful HTTP status reaches parsing; any other status goes to the
                // error branch below.
                if (response.isSuccessful()) {
                    swipeRefreshLayoutTechnology.setRefreshing(false);
                    linearLayoutOnFailure.setVisibility(View.GONE);
                    recyclerViewTechnology.setVisibility(View.VISIBLE);
                    floatingActionButtonTop.show();

                    try {

                        // Clearing first makes a refresh replace the previous articles rather than
                        // append to them.
                        homeDataModelList.clear();

                        // string() reads the whole body once and may throw IOException, which is
                        // handled by the second catch.
                        String jsonString = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonString);

                        // status and totalResults are only logged; if totalResults is absent,
                        // getInt throws JSONException before any article is read.
                        String responseSuccess = jsonObject.getString("status");

                        Log.e("TOTAL RESULT", "COUNT : " + jsonObject.getInt("totalResults"));
                        Log.e("SUCCES", "RESPONSE " + responseSuccess);

                        JSONArray jsonArray = jsonObject.getJSONArray("articles");

                        // With getString, a JSON null comes back as the text "null", and a missing
                        // key throws, which stops the loop and lands in the catches below.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject obj = jsonArray.getJSONObject(i);
                            JSONObject source = obj.getJSONObject("source");
                            String nameJSON = source.getString("name");
                            String authorJSON = obj.getString("author");
                            String titleJSON = obj.getString("title");
                            String descJSON = obj.getString("description");
                            String urlJSON = obj.getString("url");
                            String urlImageJSON = obj.getString("urlToImage");
                            String contentJSON = obj.getString("content");
                            String publishedDate = obj.getString("publishedAt");

                            homeDataModel = new HomeDataModel();

                            homeDataModel.setName(nameJSON);
                            homeDataModel.setAuthor(authorJSON);
                            homeDataModel.setTitle(titleJSON);
                            homeDataModel.setDescription(descJSON);
                            homeDataModel.setUrl(urlJSON);
                            homeDataModel.setUrlToImage(urlImageJSON);
                            homeDataModel.setContent(contentJSON);
                            homeDataModel.setPublishedAt(publishedDate);

                            homeDataModelList.add(homeDataModel);
                        }

                        // Redraw, then take the label from the adapter's count, so 20 parsed
                        // articles give "20 News".
                        technologyAdapter.notifyDataSetChanged();
                        recyclerViewItemCount();

                    } catch (JSONException e) {
                        // Articles parsed before the error stay in the list and are redrawn, but
                        // onFailure then hides the list and sets the label to "0 News".
                        Log.e("JSON EXCEPTION", "JSON " + e.getLocalizedMessage());
                        e.printStackTrace();
                        technologyAdapter.notifyDataSetChanged();
                        // Hands the parse error to this callback's own onFailure so that it gets
                        // the same failure layout as a network error.
                        onFailure(call, e);
                    } catch (IOException e) {
                        Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                        e.printStackTrace();
                        technologyAdapter.notifyDataSetChanged();
                        onFailure(call, e);
                    }

                } else if (FragmentTechnology.this.getActivity() != null) {
                    // A fragment left before the answer came has no activity and shows nothing.

                    FragmentTechnology.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                            Toast.makeText(FragmentTechnology.this.getActivity(), "Sorry, server has error", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayoutTechnology.setRefreshing(false);
                            recyclerViewTechnology.setVisibility(View.GONE);
                            floatingActionButtonTop.hide();
                            linearLayoutOnFailure.setVisibility(View.VISIBLE);
                            textViewNewsCount.setText("0 News");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on network errors and on parse errors passed from onResponse; the list
                // contents are left as they are, only hidden.
                Log.e("---ON FAILURE---", "FAILED " + t.getLocalizedMessage());
                swipeRefreshLayoutTechnology.setRefreshing(false);
                recyclerViewTechnology.setVisibility(View.GONE);
                floatingActionButtonTop.hide();
                linearLayoutOnFailure.setVisibility(View.VISIBLE);
                textViewNewsCount.setText("0 News");
            }
        });
    }

    /**
     * An empty saved country falls back to "id"; getCountries must not return null, since isEmpty
     * is called on its result.
     */
    private void setCountryParameterFunction() {
        String country = SessionManager.with(getActivity()).getCountries();
        if(!country.isEmpty()) {
            getCategoryData(country);
        } else {
            getCategoryData("id");
        }
    }

    private void recyclerViewFunction() {
        // The adapter receives the same list instance, so the clear and add calls in
        // getCategoryData appear once notifyDataSetChanged is called.
        technologyAdapter = new TechnologyAdapter(getActivity(), homeDataModelList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerViewTechnology.setLayoutManager(linearLayoutManager);
        recyclerViewTechnology.setAdapter(technologyAdapter);
        recyclerViewTechnology.setHasFixedSize(true);
        // With splitting off, touches are not split across children, so a second finger cannot act
        // on another card at the same time.
        recyclerViewTechnology.setMotionEventSplittingEnabled(false);
    }

    private void swipeToRefreshFunction() {
        swipeRefreshLayoutTechnology.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayoutTechnology.setSize(SwipeRefreshLayout.DEFAULT);
        // Each pull repeats the country lookup, so a country changed elsewhere is used without
        // recreating the fragment.
        swipeRefreshLayoutTechnology.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String country = SessionManager.with(getActivity()).getCountries();
                if(!country.isEmpty()) {
                    getCategoryData(country);
                } else {
                    getCategoryData("id");
                }
            }
        });
    }

    /**
     * The else branch covers a call made before recyclerViewFunction has created the adapter.
     */
    private void recyclerViewItemCount() {
        if(technologyAdapter != null) {
            int itemCount = technologyAdapter.getItemCount();
            textViewNewsCount.setText(itemCount + " News");
        } else {
            textViewNewsCount.setText("0 News");
        }
    }

    private void recyclerViewScrollFunction() {

        recyclerViewTechnology.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy means the list moved toward later items, so the button hides; a
                // negative dy shows it again; zero changes nothing. The visibility checks avoid
                // calling hide or show again on a button already in that state.
                if(dy > 0) {
                    if(floatingActionButtonTop.getVisibility() == View.VISIBLE) {
                        floatingActionButtonTop.hide();
                    }
                } else if(dy < 0) {
                    if(floatingActionButtonTop.getVisibility() != View.VISIBLE) {
                        floatingActionButtonTop.show();
                    }
                }
            }
        });
    }

    private void floatingActionButtonTopFunction() {

        // Starts hidden; a successful response shows it.
        floatingActionButtonTop.hide();
        floatingActionButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Animates back to the first article rather than jumping.
                recyclerViewTechnology.smoothScrollToPosition(0);

            }
        });

    }

    private void setColorThemeTechnology() {

        // A non-empty value must be a string Color.parseColor accepts, such as "#3F51B5",
        // otherwise parseColor throws IllegalArgumentException; an empty value leaves the layout's
        // own colours.
        String colorCode = SessionManager.with(getActivity()).getColorTheme();
        if(!colorCode.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(colorCode));
            swipeRefreshLayoutTechnology.setColorSchemeColors(Color.parseColor(colorCode));
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorCode)));
        } else {
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    @Override
    public void onResume() {
        // Reapplied on every resume, so a theme chosen while this fragment was paused shows on
        // return.
        setColorThemeTechnology();
        super.onResume();
    }
}
