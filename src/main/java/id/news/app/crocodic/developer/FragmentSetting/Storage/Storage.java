/*
 * Counts the files directly inside the app's Pictures folder and adds up their sizes, adds up the
 * cache directory recursively, and shows both as short formatted sizes. The clear button deletes
 * everything inside the cache directory, keeping the directory itself, then recomputes both lines.
 * The toolbar's up arrow acts as back, and the bar colours are reapplied on each resume.
 */
package id.news.app.crocodic.developer.FragmentSetting.Storage;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import id.news.app.crocodic.developer.R;
import id.news.app.crocodic.developer.Service.DarkenColor;
import id.news.app.crocodic.developer.Service.SessionManager;

import java.io.File;

/**
 * Shows what the app keeps on the device: the images downloaded to Pictures/<app_name> (how many,
 * their total size) and the size of the app's cache, which the button clears.
 */
public class Storage extends AppCompatActivity {

    private TextView textViewDownloadedImages;
    private TextView textViewCache;
    private Toolbar toolbarStorage;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);

        textViewDownloadedImages = findViewById(R.id.text_downloaded_images_storage);
        textViewCache = findViewById(R.id.text_cache_storage);
        toolbarStorage = findViewById(R.id.tool_bar_storage);
        appBarLayout = findViewById(R.id.app_bar_storage);
        Button buttonClearCache = findViewById(R.id.button_clear_cache_storage);

        buttonClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the contents are removed; getCacheDir() itself stays in place.
                deleteContents(getCacheDir());
                // Recomputed straight away so the cache line shows what is actually left after the
                // deletion.
                showStorageFunction();
                Toast.makeText(Storage.this, "Cache has been cleared", Toast.LENGTH_SHORT).show();
            }
        });

        showStorageFunction();
        toolbarStorageFunction();
        setColorThemeStorage();
    }

    /**
     * The download folder is the one ImageNewsDetailFragmentDialog saves into.
     */
    private void showStorageFunction() {
        File downloadPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        File[] images = downloadPath.listFiles();
        int imageCount = 0;
        long imageSize = 0;
        // listFiles returns null when the folder doesn't exist or can't be listed, which shows as
        // 0 images of 0 bytes.
        if (images != null) {
            for (File image : images) {
                // Only plain files directly in the folder count; subfolders and their contents are
                // skipped, so three images plus one subfolder give a count of 3.
                if (image.isFile()) {
                    imageCount++;
                    imageSize += image.length();
                }
            }
        }

        // formatShortFileSize chooses a unit such as KB or MB from the byte total.
        textViewDownloadedImages.setText("Downloaded images : " + imageCount + " (" + Formatter.formatShortFileSize(this, imageSize) + ")");
        textViewCache.setText("Cache : " + Formatter.formatShortFileSize(this, folderSize(getCacheDir())));
    }

    /**
     * Recurses into every subfolder so the total covers the whole tree; a folder that can't be
     * listed adds 0.
     */
    private static long folderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? folderSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * Empties each subfolder before deleting it, because File.delete can't remove a non-empty
     * directory. delete reports failure only through its return value, which is ignored, so any
     * file left behind is counted again by the next size pass.
     */
    private static void deleteContents(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }

    private void toolbarStorageFunction() {
        setSupportActionBar(toolbarStorage);
        // getSupportActionBar is non-null only after the setSupportActionBar call above, so that
        // call must come first.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like the back key and returns to the screen that opened this one.
        onBackPressed();
        return true;
    }

    /**
     * Without a stored theme the bars keep the layout's colour and the status bar gets a darkened
     * "Color Red".
     */
    private void setColorThemeStorage() {
        String colorCode = SessionManager.with(this).getColorTheme();
        // The fallback is parsed even when no theme is stored because the status bar is coloured
        // in both cases.
        int color = Color.parseColor(colorCode.isEmpty() ? "#FFEB0000" : colorCode);
        if (!colorCode.isEmpty()) {
            appBarLayout.setBackgroundColor(color);
            toolbarStorage.setBackgroundColor(color);
        }

        Window window = getWindow();
        // A translucent status bar would ignore the colour set below, so that flag is cleared
        // first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar colour API exists only from API 21; older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(DarkenColor.manipulateColorToDark(color));
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume so a theme changed elsewhere applies when the user returns here.
        setColorThemeStorage();
        super.onResume();
    }
}
