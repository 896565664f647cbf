/*
 * Drives rub_MainActivity under Robolectric and checks what a user sees and where each action
 * leads: the folder rows built from the media store, the grid and list toggle that PrefsManager
 * keeps, reloads by menu and by pull, the storage permission prompt, the banner picked by
 * VitoriaAds.addocchi, the gamezope button, the drawer and toolbar items, and the back-press chain
 * that ends on LastActivity. Tests set static VitoriaAds fields before they build a screen,
 * because the screen reads them as it runs. Started activities are read from the shadow's queue
 * oldest first, so a test that causes several launches reads them back in that order.
 */
package com.norsarex.hotvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

public class MainScreenTest extends AppTestBase {

    /**
     * Idles first so that work the screen posted to the main looper, such as setting up its
     * toolbar menu, has run before the item is looked up.
     */
    public MenuItem toolbarItem(rub_MainActivity main, int id) {
        idle();
        return ((Toolbar) main.findViewById(R.id.toolbar2)).getMenu().findItem(id);
    }

    @Test
    public void foldersShowOneRowPerBucketAndTheToggleSwitchesAndStoresTheLayout() throws Exception {
        // Three videos in two folders: Movies holds two and Camera one.
        video("Movies", "a.mp4", 1, 100, 1);
        video("Movies", "b.mp4", 1, 100, 2);
        video("Camera", "c.mp4", 1, 100, 3);
        rub_MainActivity main = startMain();
        assertEquals("Folders", main.getSupportActionBar().getTitle());
        // One row per folder, in which Movies counts a.mp4 and b.mp4 together.
        assertEquals(Arrays.asList("Camera | 1 videos", "Movies | 2 videos"), rows(main.recyclerView));
        // The first start shows a grid, which is PrefsManager's default.
        assertTrue(main.recyclerView.getLayoutManager() instanceof GridLayoutManager);

        MenuItem toggle = toolbarItem(main, R.id.grid);
        // The icon names the layout that the toggle switches to: list while the grid is showing.
        assertEquals(R.drawable.list, shadowOf(toggle.getIcon()).getCreatedFromResId());
        main.onOptionsItemSelected(toggle);
        assertFalse(main.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // The choice is stored right away, so a screen built later reads it.
        assertFalse(PrefsManager.getInstance(main).isMainViewGrid());
        assertEquals(R.drawable.grid, shadowOf(toggle.getIcon()).getCreatedFromResId());
        assertEquals(Arrays.asList("Camera | 1 videos", "Movies | 2 videos"), rows(main.recyclerView));
        // A new screen opens in the stored list layout with the grid icon, and toggling it stores
        // grid again.
        main = Robolectric.buildActivity(rub_MainActivity.class).setup().get();
        assertFalse(main.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        toggle = toolbarItem(main, R.id.grid);
        assertEquals(R.drawable.grid, shadowOf(toggle.getIcon()).getCreatedFromResId());
        main.onOptionsItemSelected(toggle);
        assertTrue(PrefsManager.getInstance(main).isMainViewGrid());
        assertTrue(main.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertCursorsClosed();
    }

    @Test
    public void refreshAndPullReloadTheFolders() throws Exception {
        File a = video("Movies", "a.mp4", 1, 100, 1);
        video("Movies", "b.mp4", 1, 100, 2);
        rub_MainActivity main = startMain();
        // Removes a.mp4's row by its path; the screen is not told, so only the refresh below picks
        // up the change.
        main.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{a.getPath()});
        main.onOptionsItemSelected(toolbarItem(main, R.id.refresh));
        assertEquals(Arrays.asList("Movies | 1 videos"), rows(main.recyclerView));

        // Switches to list before the pull, so the check below can show that a reload keeps the
        // layout.
        main.onOptionsItemSelected(toolbarItem(main, R.id.grid));
        // A null selection matches every row, which leaves the store empty.
        main.getContentResolver().delete(MediaStore.Files.getContentUri("external"), null, null);
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.swipeRefresh)).onRefresh();
        assertEquals(0, rows(main.recyclerView).size());
        assertFalse(main.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // The spinner must be off again once the reload is done.
        assertFalse(main.swipeRefresh.isRefreshing());
    }

    @Test
    public void storagePermissionIsAskedAndADenialLeadsToTheAppSettings() throws Exception {
        video("Movies", "a.mp4", 1, 100, 1);
        setUpMedia();
        rub_MainActivity main = Robolectric.buildActivity(rub_MainActivity.class).setup().get();
        // The storage prompt is still unanswered, so no adapter has been set.
        assertNull(main.recyclerView.getAdapter());

        // A denial brings up the "Need Permissions" dialog, and its positive button opens this
        // app's page in the system settings, named by a package: URI.
        Host.answerPermission(main, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permissions", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.norsarex.hotvideo", settings.getDataString());

        // Allowing afterwards loads the list on the same screen, without a rebuild.
        Host.answerPermission(main, true);
        assertEquals(Arrays.asList("Movies | 1 videos"), rows(main.recyclerView));
    }

    @Test
    public void theBannerFollowsTheModeAndAFailedOneShowsTheCover() {
        rub_MainActivity main = startMain();
        // With no mode set, the cover stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.startAppCover).getVisibility());

        // Each mode is set before a new screen is built, because the screen reads addocchi while
        // it is created.
        VitoriaAds.addocchi = "1";
        main = Robolectric.buildActivity(rub_MainActivity.class).setup().get();
        // Idling lets the banner's loading finish or fail before the containers and the cover are
        // checked.
        idle();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.ad_view_container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.startAppCover).getVisibility());

        VitoriaAds.addocchi = "2";
        main = Robolectric.buildActivity(rub_MainActivity.class).setup().get();
        idle();
        // Mode 2 uses banner_container instead of ad_view_container.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.startAppCover).getVisibility());

        VitoriaAds.addocchi = "3";
        // Mode 3 alternates between the two containers: with the flag true, the first new screen
        // fills banner_container and the next fills ad_view_container, and the flag ends as it
        // began, true.
        VitoriaAds.fbngindicator = true;
        main = Robolectric.buildActivity(rub_MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
        main = Robolectric.buildActivity(rub_MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildCount());
        assertTrue(VitoriaAds.fbngindicator);
    }

    @Test
    public void gamezopeOpensItsPageInAChromeTabOrSaysComingSoon() {
        rub_MainActivity main = startMain();
        // gamezope is still null, so the tap only shows a toast and starts nothing.
        main.findViewById(R.id.gamezope).performClick();
        assertEquals("Coming Soon..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The URL is read when the button is tapped, so setting it on the open screen is enough,
        // and the tab is tied to the package com.android.chrome.
        VitoriaAds.gamezope = "https://games.example/";
        main.findViewById(R.id.gamezope).performClick();
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("https://games.example/", tab.getDataString());
    }

    /**
     * Registers an activity that resolves the intent and makes it known to the package manager, so
     * that once checkActivities(true) is on, starting this intent succeeds instead of throwing
     * ActivityNotFoundException.
     */
    public void canOpen(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.example.browser", "Browser"));
    }

    @Test
    public void drawerAndToolbarItemsToastShareRateAndOpenThePolicy() {
        rub_MainActivity main = startMain();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.vfolder));
        assertEquals("Coming Soon.....", ShadowToast.getTextOfLatestToast());

        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.share));
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_share));
        main.onOptionsItemSelected(toolbarItem(main, R.id.share));
        // The three share actions queued three intents, and each one, taken in turn, must be a
        // plain-text send that ends with the store link.
        for (int i = 0; i < 3; i++) {
            Intent share = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.norsarex.hotvideo"));
        }

        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.rateus));
        // While activity checks are off, every intent is recorded, so the market: link is the one
        // that starts.
        assertEquals("market://details?id=com.norsarex.hotvideo", shadowOf(main).getNextStartedActivity().getDataString());
        Intent web = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.norsarex.hotvideo"));
        canOpen(web);
        // With checks on, only the https page can open, so rate-us must fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.rateus));
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());

        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_policy));
        // The policy link has no handler yet, so nothing starts.
        assertNull(shadowOf(main).getNextStartedActivity());
        canOpen(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html")));
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_policy));
        assertEquals("https://policy.example/privacy.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Idles so that exit steps posted to the main looper run before the started screen is read.
     */
    public Intent back(rub_MainActivity main) {
        main.onBackPressed();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void backRunsTheAdChainToTheThankYouScreenWhichClosesTheApp() throws Exception {
        // With live "1" and mode "1", back runs an ad chain before it reaches LastActivity.
        VitoriaAds.live = "1";
        VitoriaAds.addocchi = "1";
        rub_MainActivity main = startMain();
        Intent thanks = back(main);
        assertEquals(LastActivity.class.getName(), thanks.getComponent().getClassName());
        // The chain's dialog must be dismissed by the time the thank-you screen starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        LastActivity last = Robolectric.buildActivity(LastActivity.class, thanks).setup().get();
        // LastActivity must close itself after more than 2 s, and within 5 s of setup.
        assertFalse(Host.runUntil(last::isFinishing, 2000));
        assertTrue(Host.runUntil(last::isFinishing, 3000));
    }

    @Test
    public void everyExitChainEndsOnTheThankYouScreen() {
        rub_MainActivity main = startMain();
        // No settings came: the thank-you screen at once.
        assertEquals(LastActivity.class.getName(), back(main).getComponent().getClassName());

        VitoriaAds.live = "1";
        VitoriaAds.fbngindicator = true;
        // Mode 3 runs twice, so the flag is seen to flip in both directions.
        for (String mode : new String[]{"2", "3", "3"}) {
            VitoriaAds.addocchi = mode;
            boolean before = VitoriaAds.fbngindicator;
            assertEquals(LastActivity.class.getName(), back(main).getComponent().getClassName());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Each exit starts exactly one screen.
            assertNull(shadowOf(main).getNextStartedActivity());
            if (mode.equals("3")) {
                // Each mode-3 exit inverts the flag compared with its value just before that exit.
                assertEquals(!before, VitoriaAds.fbngindicator);
            }
        }

        // No idle follows this back press, so with live "0" the thank-you screen must start inside
        // onBackPressed itself.
        VitoriaAds.live = "0";
        main.onBackPressed();
        assertEquals(LastActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
