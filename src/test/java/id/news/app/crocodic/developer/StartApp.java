package id.news.app.crocodic.developer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of the test suite: the README's start command runs it. It starts the launcher under
 * Robolectric against the News API stand-in (or the server that -Dnews.api.url names), waits for
 * the Home headlines, prints the texts on the screen and writes the screen to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        String url = System.getProperty("start.news.api.url");
        if (url != null) {
            System.setProperty("news.api.url", url);
        }
        System.out.println("News API: " + System.getProperty("news.api.url"));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = activity.findViewById(R.id.recycler_view_home);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Lets the images arrive and the cross-fade finish.
        final long imagesLoaded = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > imagesLoaded);

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/home.png");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
