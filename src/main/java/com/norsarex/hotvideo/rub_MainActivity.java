/*
 * Lists the device's video folders from the media store in a RecyclerView, as a two-column grid or
 * a single list, and serves banner and interstitial ads around that list. onCreate picks a banner
 * provider from VitoriaAds.addocchi, sets up the toolbar, drawer and pull-to-refresh, and loads
 * folders once storage permission is held; the permission result, a pull, the refresh item and the
 * grid toggle all reload through loadFolders. Back press starts a chain of interstitial attempts
 * in which each provider's failure hands off to the next, ending with StartApp, and the chain's
 * end opens LastActivity. The loading dialog and both interstitial fields are shared across these
 * callbacks, and the static VitoriaAds.fbngindicator flips between providers in mode "3".
 */
package com.norsarex.hotvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.navigation.NavigationView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class rub_MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Negative button of the permission dialog; it only closes the dialog, so the folder list
     * stays empty until permission is granted and a load is triggered again.
     */
    public class CancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * loadFolders finishes before it returns, so the spinner can be cleared right after. A pull
     * reloads in the stored layout.
     */
    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        public final void onRefresh() {
            Log.d("asdasdsadsad", "onRefresh");
            rub_MainActivity.this.loadFolders(rub_MainActivity.this.viewTypeStore.isMainViewGrid());
            rub_MainActivity.this.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Positive button of the permission dialog; the dialog is cancelled first, then the app's
     * system details screen opens, where storage permission can be granted by hand.
     */
    public class SettingsClickListener implements DialogInterface.OnClickListener {
        public final void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            rub_MainActivity.openAppSettings(rub_MainActivity.this);
        }
    }

    public AdView fbbanneradview;
    /**
     * Facebook interstitial, replaced by each facebookload or facebookloadnew call; the delayed
     * show runnables read this field when they run, so they check whichever instance is current
     * then.
     */
    public InterstitialAd interstitialAd;
    /**
     * Progress dialog shared by the whole interstitial chain: it is created by facebookload or
     * googleAdsnew and dismissed by whichever later callback ends or advances the chain; it stays
     * null until the first back press.
     */
    public ProgressDialog loading = null;
    /**
     * Google interstitial, replaced by each googleAds or googleAdsnew call and read again inside
     * its own listener to show it.
     */
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    public NavigationView navigationView;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    /**
     * Preference holder whose isMainViewGrid decides the layout for every reload; the grid toggle
     * writes the flipped value through its preferences.
     */
    public PrefsManager viewTypeStore;

    public com.google.android.gms.ads.AdView gbannerAdview;
    /**
     * Container for the Google banner; it is made visible only after the banner loads.
     */
    public FrameLayout googlelayout;

    /**
     * Static with the activity passed in so the dialog listener can call it; the intent's data is
     * a "package:" URI built from this app's package name, which opens this app's own details
     * screen.
     */
    public static void openAppSettings(rub_MainActivity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }


    /**
     * super is never called, so back does not finish this activity; it triggers ads instead. In
     * mode "3" a true flag picks Google and sets it false, a false flag picks Facebook and sets it
     * true. onCreate reads the same flag the other way round for banners, so a flag that is false
     * at create gives a Google banner, becomes true, and the first back press then also goes to
     * Google and sets it false again.
     */
    @Override
    public void onBackPressed() {

        try {

            if (VitoriaAds.addocchi.equals("1")) {
                googleAdsnew();
            }


            if (VitoriaAds.addocchi.equals("2")) {
                facebookload();
            }


            if (VitoriaAds.addocchi.equals("3")) {
                if (VitoriaAds.fbngindicator) {
                    googleAdsnew();
                    VitoriaAds.fbngindicator = false;
                } else {
                    facebookload();
                    VitoriaAds.fbngindicator = true;
                }
            }


            // Independent of the ad chosen above: when live is "0", LastActivity starts at once,
            // alongside any ad request already under way.
            if ((VitoriaAds.live.equals("0"))) {
                startActivity(new Intent(this, LastActivity.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(this, LastActivity.class));
        }
    }


    /**
     * First stage of the mode "2" chain: Facebook, then googleAds on error, then StartApp. The
     * dialog shown here stays up across the handoff to Google, because googleAds creates no dialog
     * of its own.
     */
    public void facebookload() {
        loading = ProgressDialog.show(rub_MainActivity.this, "", "Loading...", true);
        interstitialAd = new InterstitialAd(this.getApplicationContext(), VitoriaAds.fbinter);
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            // Dismissal is the normal end of the chain, so the dialog is cleared here and the next
            // screen opens.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (loading != null) {
                    loading.dismiss();
                }
                startActivity(new Intent(rub_MainActivity.this, LastActivity.class));
            }

            // The loading dialog is left up here; googleAds dismisses it in its own load or
            // failure callback.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                googleAds();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();

        // Runs after loadAd returns, as a second way to show the ad besides onAdLoaded.
        scheduleInterstitialShow();


    }

    /**
     * Fires once, 100 ms after scheduling, on the looper of the thread that scheduled it (the main
     * thread here). It shows the ad only if it is loaded and not invalidated by then. An ad that
     * loads later is shown by onAdLoaded instead, so nothing is retried.
     */
    public final void scheduleInterstitialShow() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                }
            }
        }, 100);
    }


    /**
     * Fallback after a Facebook error in facebookload. It reuses the dialog already on screen and
     * closes it in onAdLoaded or onAdFailedToLoad. A failure here is the last ad step: a StartApp
     * ad is requested and LastActivity opens straight away.
     */
    public void googleAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(VitoriaAds.ginter);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

                if (loading != null) {
                    loading.dismiss();
                }

                mInterstitialAd.show();
            }

            public void onAdOpened() {

            }

            public void onAdClicked() {

            }

            public void onAdLeftApplication() {

            }

            // The dialog was already dismissed in onAdLoaded, so closing the ad only moves on to
            // the next screen.
            public void onAdClosed() {
                startActivity(new Intent(rub_MainActivity.this, LastActivity.class));
            }

            public void onAdFailedToLoad(int errorCode) {
                if (loading != null) {
                    loading.dismiss();
                }
                StartAppAd.showAd(rub_MainActivity.this);
                startActivity(new Intent(rub_MainActivity.this, LastActivity.class));
            }
        });

    }


    /**
     * Fallback after a Google failure in googleAdsnew, completing the mode "1" chain: Google, then
     * Facebook, then StartApp. No dialog is created here because the one from googleAdsnew is
     * still showing.
     */
    public void facebookloadnew() {

        interstitialAd = new InterstitialAd(this.getApplicationContext(), VitoriaAds.fbinter);
        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (loading != null) {
                    loading.dismiss();
                }

                startActivity(new Intent(rub_MainActivity.this, LastActivity.class));
            }

            // Last step of the chain: clear the dialog, hand off to a StartApp ad and move on
            // without waiting for it.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                if (loading != null) {
                    loading.dismiss();
                }
                StartAppAd.showAd(rub_MainActivity.this);
                startActivity(new Intent(rub_MainActivity.this, LastActivity.class));

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();

        scheduleInterstitialShowNew();

    }

    /**
     * Works like scheduleInterstitialShow: one check 100 ms later against whatever interstitialAd
     * holds at that time.
     */
    public final void scheduleInterstitialShowNew() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show();
                }
            }
        }, 100);
    }


    /**
     * First stage of the mode "1" chain, and the Google turn in mode "3". It shows the loading
     * dialog. On failure the dialog stays up, because facebookloadnew dismisses it later.
     */
    public void googleAdsnew() {
        loading = ProgressDialog.show(rub_MainActivity.this, "", "Loading...", true);
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(VitoriaAds.ginter);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {

                if (loading != null) {
                    loading.dismiss();
                }

                mInterstitialAd.show();
            }

            public void onAdOpened() {

            }

            public void onAdClicked() {

            }

            public void onAdLeftApplication() {

            }

            public void onAdClosed() {
                startActivity(new Intent(rub_MainActivity.this, LastActivity.class));
            }

            public void onAdFailedToLoad(int errorCode) {

                // The dialog is not dismissed here; the Facebook callbacks in facebookloadnew
                // close it.
                facebookloadnew();


            }
        });


    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.d("asdasdsadsad", "onCreate");

        // Banner setup comes after setContentView because both banner methods look up their
        // containers in this layout. Failures are swallowed so the folder list still loads without
        // a banner.
        try {
            if (VitoriaAds.addocchi.equals("1")) {
                googleBanner();
            }


            if (VitoriaAds.addocchi.equals("2")) {
                facebookBanner();
            }


            // Mode "3" alternates banner providers on each create, using the flag that back press
            // also flips.
            if (VitoriaAds.addocchi.equals("3")) {
                if (VitoriaAds.fbngindicator) {
                    facebookBanner();
                    VitoriaAds.fbngindicator = false;
                } else {
                    googleBanner();
                    VitoriaAds.fbngindicator = true;
                }
            }

        } catch (Exception e) {

        }

        // The custom tab is pinned to the Chrome package with the primary colour as its toolbar
        // colour. Any exception from the build or the launch, such as no matching browser or an
        // unusable link, falls back to a toast.
        LinearLayout zope = findViewById(R.id.gamezope);

        zope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(rub_MainActivity.this, R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(rub_MainActivity.this, Uri.parse(VitoriaAds.gamezope));
                } catch (Exception e) {
                    Toast.makeText(rub_MainActivity.this, "Coming Soon..", Toast.LENGTH_LONG).show();
                }


            }
        });

        recyclerView = findViewById(R.id.rec);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        toolbar.setTitle("Folders");
        setSupportActionBar(toolbar);
        PrefsManager.getInstance(this).getTheme();
        // Must be set before the permission branch below and before any pull-to-refresh, because
        // both read isMainViewGrid from it.
        viewTypeStore = PrefsManager.getInstance(getApplicationContext());

        swipeRefresh = findViewById(R.id.swipeToRefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener());

        // Below Android M, storage permission is granted at install time, so folders load at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d("asdasdsadsad", "23");
            loadFolders(viewTypeStore.isMainViewGrid());
        } else if (ContextCompat.checkSelfPermission(rub_MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.d("asdasdsadsad", "z");

            loadFolders(viewTypeStore.isMainViewGrid());
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(rub_MainActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(rub_MainActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        } else {
            showPermissionDialog();
        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);


        // Links the drawer to the toolbar's navigation icon. syncState below sets the icon to the
        // drawer's current open or closed state, and the arrow is tinted with the text colour.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(rub_MainActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.text_color));
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.vfolder);
    }


    /**
     * The icon shows the layout a tap will switch to: the list icon while the grid is showing, the
     * grid icon while the list is showing.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_toolbar, menu);
        MenuItem view = menu.findItem(R.id.grid);
        if (viewTypeStore.isMainViewGrid()) {
            view.setIcon(R.drawable.list);
        } else {
            view.setIcon(R.drawable.grid);
        }

        return true;
    }


    /**
     * Each item is matched by a chain of inequality checks. The policy item opens its page only if
     * some app can handle the link; both share items send the same text; rateus tries the store's
     * market: link and falls back to the web page when no app handles it; vfolder just shows a
     * toast. Every branch returns true.
     */
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.nav_policy) {

            if (id != R.id.nav_share) {

                if ((id == R.id.rateus)) {

                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e2) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    if ((id == R.id.vfolder)) {

                        Toast.makeText(this, "Coming Soon.....", Toast.LENGTH_LONG).show();

                    } else {
                        if ((id == R.id.share)) {

                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_TEXT, "Hey check out this Video Player App on Play Store at: https://play.google.com/store/apps/details?id=" + getPackageName());
                            share.setType("text/plain");
                            startActivity(share);

                        }
                    }
                }
            } else {
                Intent share2 = new Intent();
                share2.setAction(Intent.ACTION_SEND);
                share2.putExtra(Intent.EXTRA_TEXT, "Hey check out this Video Player App on Play Store at: https://play.google.com/store/apps/details?id=" + getPackageName());
                share2.setType("text/plain");
                startActivity(share2);
            }
        } else {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html"));
            if (myIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(myIntent);
            }
        }
        return true;
    }


    /**
     * The checks are separate ifs, not else-ifs, so each handled id still reaches the super call
     * at the end.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.refresh) {
            loadFolders(viewTypeStore.isMainViewGrid());
        }
        if (item.getItemId() == R.id.share) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, "Hey check out this Video Player App on Play Store at: https://play.google.com/store/apps/details?id=" + getPackageName());
            share.setType("text/plain");
            startActivity(share);
        }
        // Flips the layout: the list or grid is rebuilt first, then the icon changes to point
        // back, and the new value is stored under "main_view_type" for later reloads.
        if (item.getItemId() == R.id.grid) {
            if (viewTypeStore.isMainViewGrid()) {
                loadFolders(false);
                item.setIcon(R.drawable.grid);
                viewTypeStore.preferences.edit().putBoolean("main_view_type", false).apply();
            } else {
                loadFolders(true);
                item.setIcon(R.drawable.list);
                viewTypeStore.preferences.edit().putBoolean("main_view_type", true).apply();
            }
        }

        return super.onOptionsItemSelected(item);
    }


    public void onPause() {

        super.onPause();
    }


    /**
     * Only request code 1 is handled. An empty result array, which comes from a cancelled request,
     * counts as denial. Only the first entry, for write storage, is checked; the read result is
     * ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {

                loadFolders(viewTypeStore.isMainViewGrid());
            }
        }
    }

    /**
     * Builds the folder list in two passes on the calling thread, then swaps in a new adapter and
     * layout manager. The first pass reads every video's bucket_id, and the LinkedHashSet removes
     * repeats but keeps first-seen order, so rows A, B, A, C give buckets A, B, C. The second pass
     * queries each bucket, newest first, and turns it into one FolderDetails.
     */
    @SuppressLint("NewApi")
    public final void loadFolders(boolean gridview) {

        Log.d("asdasdsadsad", "loadFolders");

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics include system bars, so screenWidth is the full physical width; it is
        // handed to the adapter below.
        defaultDisplay.getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        Context applicationContext = getApplicationContext();
        ContentResolver contentResolver = applicationContext.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor bucketCursor =
                contentResolver.query(uri, new String[]{"bucket_id"}, null, null, null);
        LinkedHashSet<String> bucketIdSet = new LinkedHashSet<>();


        while (bucketCursor.moveToNext()) {

            bucketIdSet.add(bucketCursor.getString(0));

        }
        bucketCursor.close();

        ArrayList<String> bucketIds = new ArrayList<>(bucketIdSet);
        String[] projection = {"bucket_display_name", "_data", "bucket_id"};
        ArrayList<FolderDetails> folders = new ArrayList<>();

        for (int i = 0; i < bucketIds.size(); i++) {
            Cursor folderCursor = applicationContext.getContentResolver().query(uri, projection,
                    "bucket_id =?", new String[]{bucketIds.get(i)}, "date_modified DESC");
            // Only the first (most recently modified) row is read for the name and id. The count
            // is the number of rows in the bucket, so a bucket holding 5 videos gets "5".
            if (folderCursor.moveToNext()) {
                FolderDetails folderDetails = new FolderDetails();
                folderDetails.folderName = folderCursor.getString(0);
                folderDetails.bucketId = folderCursor.getString(2);
                folderDetails.videoCount = String.valueOf(folderCursor.getCount());
                folders.add(folderDetails);
            }
            folderCursor.close();
        }

        Log.d("asdasdsadsad", "loadFolders: " + folders.size());
        VideoAdapter videoAdapter;
        // Grid mode uses two columns and passes false as the adapter's last argument; list mode
        // uses a vertical list and passes true.
        if (gridview) {
            videoAdapter = new VideoAdapter(rub_MainActivity.this, folders, screenWidth, false);
            this.recyclerView.setLayoutManager(new GridLayoutManager(rub_MainActivity.this, 2));
        } else {
            videoAdapter = new VideoAdapter(rub_MainActivity.this, folders, screenWidth, true);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(rub_MainActivity.this));
        }
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(videoAdapter);
    }

    /**
     * Shown when storage permission is denied or a rationale is due; it leads either to the app
     * settings screen or to a plain dismiss.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(rub_MainActivity.this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS",
                new SettingsClickListener());
        builder.setNegativeButton("Cancel", new CancelListener());
        builder.show();
    }


    /**
     * Creates the Google banner in code and adds it to its container. loadBanner must follow
     * because the size and the ad request are set there.
     */
    public final void googleBanner() {

        googlelayout = findViewById(R.id.ad_view_container);
        gbannerAdview = new com.google.android.gms.ads.AdView(getApplicationContext());
        gbannerAdview.setAdUnitId(VitoriaAds.gbanner);
        googlelayout.addView(gbannerAdview);

        loadBanner();

    }


    /**
     * The size is set before loadAd because the banner needs a size before it can load. If loading
     * fails, the startAppCover layout is shown in the banner's place; if it succeeds, the
     * container is revealed.
     */
    public final void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        AdSize adSize = getAdSize();

        gbannerAdview.setAdSize(adSize);

        gbannerAdview.loadAd(adRequest);

        gbannerAdview.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                RelativeLayout layout = findViewById(R.id.startAppCover);
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                googlelayout.setVisibility(View.VISIBLE);
            }


        });
    }


    /**
     * Converts the display width from pixels to dp for the adaptive banner: for example, 1080 px
     * at density 3.0 gives 360 dp. It uses getMetrics rather than the real metrics used in
     * loadFolders, so system decorations are left out of the width.
     */
    public final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }


    /**
     * Adds a 50-dp-high Facebook banner to its own container. The listener reaches the banner
     * through the config passed to the last loadAd call. A load error reveals the same
     * startAppCover layout as a Google failure does.
     */
    public final void facebookBanner() {


        fbbanneradview = new AdView(this, VitoriaAds.fbbanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);


        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(fbbanneradview);

        fbbanneradview.loadAd();

        com.facebook.ads.AdListener listener =
                new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                        RelativeLayout layout = findViewById(R.id.startAppCover);
                        layout.setVisibility(View.VISIBLE);


                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                };

        // Request an ad

        fbbanneradview.loadAd(fbbanneradview.buildLoadAdConfig().withAdListener(listener).build());


    }

    @Override
    public void onDestroy() {

        // The banners are released before the activity is torn down. Each is null when the other
        // was chosen or ad setup threw.
        if (fbbanneradview != null) {
            fbbanneradview.destroy();
        }
        if (gbannerAdview != null) {
            gbannerAdview.destroy();
        }


        super.onDestroy();
    }
}
