/*
 * Drives the article detail screen under Robolectric, starting every test from the intent that
 * tapping Home's first headline produces. Tests build fresh NewsDetail instances from that one
 * intent and check the shown fields, the heart button's save and remove against the default Realm,
 * the card that hands the article URL to WebViewPage, and the image viewer dialog with its
 * download request. Helpers such as waitFor, text, findText, answer and server come from AppTest,
 * and every expected link is built from server's URL.
 */
package id.news.app.crocodic.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.FragmentHome.NewsDetail.NewsDetail;
import id.news.app.crocodic.developer.FragmentHome.WebViewPage.WebViewPage;

import io.realm.Realm;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewsDetailTest extends AppTest {

    private static final String TITLE = "Rice prices steady ahead of the harvest season";

    /**
     * Captured in setup and reused by open(); a test may change its extras before calling open, as
     * the garbage collection test does for the image URL.
     */
    private Intent article;

    /** What Home's first row starts. */
    @Before
    public void tapTheFirstHeadline() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = main.findViewById(R.id.recycler_view_home);
        // The list fills from a network answer, so row 0 has no view holder until the adapter
        // reports items; clicking earlier would hit a null holder.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        article = shadowOf(main).getNextStartedActivity();
    }

    private NewsDetail open() {
        // Each call builds a separate activity from the same intent, which lets the favourite test
        // see what a second opening reads back from Realm.
        return Robolectric.buildActivity(NewsDetail.class, article).setup().get();
    }

    private static int icon(FloatingActionButton heart) {
        // Compares by the resource id the drawable was created from, since that is the only
        // visible sign of a filled or outlined heart.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theHeartSavesAndRemovesTheFavourite() {
        final NewsDetail detail = open();
        assertEquals("Kompas.com", text(detail, R.id.text_source_news_detail));
        assertEquals(TITLE, text(detail, R.id.text_title_news_detail));
        assertEquals("Wednesday, 16 December 2026", text(detail, R.id.text_published_news_detail));
        FloatingActionButton heart = detail.findViewById(R.id.fab_save_detail);
        assertEquals(R.drawable.ic_favorite_border_white, icon(heart));

        // The on-screen message is awaited before the icon and Realm are checked, so those checks
        // run after the save has finished.
        heart.performClick();
        waitFor(() -> findText(detail.getWindow().getDecorView(), "News added to favorite") != null);
        assertEquals(R.drawable.ic_favorite_white, icon(heart));
        HomeDataModel saved = Realm.getDefaultInstance().where(HomeDataModel.class).findFirst();
        assertEquals(TITLE, saved.getTitle());
        assertEquals("Rina Wulandari", saved.getAuthor());

        // A new instance must show the filled heart without any click, so the screen looks up the
        // saved row when it opens.
        final NewsDetail again = open();
        FloatingActionButton heartAgain = again.findViewById(R.id.fab_save_detail);
        assertEquals(R.drawable.ic_favorite_white, icon(heartAgain));
        heartAgain.performClick();
        waitFor(() -> findText(again.getWindow().getDecorView(), "News has been deleted from favorite") != null);
        assertEquals(R.drawable.ic_favorite_border_white, icon(heartAgain));
        // A count of zero shows the second click removed the row the first click stored, leaving
        // the table empty.
        assertEquals(0, Realm.getDefaultInstance().where(HomeDataModel.class).count());
    }

    @Test
    public void theWebCardOpensTheArticlePage() {
        NewsDetail detail = open();
        detail.findViewById(R.id.card_view_see_web_view).performClick();
        // The card click only starts an intent; the page is then built from it to check which URL
        // its WebView loaded.
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewPage.class.getName(), web.getComponent().getClassName());

        WebViewPage page = Robolectric.buildActivity(WebViewPage.class, web).setup().get();
        WebView webView = page.findViewById(R.id.web_view_page);
        assertEquals(server.url() + "articles/id-business-rice", shadowOf(webView).getLastLoadedUrl());
    }

    private static DialogFragment openViewer(NewsDetail detail) {
        detail.findViewById(R.id.image_news_detail).performClick();
        // The click commits the dialog asynchronously; without running pending transactions the
        // tag lookup would return null.
        detail.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("FRAGMENT DIALOG");
    }

    @Test
    public void theImageOpensTheViewerWhichDownloadsItToPictures() {
        NewsDetail detail = open();
        DialogFragment viewer = openViewer(detail);
        final View download = viewer.getView().findViewById(R.id.relative_layout_image_download_news_detail);
        // The download control appears once the image has loaded, and by then the circular
        // progress bar is hidden.
        waitFor(() -> download.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, viewer.getView().findViewById(R.id.progress_bar_circular_image_news_detail).getVisibility());

        // Storage permissions are granted before the click so the download goes ahead without a
        // permission prompt.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();

        final DownloadManager downloadManager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloadManager).getRequestCount() == 1);
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(0);
        assertEquals(Uri.parse(server.url() + "images/orange.png"), shadowOf(request).getUri());
        // The file is named after the article title with a .jpg suffix in a News App folder under
        // Pictures, even though the source image is a .png.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Pictures/News App/" + TITLE + ".jpg"));
    }

    @Test
    public void theViewerStillShowsAnImageThatArrivesAfterAGarbageCollection() throws IOException {
        // The latch holds the image response back until after the two collections, so the viewer's
        // pending load must survive them for the download control to appear.
        CountDownLatch gate = new CountDownLatch(1);
        String url = answer(200, Files.readAllBytes(Paths.get("stubs/newsapi/images/orange.png")), gate);
        // Points the viewer at the held-back answer instead of the default stub image.
        article.putExtra("URL IMAGE", url + "images/orange.png");
        DialogFragment viewer = openViewer(open());
        System.gc();
        System.gc();
        gate.countDown();
        final View download = viewer.getView().findViewById(R.id.relative_layout_image_download_news_detail);
        waitFor(() -> download.getVisibility() == View.VISIBLE);
    }
}
