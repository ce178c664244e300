package id.news.app.crocodic.developer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.Service.ApiClient;

import io.realm.Realm;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;

/**
 * Points the app at the News API stand-in of stubs/newsapi, started once per sandbox, and waits
 * for the app's asynchronous work on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static NewsApiServer server;

    @Before
    public void pointAtStandIn() throws IOException {
        if (server == null) {
            server = new NewsApiServer(Paths.get("stubs/newsapi"), 0);
        }
        System.setProperty("news.api.url", server.url());
        // Realm's store lives as long as the sandbox: every test starts without favourites.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(HomeDataModel.class).findAll().deleteAllFromRealm();
            }
        });
    }

    /** One article that lacks "content", so the app can't read the list. */
    protected static final byte[] UNREADABLE = oneArticle(",\"publishedAt\":\"2026-12-15T08:00:00Z\"");
    /** One whole article without a published date. */
    protected static final byte[] UNDATED = oneArticle(",\"content\":\"Ferries leave an hour later.\",\"publishedAt\":\"\"");

    private static byte[] oneArticle(String lastKeys) {
        return ("{\"status\":\"ok\",\"totalResults\":1,\"articles\":[{\"source\":{\"id\":null,\"name\":\"Antara\"},"
                + "\"author\":null,\"title\":\"Ferry times change\",\"description\":\"New ferry times.\",\"url\":\"u\","
                + "\"urlToImage\":\"\"" + lastKeys + "}]}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Points the app at a server that answers every request with this status and body once the
     * gate is open (a gate of 0 is open at once).
     */
    protected static String answer(final int status, final byte[] body, final CountDownLatch gate) throws IOException {
        HttpServer answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.setExecutor(Executors.newCachedThreadPool());
        answering.createContext("/", exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        answering.start();
        String url = "http://127.0.0.1:" + answering.getAddress().getPort() + "/";
        System.setProperty("news.api.url", url);
        return url;
    }

    /** Runs the main looper until every request of the app is answered and its callback has run. */
    protected static void waitForAnswers() {
        waitFor(() -> {
            try {
                Field retrofit = ApiClient.class.getDeclaredField("retrofit");
                retrofit.setAccessible(true);
                return ((OkHttpClient) ((Retrofit) retrofit.get(null)).callFactory()).dispatcher().runningCallsCount() == 0;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** What a pull on the list does: calls the layout's refresh listener. */
    protected static void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, with its clock moving, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown TextView under root whose text is exactly this. */
    protected static View findText(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
