package id.news.app.crocodic.developer;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import id.news.app.crocodic.developer.FragmentHome.FragmentHome;
import id.news.app.crocodic.developer.FragmentNewsSources.FragmentNewsSources;
import id.news.app.crocodic.developer.FragmentSave.FragmentSave;
import id.news.app.crocodic.developer.FragmentSetting.FragmentSetting;
import id.news.app.crocodic.developer.Service.DarkenColor;
import id.news.app.crocodic.developer.Service.SessionManager;

/**
 * The launcher. It hosts the four parts of the app, switched by the bottom navigation: Home (shown
 * first), News Sources, Saved and Setting. Each part paints its own toolbar in the theme colour.
 */
public class MainActivity extends AppCompatActivity {

    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomNavigationView = findViewById(R.id.bottom_navigation_main);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_news_sources:
                        loadFragment(new FragmentNewsSources());
                        break;
                    case R.id.navigation_save:
                        loadFragment(new FragmentSave());
                        break;
                    case R.id.navigation_setting:
                        loadFragment(new FragmentSetting());
                        break;
                    default:
                        loadFragment(new FragmentHome());
                        break;
                }
                return true;
            }
        });

        // After a recreation the fragment manager restores the part that was shown.
        if (savedInstanceState == null) {
            loadFragment(new FragmentHome());
        }
    }

    private void loadFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout_main, fragment).commit();
    }

    /**
     * Without a stored theme the navigation keeps the layout's colour and the status bar gets a
     * darkened "Color Red".
     */
    private void setColorThemeMain() {
        String colorCode = SessionManager.with(this).getColorTheme();
        int color = Color.parseColor(colorCode.isEmpty() ? "#FFEB0000" : colorCode);
        if (!colorCode.isEmpty()) {
            bottomNavigationView.setBackgroundColor(color);
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(color));
        }
    }

    @Override
    protected void onResume() {
        setColorThemeMain();
        super.onResume();
    }
}
