/*
 * Loads the URL from an intent extra into a WebView and colours the toolbar, app bar and status
 * bar from the stored theme. The toolbar's up arrow acts as the back key, and the colours are
 * applied again on every resume.
 */
package id.news.app.crocodic.developer.FragmentHome.WebViewPage;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.DarkenColor;
import id.news.app.crocodic.developer.Service.SessionManager;

/**
 * Shows the article's page, the extra "URL FOR WEB VIEW" that NewsDetail passes, in a WebView
 * under the themed toolbar.
 */
public class WebViewPage extends AppCompatActivity {

    private Toolbar toolbarWebViewPage;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_page);

        toolbarWebViewPage = findViewById(R.id.tool_bar_web_view_page);
        appBarLayout = findViewById(R.id.app_bar_web_view_page);
        WebView webView = findViewById(R.id.web_view_page);

        // Links followed on the page open in this WebView, not in another app.
        webView.setWebViewClient(new WebViewClient());
        // The key must match the sender's extra name exactly, spaces included; if the extra is
        // absent, getStringExtra returns null.
        webView.loadUrl(getIntent().getStringExtra("URL FOR WEB VIEW"));

        toolbarWebViewPageFunction();
        setColorThemeWebViewPage();
    }

    private void toolbarWebViewPageFunction() {
        setSupportActionBar(toolbarWebViewPage);
        // getSupportActionBar returns the toolbar only after the setSupportActionBar call above,
        // so that call must come first.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like the back key and returns to whatever screen opened this one.
        onBackPressed();
        return true;
    }

    /**
     * Without a stored theme the bars keep the layout's colour and the status bar gets a darkened
     * "Color Red".
     */
    private void setColorThemeWebViewPage() {
        String colorCode = SessionManager.with(this).getColorTheme();
        // The fallback is parsed even when nothing is stored because the status bar is coloured in
        // both cases.
        int color = Color.parseColor(colorCode.isEmpty() ? "#FFEB0000" : colorCode);
        if (!colorCode.isEmpty()) {
            appBarLayout.setBackgroundColor(color);
            toolbarWebViewPage.setBackgroundColor(color);
        }

        Window window = getWindow();
        // A translucent status bar would ignore the colour set below, so that flag is cleared
        // first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar colour API exists only from API 21; older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar takes a colour that DarkenColor derives from the bar colour.
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(color));
        }
    }

    @Override
    protected void onResume() {
        setColorThemeWebViewPage();
        super.onResume();
    }
}
