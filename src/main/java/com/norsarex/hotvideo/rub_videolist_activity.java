/*
 * Shows the videos of one folder, chosen by the "id" intent extra, in a RecyclerView that switches
 * between a one-column list and a two-column grid, with a sort menu, a search box and a banner ad.
 * onCreate loads the list through VideoLoader with the stored sort order, then applyViewType
 * builds the adapter. setSortOrder and the toggle menu item go back through that same path, and
 * SearchQueryListener filters whichever adapter is current. The "sort_order" and "view_type"
 * values in PrefsManager's preferences carry these choices over to the next launch. Which banner
 * appears depends on the static VitoriaAds.addocchi value, and a banner that fails to load reveals
 * the startAppCover view instead.
 */
package com.norsarex.hotvideo;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.norsarex.hotvideo.service.VIdeoInfo;

import java.util.ArrayList;
import java.util.List;

public class rub_videolist_activity extends AppCompatActivity {

    /**
     * Replaced, not changed in place, by each load in onCreate and setSortOrder; every adapter
     * gets the list that is current when applyViewType runs.
     */
    public List<VIdeoInfo> videoList = new ArrayList<>();
    public PrefsManager settings;
    /**
     * Full display width in pixels from getRealMetrics, passed to every adapter built in
     * applyViewType.
     */
    public int screenWidth;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public VideoLoader videoLoader;
    public VidoListAdapter videoAdapter;
    /**
     * Folder id from the launching intent, reused by setSortOrder so a re-sort reloads the same
     * folder.
     */
    public String folderId;
    /**
     * Stays null unless facebookBanner ran.
     */
    public AdView fbbanneradview;
    /**
     * Stays null unless googleBanner ran.
     */
    public com.google.android.gms.ads.AdView gbannerAdview;
    public FrameLayout googlelayout;


    /**
     * Leaving runs super, then finish, then a fade-in and slide-out-right transition; Up
     * navigation through onSupportNavigateUp also ends here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.anim_slide_out_right);


    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videolist_activity);
        // "1" shows only the Google banner, "2" only the Facebook banner, and "3" alternates
        // between them. Because fbngindicator is static, each new instance of this screen under
        // "3" shows the banner the previous one did not: true gives Facebook and flips it to false
        // for next time. Any exception here, such as a null addocchi, is swallowed and the screen
        // opens with no banner.
        try {
            if (VitoriaAds.addocchi.equals("1"))
                googleBanner();
            if (VitoriaAds.addocchi.equals("2")){
                facebookBanner();
            }
            if (VitoriaAds.addocchi.equals("3")){
                if (VitoriaAds.fbngindicator) {
                    facebookBanner();
                    VitoriaAds.fbngindicator = false;
                }else {
                    googleBanner();
                    VitoriaAds.fbngindicator = true;
                }
            }

        }catch (Exception e){

        }


        // A tap opens VitoriaAds.gamezope in a custom tab tinted colorPrimary and pinned to one
        // browser package. If launching throws, for example because that package is missing, a
        // "Coming Soon.." toast is shown instead.
        LinearLayout linearLayout=findViewById(R.id.gamezope);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

// modify toolbar color
                    builder.setToolbarColor(ContextCompat.getColor(rub_videolist_activity.this, R.color.colorPrimary));

// build custom tabs
                    CustomTabsIntent customTabsIntent = builder.build();

// set chrome as package to open, this is optional
                    customTabsIntent.intent.setPackage("com.android.chrome");

// launch the url
                    customTabsIntent.launchUrl(rub_videolist_activity.this, Uri.parse(VitoriaAds.gamezope));

                }catch (Exception e){
                    Toast.makeText(rub_videolist_activity.this, "Coming Soon..", Toast.LENGTH_LONG).show();
                }

            }
        });

        // getRealMetrics counts the whole display including system bars, unlike getMetrics in
        // getAdSize.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getRealMetrics(outMetrics);
        this.screenWidth = outMetrics.widthPixels;

        Toolbar toolbar = findViewById(R.id.toolbar2);
        // The title comes from the "name" extra, sent alongside "id".
        toolbar.setTitle(getIntent().getStringExtra("name"));
        setSupportActionBar(toolbar);

        PrefsManager.getInstance(this).getTheme();

        this.settings = PrefsManager.getInstance(getApplicationContext());
        SwipeRefreshLayout swipeToRefresh = findViewById(R.id.swipeToRefresh);
        // Pull-to-refresh is switched off, so the layout never refreshes on a swipe.
        swipeToRefresh.setEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.folderId = getIntent().getStringExtra("id");
        this.videoLoader = new VideoLoader(this);
        Log.d("sasasas", "onCreate: --------------------" + folderId);
        // The stored order defaults to 0 when none was saved; the same key picks the checked sort
        // item in onCreateOptionsMenu.
        this.videoList = this.videoLoader.loadVideos(this.folderId, this.settings.preferences.getInt("sort_order", 0));
        applyViewType(this.settings.isGridViewType());
    }

    /**
     * Inflates the toolbar menu, turns the search text, hint and close icon white, hooks the query
     * listener, and sets the toggle icon and the checked sort item from the stored preferences so
     * the menu matches the list onCreate showed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.folder_toolbar, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        this.searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        EditText searchPlate = this.searchView.findViewById(R.id.search_src_text);
        searchPlate.setTextColor(Color.WHITE);
        searchPlate.setHintTextColor(Color.WHITE);

        ImageView iconClose = this.searchView.findViewById(R.id.search_close_btn);
        iconClose.setColorFilter(Color.WHITE);

        // Gives SearchView the search configuration declared for this activity's component.
        this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The keyboard shows no special action key.
        this.searchView.setImeOptions(EditorInfo.IME_ACTION_NONE);
        this.searchView.setOnQueryTextListener(new SearchQueryListener());
        MenuItem item = menu.findItem(R.id.toggle);
        if (this.settings.isGridViewType()) {
            item.setIcon(R.drawable.grid);
        } else {
            item.setIcon(R.drawable.list);
        }
        MenuItem itemSort = null;
        // Each stored order 0 to 7 maps to one menu id, the reverse of the mapping in
        // onOptionsItemSelected; for example, stored 4 checks faz.
        switch (this.settings.preferences.getInt("sort_order", 0)) {
            case 0:
                itemSort = menu.findItem(R.id.dnf);
                break;
            case 1:
                itemSort = menu.findItem(R.id.dof);
                break;
            case 2:
                itemSort = menu.findItem(R.id.dulf);
                break;
            case 3:
                itemSort = menu.findItem(R.id.dusf);
                break;
            case 4:
                itemSort = menu.findItem(R.id.faz);
                break;
            case 5:
                itemSort = menu.findItem(R.id.fza);
                break;
            case 6:
                itemSort = menu.findItem(R.id.slf);
                break;
            case 7:
                itemSort = menu.findItem(R.id.ssf);
                break;
        }
        itemSort.setChecked(true);
        return true;
    }

    /**
     * A sort item acts only when it is not yet checked, so picking the current order again skips
     * the reload. Either way the call then falls through to super, as unhandled items do.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.dnf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    setSortOrder(0);
                    break;
                }
                break;
            case R.id.dof:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    setSortOrder(1);
                    break;
                }
                break;
            case R.id.dulf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    setSortOrder(2);
                    break;
                }
                break;
            case R.id.dusf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    setSortOrder(3);
                    break;
                }
                break;
            case R.id.faz:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    setSortOrder(4);
                    break;
                }
                break;
            case R.id.fza:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    setSortOrder(5);
                    break;
                }
                break;
            case R.id.slf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    setSortOrder(6);
                    break;
                }
                break;
            case R.id.ssf:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    setSortOrder(7);
                    break;
                }
                break;
            // Flips the layout, the icon and the stored "view_type". A stored true gives the
            // linear list with the grid icon, and false gives the two-column grid with the list
            // icon. commit finishes the write before returning.
            case R.id.toggle:
                if (this.settings.isGridViewType()) {
                    applyViewType(false);
                    item.setIcon(R.drawable.list);
                    this.settings.preferences.edit().putBoolean("view_type", false).commit();
                    break;
                } else {
                    applyViewType(true);
                    item.setIcon(R.drawable.grid);
                    this.settings.preferences.edit().putBoolean("view_type", true).commit();
                    break;
                }
            case R.id.search:
                // Consumed here so the search item's tap is not passed to super.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Persists the new order first, then reloads the same folder with it and rebuilds the adapter
     * in the layout currently stored.
     */
    public final void setSortOrder(int sortOrder) {
        this.settings.preferences.edit().putInt("sort_order", sortOrder).commit();
        this.videoList = this.videoLoader.loadVideos(this.folderId, sortOrder);
        applyViewType(this.settings.isGridViewType());
    }

    /**
     * Each call builds a new adapter from the current videoList and screenWidth and finds the
     * RecyclerView again. true gives a LinearLayoutManager and false a GridLayoutManager with two
     * columns. setHasFixedSize tells the RecyclerView that its own size does not depend on adapter
     * contents.
     */
    public final void applyViewType(boolean showDetails) {
        this.recyclerView = findViewById(R.id.rec);
        this.recyclerView.setHasFixedSize(true);
        if (showDetails) {
            Log.d("VideoList", "applyViewType:---------------video list--- " + this.videoList.size());
            this.videoAdapter = new VidoListAdapter(this, this.videoList, this.screenWidth, showDetails);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            Log.d("VideoList", "applyViewType:---------------video list--- " + this.videoList.size());
            this.videoAdapter = new VidoListAdapter(this, this.videoList, this.screenWidth, showDetails);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        this.recyclerView.setAdapter(this.videoAdapter);
    }

    public boolean onSupportNavigateUp() {

        onBackPressed();
        return true;
    }


    public final void googleBanner() {

        // The AdView uses the application context and goes into ad_view_container; that container
        // becomes visible only in onAdLoaded.
        googlelayout = findViewById(R.id.ad_view_container);
        gbannerAdview = new com.google.android.gms.ads.AdView(getApplicationContext());
        gbannerAdview.setAdUnitId(VitoriaAds.gbanner);
        googlelayout.addView(gbannerAdview);
        loadBanner();
    }

    public final void loadBanner() {
        // A registered test device receives test ads instead of live ones.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");//registers a test device so it gets test ads
        AdRequest adRequest = builder.build();
        AdSize adSize = getAdSize();
        // Set the ad size.
        gbannerAdview.setAdSize(adSize);
        gbannerAdview.loadAd(adRequest);
        gbannerAdview.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                RelativeLayout defaultb = findViewById(R.id.startAppCover);
                // On failure the startAppCover layout is shown in place of the banner, and
                // googlelayout keeps its previous visibility.
                defaultb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                googlelayout.setVisibility(View.VISIBLE);

            }

        });
    }

    /**
     * The adaptive banner width is in dp, computed as pixels divided by density. For example, 1080
     * px at density 3.0 gives 360, and the library returns a size that fits that width in the
     * current orientation.
     */
    public final AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    public final void facebookBanner() {
        // A banner of fixed 50 height with unit id VitoriaAds.fbbanner, placed in
        // banner_container.
        fbbanneradview = new AdView(this, VitoriaAds.fbbanner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(fbbanneradview);
        fbbanneradview.loadAd();

        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // An error reveals the same startAppCover view as a Google banner failure.
                RelativeLayout defaultb = findViewById(R.id.startAppCover);
                defaultb.setVisibility(View.VISIBLE);
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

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

        // The listener is attached through the load config, so it hears only from this load.
        fbbanneradview.loadAd(fbbanneradview.buildLoadAdConfig().withAdListener(listener).build());

    }

    @Override
    public void onDestroy() {
        // Each banner is null unless its method ran, hence the checks.
        if (fbbanneradview != null) {
            fbbanneradview.destroy();
        }
        if (gbannerAdview != null) {
            gbannerAdview.destroy();
        }
        super.onDestroy();
    }

    /**
     * On each query change or submit, the listener clears the recycled view pool, dropping cached
     * item views bound to the previous result. It then filters the adapter that is current at that
     * moment, which may be one rebuilt since the menu was created. Returning false leaves the
     * SearchView's default handling in place.
     */
    public class SearchQueryListener implements SearchView.OnQueryTextListener {

        public boolean onQueryTextChange(String newText) {
            rub_videolist_activity.this.recyclerView.getRecycledViewPool().clear();
            rub_videolist_activity.this.videoAdapter.filter(newText);
            return false;
        }

        public boolean onQueryTextSubmit(String query) {
            rub_videolist_activity.this.recyclerView.getRecycledViewPool().clear();
            rub_videolist_activity.this.videoAdapter.filter(query);
            return false;
        }
    }
}
