/*
 * Shows a scrollable list of news articles for one country, fetched from a news web service, and
 * keeps it in step with a country code and display name held by SessionManager. onCreateView finds
 * the views and starts a fetch with the stored code, or "id" when none is stored. It then builds
 * the HomeAdapter over the shared homeDataModelList and wires the refresh gesture, the
 * scroll-driven top button, the country chooser and the options menu. getNewsData is the single
 * data path: its callback clears and refills the shared list, notifies the adapter and updates the
 * "N News" label, or switches to the failure layout. Choosing a country in the dialog writes both
 * session values and then refetches and relabels, while onResume reapplies the stored theme colour
 * and country name.
 */
package id.news.app.crocodic.developer.FragmentHome;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tooltip.Tooltip;

import id.news.app.crocodic.developer.FragmentHome.GoogleNews.GoogleNews;
import id.news.app.crocodic.developer.FragmentHome.NewsCategory.NewsCategory;
import id.news.app.crocodic.developer.FragmentHome.SearchNews.SearchNews;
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
 * Each view field below is assigned once in onCreateView, and the listeners and network callbacks
 * set up there read these fields later, so they always refer to the views of the layout inflated
 * there.
 */
public class FragmentHome extends Fragment {

    /**
     * Gets the stored theme colour in setColorThemeHome, together with toolbarHome, the refresh
     * spinner and the top button.
     */
    private AppBarLayout appBarLayout;
    private RecyclerView recyclerViewHome;
    private FloatingActionButton floatingActionButtonTop;
    /**
     * textViewNewsCount shows "<count> News", and each failure path writes "0 News" into it;
     * textViewCountryName shows the session country name, or "Indonesia" when none is stored.
     */
    private TextView textViewNewsCount, textViewCountryName;
    private RelativeLayout relativeLayoutChooseCountry, relativeLayoutOptions;
    /**
     * Shown in place of the list, with the top button hidden, whenever a fetch fails, and hidden
     * again by the next successful response.
     */
    private LinearLayout linearLayoutOnFailure;
    /**
     * Its spinner is turned on at the start of each fetch and off in each outcome of the callback;
     * pulling it down also starts a fetch.
     */
    private SwipeRefreshLayout swipeRefreshLayoutHome;
    private Toolbar toolbarHome;
    /**
     * Created once in recyclerViewFunction over homeDataModelList; it is null only before that
     * call, which is the case recyclerViewItemCount checks for.
     */
    private HomeAdapter homeAdapter;
    /**
     * Holds only the model built in the latest pass of the parse loop; each pass makes a new
     * object before adding it, so list entries are never shared between positions.
     */
    private HomeDataModel homeDataModel;
    /**
     * The one list backing the adapter; getNewsData's callback clears and refills it in place and
     * then notifies the adapter.
     */
    private List<HomeDataModel> homeDataModelList;

    /**
     * Inflates the layout and runs the setup steps in an order that some of them rely on, then
     * returns the view for the fragment to attach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerViewHome = view.findViewById(R.id.recycler_view_home);
        linearLayoutOnFailure = view.findViewById(R.id.linear_layout_on_failure);
        swipeRefreshLayoutHome = view.findViewById(R.id.swipe_to_refresh_home);
        textViewNewsCount = view.findViewById(R.id.text_news_count);
        toolbarHome = view.findViewById(R.id.tool_bar_home);
        floatingActionButtonTop = view.findViewById(R.id.fab_top_home);
        relativeLayoutChooseCountry = view.findViewById(R.id.relative_layout_image_choose_country_home);
        appBarLayout = view.findViewById(R.id.app_bar_home);
        textViewCountryName = view.findViewById(R.id.text_country_name_home);
        relativeLayoutOptions = view.findViewById(R.id.relative_layout_image_options);

        // This is the only assignment of the list. The adapter is built with this same object in
        // recyclerViewFunction, and later updates only clear and add to it, so replacing it would
        // leave the adapter on the old list.
        homeDataModelList = new ArrayList<>();

        // The fetch starts before recyclerViewFunction creates homeAdapter, and the callbacks call
        // homeAdapter, so this relies on the enqueued call answering only after onCreateView has
        // finished.
        setCountryParameterFunction();
        recyclerViewFunction();
        swipeToRefreshFunction();
        // Runs here on the still empty list, so the label reads "0 News" until the first response
        // is handled.
        recyclerViewItemCount();
        // This must run after swipeToRefreshFunction: a stored theme colour replaces the three
        // resource colours set there with a single colour.
        setColorThemeHome();
        recyclerViewScrollFunction();
        floatingActionButtonTopFunction();
        relativeLayoutChooseCountryFunction();
        // Fills the country label from the session; onResume repeats this every time the fragment
        // comes back.
        setTextCountryName();
        relativeLayoutOptionsFunction();

        return view;
    }

    /**
     * Fetches articles for a two-letter country code such as "id" or "us" and rebuilds the list
     * from the reply. The callers are the initial load, the pull-to-refresh listener and each
     * country choice in the dialog. Each successful reply clears and replaces the whole list, so
     * when several fetches overlap, the successful reply handled last decides what is shown.
     */
    private void getNewsData(final String country) {

        // Turns the spinner on for programmatic fetches as well, not only when the user pulls the
        // list.
        swipeRefreshLayoutHome.setRefreshing(true);

        // The country, the key string and 100 are passed to getNews as they stand, and the raw
        // ResponseBody is parsed by hand below instead of by a converter.
        ApiClient.getClientNews().getNews(country, "YOUR_NEWS_API_KEY", 100).enqueue(new Callback<ResponseBody>() {

            // Handles every reply that carries an HTTP status: codes in the success range go
            // through the parser, and any other code shows the failure state with a toast.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // isSuccessful is true only for HTTP codes 200 to 299; for example, a 401 or 500
                // goes to the else branch below.
                if (response.isSuccessful()) {

                    // The success UI state is applied before parsing. If the body then fails to
                    // parse, the catches below hand over to onFailure's failure state.
                    swipeRefreshLayoutHome.setRefreshing(false);
                    linearLayoutOnFailure.setVisibility(View.GONE);
                    recyclerViewHome.setVisibility(View.VISIBLE);
                    floatingActionButtonTop.show();

                    // The list is cleared inside the try, before the body is read, so any error
                    // from here on leaves it empty or only partly filled.
                    try {

                        // Clearing list before inserting data
                        homeDataModelList.clear();

                        // string() reads the whole body into memory and can throw IOException,
                        // which the second catch handles.
                        String jsonResponse = response.body().string();
                        JSONObject jsonObjectResponse = new JSONObject(jsonResponse);

                        // status and totalResults are only logged, but a missing key still throws
                        // JSONException and sends the reply down the failure path. The label count
                        // comes from the adapter, not from totalResults.
                        String status = jsonObjectResponse.getString("status");
                        int totalResult = jsonObjectResponse.getInt("totalResults");
                        Log.e("TOTAL RESULT", "COUNT : " + totalResult);
                        Log.e("SUCCES", "RESPONSE " + status);
                        // A reply without an "articles" array fails here, after the list has been
                        // cleared, so the catch notifies the adapter with an empty list.
                        JSONArray jsonArray = jsonObjectResponse.getJSONArray("articles");

                        // Every field is read with getString, so an article that lacks any of
                        // these keys throws: the loop stops, the list keeps only the earlier
                        // articles, and the catch takes over. For example, if article 5 of 20
                        // lacks "content", articles 0 to 4 stay in the list while the failure
                        // layout is shown.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // The source name is nested in the "source" object, so a missing or
                            // non-object "source" also throws.
                            JSONObject sourceObject = jsonObject.getJSONObject("source");
                            String name = sourceObject.getString("name");
                            String author = jsonObject.getString("author");
                            String title = jsonObject.getString("title");
                            String description = jsonObject.getString("description");
                            String url = jsonObject.getString("url");
                            String urlToImage = jsonObject.getString("urlToImage");
                            String content = jsonObject.getString("content");
                            String publishedAt = jsonObject.getString("publishedAt");

                            // Setting the data to the model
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

                        // A single notify after the whole loop. If parsing throws partway, the
                        // catches below notify instead.
                        homeAdapter.notifyDataSetChanged();
                        // Refreshes the label from the adapter's count; for example, 20 parsed
                        // articles give "20 News".
                        recyclerViewItemCount();

                    } catch (JSONException e) {
                        // Parse and read errors show the failure layout, like onFailure, without a
                        // toast.
                        Log.e("JSON EXCEPTION", "JSON " + e.getLocalizedMessage());
                        e.printStackTrace();
                        homeAdapter.notifyDataSetChanged();
                        // The adapter is notified first, so the RecyclerView holds the cleared or
                        // partly filled list while it is hidden. The list is not emptied again
                        // here, and onFailure is called directly with the same Call to reuse its
                        // end state.
                        onFailure(call, e);

                    } catch (IOException e) {
                        Log.e("IO EXCEPTION", "IO " + e.getLocalizedMessage());
                        e.printStackTrace();
                        homeAdapter.notifyDataSetChanged();
                        onFailure(call, e);
                    }

                } else if (getActivity() != null) {
                    // A fragment left before the answer came has no activity and shows nothing.

                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            Log.e("---RUN ON UI THREAD---", "RESPONSE ISN'T SUCCES");
                            Toast.makeText(getActivity(), "Sorry, server has error", Toast.LENGTH_SHORT).show();
                            swipeRefreshLayoutHome.setRefreshing(false);
                            recyclerViewHome.setVisibility(View.GONE);
                            floatingActionButtonTop.hide();
                            linearLayoutOnFailure.setVisibility(View.VISIBLE);
                            // The list keeps whatever the previous fetch left in it but stays
                            // hidden; only the label is reset to zero.
                            textViewNewsCount.setText("0 News");
                        }
                    });
                }
            }

            // Besides the library's own calls, both catches in onResponse invoke this directly, so
            // t can also be a JSONException or an IOException raised while parsing.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // This is reached on network errors, when the call cannot complete or when the
                // body can't be read, never for HTTP error codes. No toast is shown here, only the
                // failure layout.
                Log.e("---ON FAILURE---", "FAILED " + t.getLocalizedMessage());
                swipeRefreshLayoutHome.setRefreshing(false);
                recyclerViewHome.setVisibility(View.GONE);
                floatingActionButtonTop.hide();
                linearLayoutOnFailure.setVisibility(View.VISIBLE);
                // Ends in the same view state as the non-success branch of onResponse, except that
                // no toast is shown.
                textViewNewsCount.setText("0 News");
            }
        });
    }

    // Checking if the session isn't empty, set the session value of country as the parameter country. otherwise, the default country is Indonesia
    private void setCountryParameterFunction() {

        // The stored code is written by the country dialog through setCountries and read again on
        // each pull-to-refresh.
        String countryParameter = SessionManager.with(getActivity()).getCountries();

        // An empty value means no country code is stored, so the code "id" is used, which matches
        // the "Indonesia" fallback in setTextCountryName.
        if (!countryParameter.isEmpty()) {

            getNewsData(countryParameter);

        } else {

            getNewsData("id");
        }
    }

    /**
     * Attaches a vertical, non-reversed list to the RecyclerView; it must run before any response
     * is handled, because the callbacks call homeAdapter.
     */
    private void recyclerViewFunction() {

        // Takes the activity as context and the shared list object; the adapter is built only here
        // and afterwards only receives change notifications.
        homeAdapter = new HomeAdapter(getActivity(), homeDataModelList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewHome.setLayoutManager(layoutManager);
        recyclerViewHome.setAdapter(homeAdapter);
        // setHasFixedSize(true) tells RecyclerView that changes to the adapter's contents do not
        // change the RecyclerView's own size, so it can skip relaying itself out on each update.
        recyclerViewHome.setHasFixedSize(true);
        // With motion event splitting off, a multi-finger touch is not delivered to two list items
        // at once.
        recyclerViewHome.setMotionEventSplittingEnabled(false);
    }

    /**
     * Sets the spinner look and the pull action; the three resource colours apply only while no
     * theme colour is stored, because setColorThemeHome runs afterwards.
     */
    private void swipeToRefreshFunction() {

        swipeRefreshLayoutHome.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorAccent);
        swipeRefreshLayoutHome.setSize(SwipeRefreshLayout.DEFAULT);
        // A pull repeats the country choice of the initial load, reading the session again so that
        // a country picked in the dialog since creation is used.
        swipeRefreshLayoutHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                String countryParameter = SessionManager.with(getActivity()).getCountries();

                if (!countryParameter.isEmpty()) {

                    getNewsData(countryParameter);

                } else {

                    getNewsData("id");
                }
            }
        });
    }

    /**
     * Sets the label from the count the adapter reports, so it reflects the list as of the last
     * notify.
     */
    private void recyclerViewItemCount() {

        // homeAdapter is null only if this runs before recyclerViewFunction; onCreateView calls it
        // afterwards, so the else branch only guards that order.
        if (homeAdapter != null) {

            int count = homeAdapter.getItemCount();

            // For example, 37 items give "37 News".
            textViewNewsCount.setText(count + " News");

        } else {

            textViewNewsCount.setText("0 News");
        }
    }

    // Listening when the recycler view scrolls
    // If scrolled up, the floating action button will show, otherwise it will hide
    private void recyclerViewScrollFunction() {

        // dy is the vertical scroll distance for this event: positive when the list moves toward
        // later items, negative toward earlier ones, and zero for horizontal-only or layout-driven
        // changes, which neither branch handles.
        recyclerViewHome.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling Down
                if (dy > 0 &&
                        floatingActionButtonTop.getVisibility() == View.VISIBLE) {

                    floatingActionButtonTop.hide();
                }

                // Scrolling Up
                else if (dy < 0 &&
                        floatingActionButtonTop.getVisibility() != View.VISIBLE) {

                    floatingActionButtonTop.show();
                }
            }
        });
    }

    /**
     * The button starts hidden and appears only after a successful response or an upward scroll; a
     * tap animates the list back to the first article.
     */
    private void floatingActionButtonTopFunction() {

        // Starts hidden over the still empty list; onResponse shows it once a successful reply is
        // handled.
        floatingActionButtonTop.hide();

        floatingActionButtonTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // smoothScrollToPosition animates through the items in between, unlike the instant
                // scrollToPosition used after a country choice.
                recyclerViewHome.smoothScrollToPosition(0);
            }
        });
    }

    /**
     * A tap on the country area builds and opens a new chooser dialog each time, and a long press
     * shows a tooltip instead.
     */
    private void relativeLayoutChooseCountryFunction() {

        relativeLayoutChooseCountry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Creating alert dialog builder
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                // Inflate custom layout view
                View viewInflate = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_choose_country, null);

                // Setting custom view on alert dialog builder
                alertDialogBuilder.setView(viewInflate);

                // Creating variable for find id from custom view
                ListView listViewShowCountryData = viewInflate.findViewById(R.id.list_view_choose_country);

                // Creating alert dialog from alert dialog builder
                final AlertDialog alertDialog = alertDialogBuilder.create();
                // A tap outside the dialog closes it without changing the stored country.
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

                // Setting the adapter on list view on created dialog
                ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(
                        getActivity(),
                        android.R.layout.simple_list_item_1,
                        getResources().getStringArray(R.array.country_data_list)) {

                    // Reuses the default row view and only restyles its text1 TextView to 16dp
                    // black text; the style is set on every call because rows are recycled through
                    // convertView.
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        View view = super.getView(position, convertView, parent);

                        // Get the TextView of the child View
                        TextView textView = view.findViewById(android.R.id.text1);

                        // Set the text size of TextView
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                        // Change the text color of items in ListView
                        textView.setTextColor(getResources().getColor(android.R.color.black));

                        // Return the view
                        return view;
                    }
                };
                // Attached after the dialog is shown; the ListView builds its rows from the
                // adapter once it is set.
                listViewShowCountryData.setAdapter(countryAdapter);

                // On Item Click Listener For List View
                listViewShowCountryData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position is the row index in R.array.country_data_list, so that array
                        // must list the country names in the same order as these cases; the 52
                        // cases cover positions 0 to 51. A position with no case leaves the dialog
                        // open and changes nothing. For example, tapping row 18 stores "id" and
                        // "Indonesia" and fetches for "id".
                        switch (position) {

                            // Each case follows the same steps: store the code, fetch for it,
                            // store the display name, refresh the label from the session, close
                            // the dialog and jump the list to its top.
                            case 0:
                                // Setting New Value On Session
                                SessionManager.with(getActivity()).setCountries("ar");
                                // The fetch takes the code as an argument, so it does not depend
                                // on the session write above; later refreshes reuse the stored
                                // copy.
                                getNewsData("ar");
                                SessionManager.with(getActivity()).setCountryName("Argentina");
                                // Runs after setCountryName, so the label reads the new name back
                                // from the session.
                                setTextCountryName();
                                alertDialog.dismiss();
                                // The scroll happens at once, while the list still shows the
                                // previous country's articles; the new ones replace them when the
                                // reply is handled.
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 1:
                                SessionManager.with(getActivity()).setCountries("au");
                                getNewsData("au");
                                SessionManager.with(getActivity()).setCountryName("Australia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 2:
                                SessionManager.with(getActivity()).setCountries("at");
                                getNewsData("at");
                                SessionManager.with(getActivity()).setCountryName("Austria");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 3:
                                SessionManager.with(getActivity()).setCountries("be");
                                getNewsData("be");
                                SessionManager.with(getActivity()).setCountryName("Belgium");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 4:
                                SessionManager.with(getActivity()).setCountries("br");
                                getNewsData("br");
                                SessionManager.with(getActivity()).setCountryName("Brazil");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 5:
                                SessionManager.with(getActivity()).setCountries("bg");
                                getNewsData("bg");
                                SessionManager.with(getActivity()).setCountryName("Bulgaria");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 6:
                                SessionManager.with(getActivity()).setCountries("ca");
                                getNewsData("ca");
                                SessionManager.with(getActivity()).setCountryName("Canada");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 7:
                                SessionManager.with(getActivity()).setCountries("cn");
                                getNewsData("cn");
                                SessionManager.with(getActivity()).setCountryName("China");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 8:
                                SessionManager.with(getActivity()).setCountries("co");
                                getNewsData("co");
                                SessionManager.with(getActivity()).setCountryName("Colombia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 9:
                                SessionManager.with(getActivity()).setCountries("cu");
                                getNewsData("cu");
                                SessionManager.with(getActivity()).setCountryName("Cuba");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 10:
                                SessionManager.with(getActivity()).setCountries("cz");
                                getNewsData("cz");
                                SessionManager.with(getActivity()).setCountryName("Czech Republic");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 11:
                                SessionManager.with(getActivity()).setCountries("eg");
                                getNewsData("eg");
                                SessionManager.with(getActivity()).setCountryName("Egypt");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 12:
                                SessionManager.with(getActivity()).setCountries("fr");
                                getNewsData("fr");
                                SessionManager.with(getActivity()).setCountryName("France");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 13:
                                SessionManager.with(getActivity()).setCountries("de");
                                getNewsData("de");
                                SessionManager.with(getActivity()).setCountryName("Germany");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 14:
                                SessionManager.with(getActivity()).setCountries("gr");
                                getNewsData("gr");
                                SessionManager.with(getActivity()).setCountryName("Greece");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 15:
                                SessionManager.with(getActivity()).setCountries("hk");
                                getNewsData("hk");
                                SessionManager.with(getActivity()).setCountryName("Hong Kong");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 16:
                                SessionManager.with(getActivity()).setCountries("hu");
                                getNewsData("hu");
                                SessionManager.with(getActivity()).setCountryName("Hungary");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 17:
                                SessionManager.with(getActivity()).setCountries("in");
                                getNewsData("in");
                                SessionManager.with(getActivity()).setCountryName("India");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 18:
                                SessionManager.with(getActivity()).setCountries("id");
                                getNewsData("id");
                                SessionManager.with(getActivity()).setCountryName("Indonesia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 19:
                                SessionManager.with(getActivity()).setCountries("ie");
                                getNewsData("ie");
                                SessionManager.with(getActivity()).setCountryName("Ireland");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 20:
                                SessionManager.with(getActivity()).setCountries("it");
                                getNewsData("it");
                                SessionManager.with(getActivity()).setCountryName("Italy");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 21:
                                SessionManager.with(getActivity()).setCountries("jp");
                                getNewsData("jp");
                                SessionManager.with(getActivity()).setCountryName("Japan");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 22:
                                SessionManager.with(getActivity()).setCountries("lv");
                                getNewsData("lv");
                                SessionManager.with(getActivity()).setCountryName("Latvia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 23:
                                SessionManager.with(getActivity()).setCountries("lt");
                                getNewsData("lt");
                                SessionManager.with(getActivity()).setCountryName("Lithuania");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 24:
                                SessionManager.with(getActivity()).setCountries("mx");
                                getNewsData("mx");
                                SessionManager.with(getActivity()).setCountryName("Mexico");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 25:
                                SessionManager.with(getActivity()).setCountries("ma");
                                getNewsData("ma");
                                SessionManager.with(getActivity()).setCountryName("Morocco");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 26:
                                SessionManager.with(getActivity()).setCountries("nl");
                                getNewsData("nl");
                                SessionManager.with(getActivity()).setCountryName("Netherlands");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 27:
                                SessionManager.with(getActivity()).setCountries("nz");
                                getNewsData("nz");
                                SessionManager.with(getActivity()).setCountryName("New Zealand");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 28:
                                SessionManager.with(getActivity()).setCountries("ng");
                                getNewsData("ng");
                                SessionManager.with(getActivity()).setCountryName("Nigeria");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 29:
                                SessionManager.with(getActivity()).setCountries("no");
                                getNewsData("no");
                                SessionManager.with(getActivity()).setCountryName("Norway");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 30:
                                SessionManager.with(getActivity()).setCountries("ph");
                                getNewsData("ph");
                                SessionManager.with(getActivity()).setCountryName("Philippines");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 31:
                                SessionManager.with(getActivity()).setCountries("pl");
                                getNewsData("pl");
                                SessionManager.with(getActivity()).setCountryName("Poland");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 32:
                                SessionManager.with(getActivity()).setCountries("pt");
                                getNewsData("pt");
                                SessionManager.with(getActivity()).setCountryName("Portugal");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 33:
                                SessionManager.with(getActivity()).setCountries("ro");
                                getNewsData("ro");
                                SessionManager.with(getActivity()).setCountryName("Romania");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 34:
                                SessionManager.with(getActivity()).setCountries("ru");
                                getNewsData("ru");
                                SessionManager.with(getActivity()).setCountryName("Russia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 35:
                                SessionManager.with(getActivity()).setCountries("sa");
                                getNewsData("sa");
                                SessionManager.with(getActivity()).setCountryName("Saudi Arabia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 36:
                                SessionManager.with(getActivity()).setCountries("rs");
                                getNewsData("rs");
                                SessionManager.with(getActivity()).setCountryName("Serbia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 37:
                                SessionManager.with(getActivity()).setCountries("sg");
                                getNewsData("sg");
                                SessionManager.with(getActivity()).setCountryName("Singapore");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 38:
                                SessionManager.with(getActivity()).setCountries("sk");
                                getNewsData("sk");
                                SessionManager.with(getActivity()).setCountryName("Slovakia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 39:
                                SessionManager.with(getActivity()).setCountries("si");
                                getNewsData("si");
                                SessionManager.with(getActivity()).setCountryName("Slovenia");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 40:
                                SessionManager.with(getActivity()).setCountries("za");
                                getNewsData("za");
                                SessionManager.with(getActivity()).setCountryName("South Africa");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 41:
                                SessionManager.with(getActivity()).setCountries("kr");
                                getNewsData("kr");
                                SessionManager.with(getActivity()).setCountryName("South Korea");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 42:
                                SessionManager.with(getActivity()).setCountries("se");
                                getNewsData("se");
                                SessionManager.with(getActivity()).setCountryName("Sweden");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 43:
                                SessionManager.with(getActivity()).setCountries("ch");
                                getNewsData("ch");
                                SessionManager.with(getActivity()).setCountryName("Switzerland");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 44:
                                SessionManager.with(getActivity()).setCountries("tw");
                                getNewsData("tw");
                                SessionManager.with(getActivity()).setCountryName("Taiwan");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 45:
                                SessionManager.with(getActivity()).setCountries("th");
                                getNewsData("th");
                                SessionManager.with(getActivity()).setCountryName("Thailand");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 46:
                                SessionManager.with(getActivity()).setCountries("tr");
                                getNewsData("tr");
                                SessionManager.with(getActivity()).setCountryName("Turkey");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 47:
                                SessionManager.with(getActivity()).setCountries("ae");
                                getNewsData("ae");
                                SessionManager.with(getActivity()).setCountryName("United Arab");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 48:
                                SessionManager.with(getActivity()).setCountries("ua");
                                getNewsData("ua");
                                SessionManager.with(getActivity()).setCountryName("Ukraine");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 49:
                                SessionManager.with(getActivity()).setCountries("gb");
                                getNewsData("gb");
                                SessionManager.with(getActivity()).setCountryName("United Kingdom");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 50:
                                SessionManager.with(getActivity()).setCountries("us");
                                getNewsData("us");
                                SessionManager.with(getActivity()).setCountryName("United States");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;

                            case 51:
                                SessionManager.with(getActivity()).setCountries("ve");
                                getNewsData("ve");
                                SessionManager.with(getActivity()).setCountryName("Venezuela");
                                setTextCountryName();
                                alertDialog.dismiss();
                                recyclerViewHome.scrollToPosition(0);
                                break;
                        }
                    }
                });
            }
        });

        // A long press shows a tooltip that closes after 3000 ms, or sooner on a tap, since it is
        // built to dismiss on click.
        relativeLayoutChooseCountry.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Creating tooltip
                final Tooltip tooltipChooseCountry = new Tooltip.Builder(relativeLayoutChooseCountry)
                        .setText("Choose Your Country")
                        .setTextColor(getResources().getColor(android.R.color.white))
                        .setTextSize(16f)
                        .setBackgroundColor(Color.parseColor("#B5B5B5"))
                        .setCornerRadius(8f)
                        .setDismissOnClick(true)
                        .setCancelable(true)
                        .build();

                tooltipChooseCountry.show();

                // new Handler() binds to the looper of the calling thread, which is the main
                // thread in a click listener, so the dismiss runs on the UI thread after 3000 ms.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        tooltipChooseCountry.dismiss();
                    }
                }, 3000);

                // Returning true consumes the long press, so the click listener does not also open
                // the dialog.
                return true;
            }
        });
    }

    /**
     * Applies the stored theme colour string to the app bar, toolbar, refresh spinner and top
     * button; runs at creation and again on every onResume.
     */
    private void setColorThemeHome() {

        // Getting color code (string value) from session and setting as background color on home fragment View
        String colorCode = SessionManager.with(getActivity()).getColorTheme();

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for a string it cannot parse, so the stored value must be in
        // such a form; for example, "#3F51B5" becomes the opaque colour 0xFF3F51B5.
        if (!colorCode.isEmpty()) {

            appBarLayout.setBackgroundColor(Color.parseColor(colorCode));
            toolbarHome.setBackgroundColor(Color.parseColor(colorCode));
            // A single colour replaces the three-colour cycle set in swipeToRefreshFunction.
            swipeRefreshLayoutHome.setColorSchemeColors(Color.parseColor(colorCode));
            // ColorStateList.valueOf builds a tint that uses this one colour for every state of
            // the button.
            floatingActionButtonTop.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorCode)));

        } else {

            // With no stored colour, every view keeps its layout colour and the spinner keeps the
            // resource colours.
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    /**
     * Shows the stored country name, or "Indonesia" as the fallback, which matches the "id" code
     * fetched when no country code is stored.
     */
    private void setTextCountryName() {

        // The name is read from the session rather than passed in, so callers must store the name
        // first, as each chooser case does.
        String countryName = SessionManager.with(getActivity()).getCountryName();

        if (!countryName.isEmpty()) {

            textViewCountryName.setText(countryName);

        } else {

            textViewCountryName.setText("Indonesia");
        }
    }

    /**
     * Builds one PopupMenu up front and reuses it for every tap on the options area; a long press
     * shows a tooltip instead.
     */
    private void relativeLayoutOptionsFunction() {

        // Creating popup menu to choose option
        final PopupMenu popupMenu = new PopupMenu(getActivity(), relativeLayoutOptions);
        // The items come from R.menu.options_home_item, and only three item ids are handled in the
        // switch below.
        popupMenu.getMenuInflater().inflate(R.menu.options_home_item, popupMenu.getMenu());
        // Add listener on item click in popup menu
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Each item opens a separate activity and leaves this fragment's list and session
                // unchanged. Other item ids fall through.
                switch (item.getItemId()) {

                    // Each Intent carries no extras, so nothing about the current country is
                    // passed to the opened screen by this fragment.
                    case R.id.news_category:
                        Intent newsCategoryIntent = new Intent(getActivity(), NewsCategory.class);
                        startActivity(newsCategoryIntent);
                        break;

                    case R.id.google_news:
                        Intent googleNewsIntent = new Intent(getActivity(), GoogleNews.class);
                        startActivity(googleNewsIntent);
                        break;

                    case R.id.search_news:
                        Intent searchNewsIntent = new Intent(getActivity(), SearchNews.class);
                        startActivity(searchNewsIntent);
                        break;
                }

                // Returning false reports the click as not handled; the chosen activity has
                // already been started by this point.
                return false;
            }
        });

        // Add listener on relative layout options
        relativeLayoutOptions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap shows the same popup instance built above.
                popupMenu.show();
            }
        });


        // Add listener on long click relative layout options
        relativeLayoutOptions.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Creating tooltip
                final Tooltip tooltipOptions = new Tooltip.Builder(relativeLayoutOptions)
                        .setText("Options")
                        .setTextColor(getResources().getColor(android.R.color.white))
                        .setTextSize(16f)
                        .setBackgroundColor(Color.parseColor("#B5B5B5"))
                        .setCornerRadius(8f)
                        .setDismissOnClick(true)
                        .setCancelable(true)
                        .build();

                tooltipOptions.show();

                // The tooltip is dismissed after 3000 ms in the same way as the country tooltip,
                // through a Handler on the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        tooltipOptions.dismiss();
                    }
                }, 3000);

                // Consumes the long press so the popup does not also open.
                return true;
            }
        });
    }

    /**
     * Runs on first display and on every return to this fragment, so a theme colour or country
     * name stored while away is shown. The article list is not refetched here; it keeps the
     * previous articles until a pull or a dialog choice starts a new fetch.
     */
    @Override
    public void onResume() {
        setColorThemeHome();
        setTextCountryName();
        super.onResume();
    }
}
