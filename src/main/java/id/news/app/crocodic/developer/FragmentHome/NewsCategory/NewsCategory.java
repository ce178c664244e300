/*
 * Shows news categories as six tabs over a swipeable pager, keeping the tab strip and the pager in
 * step in both directions. The app bar, toolbar, tab strip and status bar take a saved theme color
 * when one exists, otherwise only the status bar is colored from a fixed default; this is applied
 * at creation and again on every resume. A listener records the last selected tab, and back or the
 * toolbar's up arrow first returns to the first tab before closing the screen.
 */
package id.news.app.crocodic.developer.FragmentHome.NewsCategory;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.DarkenColor;
import id.news.app.crocodic.developer.Service.NewsCategoryPagerAdapter;
import id.news.app.crocodic.developer.Service.SessionManager;

public class NewsCategory extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Index of the last selected tab, written by the listener from trackTabLayoutPosition; it
     * starts at 0 because the first addTab selects tab 0 before that listener exists.
     */
    private int tabLayoutPosition = 0;

    private Toolbar toolbarNewsCategory;
    private AppBarLayout appBarLayoutNewsCategory;
    private TabLayout tabLayoutNewsCategory;
    private ViewPager viewPagerNewsCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_category);

        //Initiate views ID
        this.toolbarNewsCategory = findViewById(R.id.tool_bar_news_category);
        this.appBarLayoutNewsCategory = findViewById(R.id.app_bar_news_category);
        this.tabLayoutNewsCategory = findViewById(R.id.tab_layout_news_category);
        this.viewPagerNewsCategory = findViewById(R.id.view_pager_news_category);

        //Calling method here
        toolbarNewsCategoryFunction();
        // Order matters: views are looked up first because each of these methods reads the fields,
        // and the tabs exist before the tracking listener is registered.
        setColorThemeNewsCategory();
        tabLayoutNewsCategoryFunction();
        trackTabLayoutPosition();

    }

    /**
     * Set status bar color if SDK version >= 21
     */
    private void setStatusBarColor() {

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // clearing flag before setting the status bar color

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar, without
            // which setStatusBarColor, an API 21 method, has no visible effect; the color is
            // derived by DarkenColor from a fixed default.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor("#FFEB0000")));
        }
    }

    /**
     * Set color theme and status bar color if the saved theme is not empty
     */
    private void setColorThemeNewsCategory() {
        // The saved string goes straight to Color.parseColor, which throws
        // IllegalArgumentException for text it cannot parse, so only an empty value selects the
        // default path; a non-empty value colors the three bars and, through DarkenColor, the
        // status bar.
        String colorTheme = SessionManager.with(NewsCategory.this).getColorTheme();
        if (!colorTheme.isEmpty()) {
            this.appBarLayoutNewsCategory.setBackgroundColor(Color.parseColor(colorTheme));
            this.toolbarNewsCategory.setBackgroundColor(Color.parseColor(colorTheme));
            this.tabLayoutNewsCategory.setBackgroundColor(Color.parseColor(colorTheme));

            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // clearing flag before setting the status bar color
            // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor(colorTheme)));
            }
        } else {
            setStatusBarColor();
            Log.e("COLOR CODE", "IS EMPTY");
        }
    }

    /**
     * Custom Toolbar
     */
    private void toolbarNewsCategoryFunction() {
        setSupportActionBar(this.toolbarNewsCategory);
        // getSupportActionBar returns the toolbar just installed, so these calls give it a custom
        // back icon and keep the title visible.
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        this.getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Sends the up arrow through onBackPressed, so it also returns to the first tab before
     * leaving.
     */
    @Override
    public boolean onSupportNavigateUp() {
        //return backPressed popup activity
        this.onBackPressed();
        return true;
    }

    /**
     * Custom and set Tab layout
     */
    private void tabLayoutNewsCategoryFunction() {

        //Add TabLayout to views
        this.tabLayoutNewsCategory.addTab(this.tabLayoutNewsCategory.newTab().setText("Business"));
        this.tabLayoutNewsCategory.addTab(this.tabLayoutNewsCategory.newTab().setText("Entertainment"));
        this.tabLayoutNewsCategory.addTab(this.tabLayoutNewsCategory.newTab().setText("Health"));
        this.tabLayoutNewsCategory.addTab(this.tabLayoutNewsCategory.newTab().setText("Science"));
        this.tabLayoutNewsCategory.addTab(this.tabLayoutNewsCategory.newTab().setText("Sports"));
        this.tabLayoutNewsCategory.addTab(this.tabLayoutNewsCategory.newTab().setText("Technology"));
        //Dispatch Tab Selected on View Pager
        this.tabLayoutNewsCategory.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPagerNewsCategory));
        // The two listeners sync both ways: tapping a tab moves the pager, and swiping the pager
        // selects and scrolls to the matching tab.
        this.viewPagerNewsCategory.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayoutNewsCategory));

        //Initiate and  set PagerAdapter
        NewsCategoryPagerAdapter newsCategoryPagerAdapter = new NewsCategoryPagerAdapter(getSupportFragmentManager(),
                this.tabLayoutNewsCategory.getTabCount());

        // A limit of 5 keeps five pages on each side of the current one alive; with six tabs that
        // retains every category page, so switching tabs never recreates one.
        this.viewPagerNewsCategory.setOffscreenPageLimit(5);
        // The adapter was given the tab count, six here, so pager pages and tabs match one to one.
        this.viewPagerNewsCategory.setAdapter(newsCategoryPagerAdapter);
    }

    /**
     * Track the selected tab so back press returns to the first tab if Tab Layout Position != 0
     */
    private void trackTabLayoutPosition() {
        tabLayoutNewsCategory.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayoutPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResume() {
        //Set color theme
        setColorThemeNewsCategory();
        // The theme is read again before the activity resumes, so a color saved while this screen
        // was in the background shows on return; on first start this repeats the call made in
        // onCreate.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        /**
         * If tabLayoutPosition != 0 this returns to the fragment at position 0
         * if tabLayoutPosition == 0 the activity is closed
         */
        if (tabLayoutPosition != 0) {
            // setCurrentItem(0) makes the page-change listener select tab 0, whose selection
            // listener sets tabLayoutPosition back to 0, so the next back press closes the
            // activity.
            viewPagerNewsCategory.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //Move the View Pager to the selected Tab Layout position
        this.viewPagerNewsCategory.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
