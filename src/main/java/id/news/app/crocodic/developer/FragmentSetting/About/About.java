/*
 * Shows an about screen with a vertical list of fixed text lines, the app's version name read from
 * the package manager, and a collapsing toolbar with a back arrow. onCreate finds the views first,
 * then fills the list, sets the version, sets up the toolbar and applies the color theme, since
 * each of these steps uses the views it found. The theme color comes from SessionManager and is
 * applied again in onResume, so a color chosen on another screen shows when the user comes back.
 * When no color is stored, the bars keep their layout colors and only the status bar is set, to a
 * fixed darkened color.
 */
package id.news.app.crocodic.developer.FragmentSetting.About;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.DarkenColor;
import id.news.app.crocodic.developer.Service.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class About extends AppCompatActivity {

    private TextView textViewVersion;
    private RecyclerView recyclerViewAbout;
    /**
     * Backing list for the rows. AboutAdapter holds a reference to this same list, so the rows are
     * added before the adapter is built.
     */
    private List<AboutDataModel> aboutDataModelList;
    private Toolbar toolbarAbout;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        textViewVersion = findViewById(R.id.text_version_about);
        recyclerViewAbout = findViewById(R.id.recycler_view_about);
        toolbarAbout = findViewById(R.id.tool_bar_about);

        collapsingToolbarLayout = findViewById(R.id.collapsing_about);
        appBarLayout = findViewById(R.id.app_bar_about);

        aboutDataModelList = new ArrayList<>();

        recyclerViewFunction();
        getVersionFunction();
        toolbarAboutFunction();
        setColorThemeAbout();
    }

    /**
     * Adds the eight text rows in display order, then attaches the adapter with a vertical
     * LinearLayoutManager. setHasFixedSize tells the RecyclerView that its own size does not
     * depend on the adapter contents, and turning off motion event splitting keeps a multi-finger
     * touch from reaching two rows at once.
     */
    private void recyclerViewFunction(){
        aboutDataModelList.add(new AboutDataModel("The news app is included in the application that it helps in terms of information."));
        aboutDataModelList.add(new AboutDataModel("The news data got from News Api."));
        aboutDataModelList.add(new AboutDataModel("Min SDK / OS : Android 4.4.4, Kitkat."));
        aboutDataModelList.add(new AboutDataModel("Develop by : Example Developer, Alex Doe."));
        aboutDataModelList.add(new AboutDataModel("Developer Contact : @example_dev, instagram."));
        aboutDataModelList.add(new AboutDataModel("Made using : Android Studio 3.4.1."));
        aboutDataModelList.add(new AboutDataModel("Please let us know if you aren't satisfied using our application on developer contact or comment on Google Play Store."));
        aboutDataModelList.add(new AboutDataModel("Special thanks to :\nExample Studio\nAndroid Studio\nNews Api\nGoogle."));

        AboutAdapter adapter = new AboutAdapter(this, aboutDataModelList);
        adapter.notifyDataSetChanged();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerViewAbout.setLayoutManager(layoutManager);
        recyclerViewAbout.setAdapter(adapter);
        recyclerViewAbout.setHasFixedSize(true);
        recyclerViewAbout.setMotionEventSplittingEnabled(false);
    }

    /**
     * Reads versionName for this app's own package and shows it after a prefix.
     * NameNotFoundException is only logged, so on failure the text view keeps the text the layout
     * gave it.
     */
    private void getVersionFunction(){
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            String version = packageInfo.versionName;

            textViewVersion.setText("Version App "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("GET VERSION", "VERSION "+e);
        }
    }

    /**
     * Installs the toolbar as the action bar, uses the custom back icon as the up button and hides
     * the title text. getSupportActionBar only returns the toolbar after setSupportActionBar has
     * run.
     */
    private void toolbarAboutFunction() {
        setSupportActionBar(toolbarAbout);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The up arrow acts like the back button, and returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Fallback for when no theme color is stored.
     */
    private void setStatusBarColor() {
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colors exist only from Lollipop on. The window must draw the system bar
            // backgrounds for setStatusBarColor to work, and translucent status is cleared above
            // because it would hide the color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor("#FFEB0000")));
        }
    }

    /**
     * Each themed view gets the stored color. The content scrim is what the collapsing toolbar
     * shows once it has collapsed, so it is set as well. Color.parseColor throws
     * IllegalArgumentException if the stored string is not in a color format it knows.
     */
    private void setColorThemeAbout(){
        String colorCode = SessionManager.with(this).getColorTheme();
        if (!colorCode.isEmpty()) {
            appBarLayout.setBackgroundColor(Color.parseColor(colorCode));
            collapsingToolbarLayout.setBackgroundColor(Color.parseColor(colorCode));
            collapsingToolbarLayout.setContentScrimColor(Color.parseColor(colorCode));
            toolbarAbout.setBackgroundColor(Color.parseColor(colorCode));
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(Color.parseColor(colorCode)));
            }
        }else {
            setStatusBarColor();
            Log.e("COLOR CODE","IS EMPTY");
        }
    }

    /**
     * Applies the theme again each time the screen comes back to the foreground, so on first
     * launch it runs twice, once from onCreate.
     */
    @Override
    protected void onResume() {
        setColorThemeAbout();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
