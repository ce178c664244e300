/*
 * Exercises the favourites stored in the default Realm and the Saved tab that lists them. Rows are
 * inserted directly with save or through the heart on NewsDetail, then MainActivity is opened on
 * the Saved tab and the list, its count line and the confirmation dialogs are driven by clicks.
 * Dialog buttons are pressed through the latest AlertDialog, and the main looper is run idle after
 * each step so posted list and count updates are applied before the next assertion.
 */
package id.news.app.crocodic.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import id.news.app.crocodic.developer.FragmentHome.HomeDataModel;
import id.news.app.crocodic.developer.FragmentHome.NewsDetail.NewsDetail;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SaveTest extends AppTest {

    /**
     * Kept so a test can pause and resume the same MainActivity and see the tab reload.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    /**
     * Writes one favourite row with insertOrUpdate, so reusing an id replaces that row;
     * description, content and URL are derived from the title and id so assertions can predict
     * them.
     */
    private static void save(int id, String title, String author) {
        final HomeDataModel model = new HomeDataModel();
        model.setId(id);
        model.setName("Kompas.com");
        model.setAuthor(author);
        model.setTitle(title);
        model.setDescription(title + " in short");
        model.setUrl("http://127.0.0.1/articles/" + id);
        model.setUrlToImage("");
        model.setPublishedAt("2026-12-16T07:30:00Z");
        model.setContent(title + " in full");
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(model));
    }

    private void openSaved() {
        // Built through a controller rather than setupActivity, so the pause and resume in the
        // last test act on this instance.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_main)).setSelectedItemId(R.id.navigation_save);
        activity.getSupportFragmentManager().executePendingTransactions();
        list = activity.findViewById(R.id.recycler_view_save);
        // Lets the Saved list lay out its rows before any view holder is asked for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // Runs posted adapter updates so the holder at a position reflects the latest change.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.news_title_save_item)).getText().toString();
    }

    private static void answer(int button) {
        // Runs the looper after the click so the dialog's effect on Realm, the list and the count
        // is visible to the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newestFirstAndDeletedOneAtATimeAfterConfirmation() {
        save(1, "First", "Ann");
        save(2, "Second", "Bob");
        save(3, "Third", "Cid");
        // Ids 1 to 3 were saved in order and the list shows the highest id first, so Third is row
        // 0 and Second row 1.
        openSaved();
        assertEquals("3 News added", text(activity, R.id.text_news_saved_count));
        assertEquals("Third", title(0));
        assertEquals("Second", title(1));

        row(0).findViewById(R.id.image_delete_favorite_front_item).performClick();
        assertEquals(activity.getString(R.string.text_delete_one_item_question),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_question_delete_item)).getText().toString());
        // Answering no closes the dialog without a deletion, so the count stays at 3.
        answer(R.id.button_no_delete_item);
        assertEquals("3 News added", text(activity, R.id.text_news_saved_count));

        row(0).findViewById(R.id.image_delete_favorite_front_item).performClick();
        // Answering yes deletes Third alone; Second moves up to row 0 and the count drops to 2.
        answer(R.id.button_yes_delete_item);
        assertEquals("Deleted from favorite", ShadowToast.getTextOfLatestToast());
        assertEquals("2 News added", text(activity, R.id.text_news_saved_count));
        assertEquals("Second", title(0));

        // A long press opens a menu dialog titled with the row's title; choosing delete there
        // leads to the same yes or no question as the delete icon.
        row(0).performLongClick();
        assertEquals("Second", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_title_delete_save)).getText().toString());
        answer(R.id.text_delete_save);
        answer(R.id.button_yes_delete_item);
        assertEquals("1 News added", text(activity, R.id.text_news_saved_count));
        assertEquals("First", title(0));

        row(0).findViewById(R.id.image_delete_favorite_front_item).performClick();
        answer(R.id.button_yes_delete_item);
        // Removing the last row swaps the list's layout for the empty-state layout.
        assertEquals("0 News added", text(activity, R.id.text_news_saved_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_no_news_yet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_recycler_view_save).getVisibility());
    }

    @Test
    public void deleteAllEmptiesTheTabAfterConfirmation() {
        save(1, "First", "Ann");
        save(2, "Second", "Bob");
        openSaved();
        // Delete all asks its own question but uses the same yes and no buttons as the single
        // delete dialog.
        activity.findViewById(R.id.relative_layout_image_delete_save).performClick();
        assertEquals(activity.getString(R.string.delete_all_questions),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_question_delete_item)).getText().toString());
        answer(R.id.button_no_delete_item);
        assertEquals("2 News added", text(activity, R.id.text_news_saved_count));

        activity.findViewById(R.id.relative_layout_image_delete_save).performClick();
        answer(R.id.button_yes_delete_item);
        assertEquals("All news has been deleted from favorite", ShadowToast.getTextOfLatestToast());
        assertEquals("0 News added", text(activity, R.id.text_news_saved_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_no_news_yet).getVisibility());
        // The adapter itself is emptied, not only hidden behind the empty-state layout.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aSavedRowOpensNewsDetailWithItsAuthorAndOffersInfoAndShare() {
        // The author is the literal text null, to check how that value is passed on and shown.
        save(1, "First", "null");
        openSaved();

        row(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("First", detail.getStringExtra("TITLE"));
        // The row click passes the stored author unchanged, while the info dialog below shows
        // Unknown for the same value.
        assertEquals("null", detail.getStringExtra("AUTHOR"));

        row(0).performLongClick();
        answer(R.id.text_info_save);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("First", ((TextView) info.findViewById(R.id.title_info)).getText().toString());
        assertEquals("Unknown", ((TextView) info.findViewById(R.id.author_info)).getText().toString());
        assertEquals("Wednesday, 16 December 2026", ((TextView) info.findViewById(R.id.published_info)).getText().toString());

        row(0).performLongClick();
        answer(R.id.text_share_save);
        // The share action starts a chooser, so the send intent is read from its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is title, description and URL joined by blank lines.
        assertEquals("First\n\nFirst in short\n\nhttp://127.0.0.1/articles/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The rules the favourites rest on: a saved article gets the highest id plus one, removing it
     * by title removes that row alone, and the Saved tab's results follow every write.
     */
    @Test
    public void heartsFromNewsDetailGetGrowingIdsAndTheOpenSavedTabFollowsThem() {
        openSaved();
        assertEquals("0 News added", text(activity, R.id.text_news_saved_count));

        // Both screens open before any click, so each heart acts on its own screen: the third
        // click hits First again and removes it.
        NewsDetail first = detail("First");
        NewsDetail second = detail("Second");
        first.findViewById(R.id.fab_save_detail).performClick();
        second.findViewById(R.id.fab_save_detail).performClick();
        first.findViewById(R.id.fab_save_detail).performClick();
        detail("Third").findViewById(R.id.fab_save_detail).performClick();

        // Traced: First gets id 1, Second id 2, First is removed leaving 2 as the highest id, so
        // Third gets 3; two rows remain, each with the author extra that detail supplies.
        RealmResults<HomeDataModel> saved = Realm.getDefaultInstance().where(HomeDataModel.class).sort("id", Sort.DESCENDING).findAll();
        assertEquals(2, saved.size());
        assertEquals("Third", saved.get(0).getTitle());
        assertEquals(3, saved.get(0).getId());
        assertEquals("Second", saved.get(1).getTitle());
        assertEquals(2, saved.get(1).getId());
        assertEquals("Ann", saved.get(1).getAuthor());

        // The tab was opened while still empty; the two rows written since are checked after a
        // pause and resume.
        controller.pause().resume();
        assertEquals("2 News added", text(activity, R.id.text_news_saved_count));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Third", title(0));
        assertTrue(activity.findViewById(R.id.linear_layout_recycler_view_save).isShown());
    }

    /**
     * Builds a NewsDetail from the extras a list tap supplies, varying only the title-derived ones
     * and leaving the image URL empty.
     */
    private static NewsDetail detail(String title) {
        Intent intent = new Intent()
                .putExtra("SOURCE", "Kompas.com")
                .putExtra("AUTHOR", "Ann")
                .putExtra("TITLE", title)
                .putExtra("DESCRIPTION", title + " in short")
                .putExtra("URL", "http://127.0.0.1/articles/" + title)
                .putExtra("URL IMAGE", "")
                .putExtra("PUBLISHED", "2026-12-16T07:30:00Z")
                .putExtra("CONTENT", title + " in full");
        return Robolectric.buildActivity(NewsDetail.class, intent).setup().get();
    }
}
