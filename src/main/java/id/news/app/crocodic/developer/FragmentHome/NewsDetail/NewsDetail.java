/*
 * Shows one news article passed in through Intent extras and lets the user mark it as a favorite
 * stored in Realm. onCreate binds the views and opens the default Realm, then fills the screen,
 * sets up the toolbar and applies the saved theme color. The favorite button toggles a record
 * matched by title, and the same title lookup decides the button icon. Tapping the header image
 * opens ImageNewsDetailFragmentDialog with the image URL and title, and the link card opens
 * WebViewPage with the article URL. The Realm opened in onCreate stays open until onDestroy closes
 * it.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsDetail;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.FragmentHome.WebViewPage.WebViewPage;
import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.DarkenColor;
import id.news.app.crocodic.developer.Service.SessionManager;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsDetail extends AppCompatActivity {

    private Toolbar toolbarNewsDetail;
    private ImageView imageViewNews;
    private TextView textViewSource;
    private TextView textViewTitle;
    private TextView textViewContent;
    private TextView textViewPublished;
    private CardView cardViewSeeWebView;
    private FloatingActionButton floatingActionButtonSave;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;

    private Realm realm;
    /**
     * A single unmanaged object is reused for every save; its fields are overwritten before
     * insertOrUpdate, which stores the data without making this object managed.
     */
    private HomeDataModel homeDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        toolbarNewsDetail = findViewById(R.id.tool_bar_news_detail);
        imageViewNews = findViewById(R.id.image_news_detail);
        textViewSource = findViewById(R.id.text_source_news_detail);
        textViewTitle = findViewById(R.id.text_title_news_detail);
        textViewContent = findViewById(R.id.text_content_news_detail);
        textViewPublished = findViewById(R.id.text_published_news_detail);
        cardViewSeeWebView = findViewById(R.id.card_view_see_web_view);
        floatingActionButtonSave = findViewById(R.id.fab_save_detail);
        collapsingToolbarLayout = findViewById(R.id.collapsing_news_detail);
        appBarLayout = findViewById(R.id.app_bar_news_detail);

        // Realm.init must run before getDefaultInstance. The instance kept here serves every query
        // in this activity and is closed in onDestroy.
        Realm.init(this);
        realm = Realm.getDefaultInstance();
        homeDataModel = new HomeDataModel();

        getDataIntentExtraAndFABFunction();
        toolbarNewsDetailFunction();
        // The theme is applied last, once every view it recolors has been bound.
        setColorThemeNewsDetail();
    }

    private void getDataIntentExtraAndFABFunction() {
        // Each extra is read as a string. A missing extra is null: for URL IMAGE this breaks the
        // isEmpty check below, and for the others it shows up as the text null.
        final String dataSource = getIntent().getStringExtra("SOURCE");
        final String dataAuthor = getIntent().getStringExtra("AUTHOR");
        final String dataTitle = getIntent().getStringExtra("TITLE");
        final String dataDescription = getIntent().getStringExtra("DESCRIPTION");
        final String dataUrl = getIntent().getStringExtra("URL");
        final String dataUrlImage = getIntent().getStringExtra("URL IMAGE");
        final String dataPublished = getIntent().getStringExtra("PUBLISHED");
        final String dataContent = getIntent().getStringExtra("CONTENT");

        if (dataUrlImage.isEmpty()) {
            imageViewNews.setImageResource(R.drawable.img_place_holder);
        } else {
            // Glide cross-fades the image in over 500 ms. The error drawable replaces it if the
            // load fails.
            Glide.with(this)
                    .load(dataUrlImage)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder_error)
                    .fallback(R.drawable.img_place_holder_error)
                    .into(imageViewNews);
        }

        textViewSource.setText(dataSource);
        textViewTitle.setText(dataTitle);
        // String concatenation turns any missing extra into the word null inside this text. The
        // text ends with the article URL and the word Or.
        textViewContent.setText(dataDescription + "\n\n" + dataContent + "\n\nFor more info, please visit\n" + dataUrl + "\n\nOr");

        // Only the leading year-month-day of the published value has to match, because parse stops
        // once the pattern is satisfied and any time part after it is ignored. The output spells
        // out the weekday and month in English.
        SimpleDateFormat simpleDateFormatInputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat simpleDateFormatOutputFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);

        Date date = null;
        try {
            date = simpleDateFormatInputFormat.parse(dataPublished);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing failed, date stays null and the published view keeps the text from its
        // layout.
        if (date != null) {
            textViewPublished.setText(simpleDateFormatOutputFormat.format(date));
        }

        cardViewSeeWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewsDetail.this, WebViewPage.class);
                intent.putExtra("URL FOR WEB VIEW", dataUrl);
                startActivity(intent);
            }
        });

        // Sets the icon once for the starting state, before any tap.
        floatingActionButtonCondition(dataTitle);
        floatingActionButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // This lookup runs before the transaction, so favNews records whether the title
                // was already saved at the moment of the tap.
                final HomeDataModel favNews = realm.where(HomeDataModel.class).equalTo("title", dataTitle).findFirst();

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(final Realm realm) {
                        if (realm != null) {
                            // max returns null on an empty table, so the first record gets id 1;
                            // with a highest id of 7, nextId becomes 8.
                            Number currentIdNum = realm.where(HomeDataModel.class).max("id");
                            int nextId = 1;
                            if (currentIdNum != null) {
                                nextId = currentIdNum.intValue() + 1;
                            }
                            // The model is filled on both branches, but only the save branch
                            // writes it.
                            homeDataModel.setId(nextId);
                            homeDataModel.setName(dataSource);
                            homeDataModel.setAuthor(dataAuthor);
                            homeDataModel.setTitle(dataTitle);
                            homeDataModel.setDescription(dataDescription);
                            homeDataModel.setUrl(dataUrl);
                            homeDataModel.setUrlToImage(dataUrlImage);
                            homeDataModel.setPublishedAt(dataPublished);
                            homeDataModel.setContent(dataContent);

                            Snackbar snackbar;

                            // Already a favorite: remove it, otherwise save it
                            if (favNews != null) {
                                // Deletes only the first row with this title; if several rows
                                // share the title, the rest remain and the icon stays filled.
                                NewsDetail.this.realm.where(HomeDataModel.class).equalTo("title", dataTitle).findAll().deleteFromRealm(0);
                                snackbar = Snackbar.make(view, "News has been deleted from favorite", Snackbar.LENGTH_SHORT);
                                View snackbarView = snackbar.getView();
                                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                                // setMargins takes raw pixels, so this 10-pixel gap looks
                                // different on screens of different density.
                                layoutParams.setMargins(10, 0, 10, 10);
                                snackbarView.setLayoutParams(layoutParams);
                                snackbar.show();
                            } else {
                                // Stores the freshly numbered copy, so each save of the same
                                // article gets a new id.
                                realm.insertOrUpdate(homeDataModel);
                                snackbar = Snackbar.make(view, "News added to favorite", Snackbar.LENGTH_SHORT);
                                View snackbarView = snackbar.getView();
                                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) snackbarView.getLayoutParams();
                                layoutParams.setMargins(10, 0, 10, 10);
                                snackbarView.setLayoutParams(layoutParams);
                                snackbar.show();
                            }

                            // Looks the title up again after the write, so the icon matches the
                            // state just changed.
                            floatingActionButtonCondition(dataTitle);
                        } else {
                            Log.e("REALM DATA", "NOT CREATED");
                        }
                    }
                });
            }
        });

        imageViewNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // These keys must match the ones ImageNewsDetailFragmentDialog reads in
                // getDataArgument.
                bundle.putString("IMAGE NEWS DETAIL TO FRAGMENT DIALOG", dataUrlImage);
                bundle.putString("TITLE NEWS DETAIL TO FRAGMENT DIALOG", dataTitle);
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                final ImageNewsDetailFragmentDialog imageNewsDetailFragmentDialog = ImageNewsDetailFragmentDialog.imageNewsDetailFragmentDialog();
                imageNewsDetailFragmentDialog.setArguments(bundle);
                // show commits the transaction itself and adds the dialog under the tag FRAGMENT
                // DIALOG.
                imageNewsDetailFragmentDialog.show(fragmentTransaction, "FRAGMENT DIALOG");
            }
        });
    }

    private void floatingActionButtonCondition(String title) {
        // A title match is the only test of whether an article is a favorite; no other field is
        // compared.
        HomeDataModel favNews = realm.where(HomeDataModel.class).equalTo("title", title).findFirst();

        if (favNews == null) {
            floatingActionButtonSave.setImageResource(R.drawable.ic_favorite_border_white);
        } else {
            floatingActionButtonSave.setImageResource(R.drawable.ic_favorite_white);
        }

        // Hide and show again so the new icon is redrawn
        floatingActionButtonSave.hide();
        floatingActionButtonSave.show();
    }

    private void toolbarNewsDetailFunction() {
        setSupportActionBar(toolbarNewsDetail);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // The title is hidden so that the toolbar shows only the custom back arrow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button, returning to whichever screen opened
        // this one.
        onBackPressed();
        return true;
    }

    /**
     * Fallback used when no theme is stored: it applies a fixed color instead of the saved one.
     */
    private void setStatusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep the
        // system's status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor("#FFEB0000")));
        }
    }

    private void setColorThemeNewsDetail() {
        // The stored theme is a color string. An empty string means no theme was chosen and sends
        // control to the fallback branch.
        String colorCodeThemes = SessionManager.with(this).getColorTheme();

        if (!colorCodeThemes.isEmpty()) {
            // Color.parseColor throws IllegalArgumentException on text it cannot read, so any
            // non-empty stored value must be a valid color string.
            appBarLayout.setBackgroundColor(Color.parseColor(colorCodeThemes));
            floatingActionButtonSave.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorCodeThemes)));
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor(colorCodeThemes));
            collapsingToolbarLayout.setBackgroundColor(Color.parseColor(colorCodeThemes));
            cardViewSeeWebView.setCardBackgroundColor(Color.parseColor(colorCodeThemes));

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor(colorCodeThemes)));
            }
        } else {
            setStatusBarColor();
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    @Override
    protected void onResume() {
        // Reads the stored theme again on every resume, so a theme saved while this screen was in
        // the background is applied when it returns.
        setColorThemeNewsDetail();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes the instance taken in onCreate, so each getDefaultInstance call is matched by one
        // close.
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass. Android calls this method only for configuration
        // changes that the activity declares it handles itself.
        super.onConfigurationChanged(newConfig);
    }

}
