/*
 * Tests the folder screen rub_videolist_activity and the player it starts. Covered are listing
 * with size, date and duration text, the eight sort orders and the grid toggle kept in
 * preferences, and search. Also covered are playing, the row menu's delete and share, multi-select
 * with its play and delete actions, and the back animation. Most tests create four videos and open
 * the first folder through the main screen's tap. They then work the screen's menu, search view,
 * rows and dialogs, idling the main looper wherever the screen posts work.
 */
package com.norsarex.hotvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norsarex.hotvideo.service.VIdeoInfo;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FolderScreenTest extends AppTestBase {

    /**
     * Index i is the sort order stored as "sort_order" when that item is chosen; the orders list
     * in everySortOrderIsAppliedStoredAndCheckedAgain follows the same index order.
     */
    public static final int[] SORT_ITEMS = {R.id.dnf, R.id.dof, R.id.dulf, R.id.dusf, R.id.faz, R.id.fza, R.id.slf, R.id.ssf};

    /**
     * Four videos whose dates, lengths, names and sizes give eight different orders.
     */
    public void fourVideos() throws Exception {
        // a is 2 s, 4000 B, day 2; b is 4 s, 2000 B, day 1; c is 1 s, 3000 B, day 4; d is 3 s,
        // 1000 B, day 3. Newest first is cdab, longest first bdac and largest first acbd.
        video("Clips", "a.mp4", 2, 4000, 2);
        video("Clips", "b.mp4", 4, 2000, 1);
        video("Clips", "c.mp4", 1, 3000, 4);
        video("Clips", "d.mp4", 3, 1000, 3);
    }

    public List<String> names(List<VIdeoInfo> videos) {
        List<String> names = new ArrayList<>();
        for (VIdeoInfo video : videos) {
            // The extension is dropped so an order reads as letters, e.g. "cdab".
            names.add(video.name.replace(".mp4", ""));
        }
        return names;
    }

    public Menu menu(rub_videolist_activity screen) {
        // Idles first so posted menu work has run before the toolbar's menu is read.
        idle();
        return ((Toolbar) screen.findViewById(R.id.toolbar2)).getMenu();
    }

    @Test
    public void aFolderListsItsVideosWithSizeDateAndDuration() throws Exception {
        // 1048575 bytes is one short of 1024 × 1024 and shows as 1023.99 KB, not rounded up.
        // 1572864 is 1.5 × 1024² and 1610612736 is 1.5 × 1024³. 3725 s gets an hour field,
        // 01:02:05, while 125 s shows as 02:05.
        video("Sizes", "kilo.mp4", 125, 1048575, 19723 + 2);
        video("Sizes", "mega.mp4", 3725, 1572864, 19723 + 1);
        video("Sizes", "giga.mp4", 59, 1610612736L, 19723);
        video("Other", "x.mp4", 1, 100, 1);
        // The folder at row 1 is Sizes, as the title check confirms; the video in Other stays out
        // of this list.
        rub_videolist_activity screen = openFolder(1);
        assertEquals("Sizes", screen.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(
                "kilo.mp4 | 02:05 | Size: 1023.99 KB | Modified: 2024-01-03",
                "mega.mp4 | 01:02:05 | Size: 1.5 MB | Modified: 2024-01-02",
                "giga.mp4 | 00:59 | Size: 1.5 GB | Modified: 2024-01-01"), rows(screen.recyclerView));
        // Every cursor opened by the screen's queries has been closed.
        assertCursorsClosed();
    }

    @Test
    public void everySortOrderIsAppliedStoredAndCheckedAgain() throws Exception {
        fourVideos();
        rub_videolist_activity screen = openFolder(0);
        // In SORT_ITEMS order: newest, oldest, longest, shortest, A to Z, Z to A, largest,
        // smallest.
        List<String> orders = Arrays.asList("cdab", "badc", "bdac", "cadb", "abcd", "dcba", "acbd", "dbca");
        assertEquals(orders.get(0), String.join("", names(screen.videoAdapter.videos)));
        // Starting at 1 and ending at 0 makes every choice change the order from the one before.
        for (int order : new int[]{1, 2, 3, 4, 5, 6, 7, 0}) {
            screen.onOptionsItemSelected(menu(screen).findItem(SORT_ITEMS[order]));
            assertEquals(orders.get(order), String.join("", names(screen.videoAdapter.videos)));
            assertEquals(order, PrefsManager.getInstance(screen).preferences.getInt("sort_order", -1));
        }
        screen.onOptionsItemSelected(menu(screen).findItem(R.id.slf));
        // A new screen built from the same Intent must read the last choice, slf, back from
        // preferences, both for the order and the checked menu item.
        screen = Robolectric.buildActivity(rub_videolist_activity.class, screen.getIntent()).setup().get();
        assertEquals(orders.get(6), String.join("", names(screen.videoAdapter.videos)));
        assertTrue(menu(screen).findItem(R.id.slf).isChecked());
    }

    @Test
    public void theLayoutToggleIsStoredAndKeptOnReopening() throws Exception {
        fourVideos();
        rub_videolist_activity screen = openFolder(0);
        assertFalse(screen.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        MenuItem toggle = menu(screen).findItem(R.id.toggle);
        // In list mode the toggle shows the grid icon, the mode a tap switches to; after the tap
        // the two swap.
        assertEquals(R.drawable.grid, shadowOf(toggle.getIcon()).getCreatedFromResId());
        screen.onOptionsItemSelected(toggle);
        assertTrue(screen.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.drawable.list, shadowOf(toggle.getIcon()).getCreatedFromResId());
        assertFalse(PrefsManager.getInstance(screen).isGridViewType());

        // Reopening keeps the grid, and toggling back then reopening gives the list again.
        screen = Robolectric.buildActivity(rub_videolist_activity.class, screen.getIntent()).setup().get();
        assertTrue(screen.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        toggle = menu(screen).findItem(R.id.toggle);
        assertEquals(R.drawable.list, shadowOf(toggle.getIcon()).getCreatedFromResId());
        screen.onOptionsItemSelected(toggle);
        screen = Robolectric.buildActivity(rub_videolist_activity.class, screen.getIntent()).setup().get();
        assertFalse(screen.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void searchFiltersByNameAsYouType() throws Exception {
        fourVideos();
        rub_videolist_activity screen = openFolder(0);
        menu(screen);
        // Matching ignores case, so "B" finds b.mp4; the filter applies as the text is set,
        // without submitting.
        screen.searchView.setQuery("B", false);
        assertEquals(Arrays.asList("b"), names(screen.videoAdapter.videos));
        assertEquals(1, rows(screen.recyclerView).size());
        screen.searchView.setQuery("zzz", false);
        assertEquals(0, rows(screen.recyclerView).size());
        // An empty query brings back all four rows.
        screen.searchView.setQuery("", false);
        assertEquals(4, rows(screen.recyclerView).size());
    }

    @Test
    public void tappingAVideoPlaysTheShownListAtThatPosition() throws Exception {
        fourVideos();
        rub_videolist_activity screen = openFolder(0);
        menu(screen);
        // Row 1 of cdab is d; the player gets the whole shown list and that index.
        row(screen.recyclerView, 1).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(rub_videoplayer_activity.class.getName(), play.getComponent().getClassName());
        assertEquals("cdab", String.join("", names((List<VIdeoInfo>) play.getSerializableExtra("list"))));
        assertEquals(1, play.getIntExtra("position", -1));

        // With these ad settings the tap does not start the player at once. Nothing is started
        // until the looper idles, and by then the latest dialog is closed. The list sent is the
        // filtered one, only d.
        VitoriaAds.live = "1";
        VitoriaAds.addocchi = "1";
        screen.searchView.setQuery("d", false);
        row(screen.recyclerView, 0).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        idle();
        play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Arrays.asList("d"), names((List<VIdeoInfo>) play.getSerializableExtra("list")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePlayerPlaysThePositionAndGoesOnToTheNext() throws Exception {
        fourVideos();
        rub_videolist_activity screen = openFolder(0);
        Intent intent = new Intent(screen, rub_videoplayer_activity.class)
                .putExtra("list", new ArrayList<>(screen.videoList)).putExtra("position", 2);
        rub_videoplayer_activity player = Robolectric.buildActivity(rub_videoplayer_activity.class, intent).setup().get();
        VideoView view = player.findViewById(R.id.video);
        assertEquals(screen.videoList.get(2).path, shadowOf(view).getVideoPath());
        assertEquals(VideoView.class, view.getClass());
        // Firing completion at index 2 moves to 3; firing it again at the last index leaves the
        // path unchanged.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(screen.videoList.get(3).path, shadowOf(view).getVideoPath());
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEquals(screen.videoList.get(3).path, shadowOf(view).getVideoPath());
    }

    public void popupItem(rub_videolist_activity screen, int row, int item) {
        // R.id.extra opens the row's popup; item 0 deletes after a confirmation dialog, item 1
        // shares.
        row(screen.recyclerView, row).findViewById(R.id.extra).performClick();
        idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, item, item);
        idle();
    }

    /**
     * Presses the positive button of the newest AlertDialog and lets the work it posts run.
     */
    public void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void theRowMenuDeletesAVideoAfterConfirmingAndSharesOne() throws Exception {
        fourVideos();
        rub_videolist_activity screen = openFolder(0);
        File c = new File(screen.videoList.get(0).path);
        menu(screen);
        // Filtering to c leaves one row, so popup row 0 is c.
        screen.searchView.setQuery("c", false);
        popupItem(screen, 0, 0);
        // The file stays until the dialog is confirmed.
        assertTrue(c.exists());
        confirm();
        assertFalse(c.exists());
        assertEquals(0, rows(screen.recyclerView).size());
        screen.searchView.setQuery("", false);
        // Clearing the filter shows c was removed from the full list too, and a fresh VideoLoader
        // query finds three videos, so the media store agrees.
        assertEquals("dab", String.join("", names(screen.videoAdapter.videos)));
        assertEquals(3, rows(screen.recyclerView).size());
        assertEquals(3, new VideoLoader(screen).loadVideos(screen.folderId, 0).size());

        // Row 1 of dab is a; the chooser wraps an ACTION_SEND with the file name as its text.
        popupItem(screen, 1, 1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("a.mp4", share.getStringExtra(Intent.EXTRA_TEXT));
        // A receiving app reads the video through the stream's content URI.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = screen.getContentResolver().openInputStream(stream)) {
            // 4000 bytes is the size a.mp4 was created with.
            assertEquals(4000, in.readAllBytes().length);
        }
    }

    /**
     * Holds a finger on the view past the long-press time, then lifts it.
     */
    public void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling past the long-press timeout lets the view's pending long-press check fire before
        // the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void selectionTogglesRowsCountsThemAndEndsOnTheLastDeselect() throws Exception {
        fourVideos();
        rub_videolist_activity screen = openFolder(0);
        VidoListAdapter adapter = screen.videoAdapter;
        // A long press starts selection with that row; while selecting, a tap toggles a row
        // instead of opening the player.
        longPress(row(screen.recyclerView, 0));
        assertEquals("1 selected", adapter.actionMode.getTitle());
        row(screen.recyclerView, 2).performClick();
        assertEquals("2 selected", adapter.actionMode.getTitle());
        // During selection the other rows show their delete icon.
        assertEquals(View.VISIBLE, row(screen.recyclerView, 3).findViewById(R.id.delete).getVisibility());
        row(screen.recyclerView, 0).performClick();
        assertEquals("1 selected", adapter.actionMode.getTitle());
        row(screen.recyclerView, 2).performClick();
        // Deselecting the last row ends the action mode and hides the icons, and no tap along the
        // way started an activity.
        assertNull(adapter.actionMode);
        assertFalse(adapter.selectionMode);
        assertEquals(View.INVISIBLE, row(screen.recyclerView, 3).findViewById(R.id.delete).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    public void selectionAction(rub_videolist_activity screen, int id) {
        MenuItem item = screen.videoAdapter.actionMode.getMenu().findItem(id);
        // Calls the callback directly with the action mode's own menu item, as a tap on that
        // action would.
        screen.videoAdapter.actionModeCallback.onActionItemClicked(screen.videoAdapter.actionMode, item);
    }

    @Test
    public void theSelectedVideosOfAFilteredListPlayOrAreDeleted() throws Exception {
        fourVideos();
        // ab.mp4 is newest (day 5), so filtering by "a" lists ab before a.
        video("Clips", "ab.mp4", 1, 10, 5);
        rub_videolist_activity screen = openFolder(0);
        menu(screen);
        screen.searchView.setQuery("a", false);
        assertEquals(Arrays.asList("ab", "a"), names(screen.videoAdapter.videos));

        row(screen.recyclerView, 1).performLongClick();
        selectionAction(screen, R.id.play);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(rub_videoplayer_activity.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList("a"), names((List<VIdeoInfo>) play.getSerializableExtra("list")));
        // Only the selected video is sent, at position 0, and choosing the action ends the
        // selection.
        assertEquals(0, play.getIntExtra("position", -1));
        assertNull(screen.videoAdapter.actionMode);

        row(screen.recyclerView, 0).performLongClick();
        selectionAction(screen, R.id.delete);
        confirm();
        // Only the selected ab.mp4 is deleted from disk and list; a.mp4 stays, and clearing the
        // filter shows cdab again.
        assertEquals(Arrays.asList("a"), names(screen.videoAdapter.videos));
        assertFalse(new File(media, "Clips/ab.mp4").exists());
        assertTrue(new File(media, "Clips/a.mp4").exists());
        assertNull(screen.videoAdapter.actionMode);
        screen.searchView.setQuery("", false);
        assertEquals("cdab", String.join("", names(screen.videoAdapter.videos)));
    }

    @Test
    public void backSlidesTheScreenOutAndBannerAndGamesWorkAsOnTheMainScreen() throws Exception {
        fourVideos();
        VitoriaAds.addocchi = "2";
        rub_videolist_activity screen = openFolder(0);
        idle();
        // With addocchi set to "2" the startAppCover view is visible after idling, and the games
        // button only shows a toast.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.startAppCover).getVisibility());
        screen.findViewById(R.id.gamezope).performClick();
        assertEquals("Coming Soon..", ShadowToast.getTextOfLatestToast());

        // Back finishes the screen with the slide-out-right exit animation.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.anim_slide_out_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }
}
