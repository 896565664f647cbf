/*
 * Full-screen launch screen that fetches ad settings, may show one interstitial, then opens
 * rub_MainActivity. onResume starts the 8-second timer and posts the settings request when online.
 * The response is parsed into the static VitoriaAds fields, and the "adslink" value chooses a
 * chain of ad attempts: Google, then Facebook, then StartApp, or Facebook, then Google, then
 * StartApp. The timer, the error paths and each ad's close all end in startMainActivity. They
 * share adshow, which holds the main screen back while an ad is on screen, and waitTimer, which is
 * cancelled on pause and on the first start.
 */
package com.norsarex.hotvideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.norsarex.hotvideo.volley.DataService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads ad settings from a server, may show an interstitial, then opens rub_MainActivity. An 8-second
 * timer opens it even if no ad appears.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Private file named after the package, not the default preferences PrefsManager reads; it
     * holds "firstrun" and may hold "settings_url".
     */
    public SharedPreferences prefs = null;
    /**
     * Set true once an interstitial is displayed and false when it closes or fails; while true,
     * startMainActivity starts nothing and onResume skips the fetch.
     */
    public boolean adshow = false;
    public StringRequest strForData;
    public String getDataURL;
    public RequestQueue requestForData;
    public ProgressDialog loading = null;

    public InterstitialAd facebookInterstitial;
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Replaced by each initTimer call, so only the most recent timer can be cancelled through this
     * field.
     */
    public Timer waitTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the layout is first drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // OneSignal is set up on every create: notifications also appear while the app is in
        // front, and the device unsubscribes when notifications are disabled.
        OneSignal.Builder builder = OneSignal.startInit( this );
        builder.inFocusDisplaying( OneSignal.OSInFocusDisplayOption.Notification );
        builder.unsubscribeWhenNotificationsAreDisabled( true );
        builder.init();

    }

    @Override
    public void onResume() {


        super.onResume();
        // Back from an ad that is still open, or once finishing, the ad's close opens the main
        // screen, so nothing is fetched or timed again.
        if (adshow || isFinishing()) {
            return;
        }
        if (isOnline()) {
            initTimer();
            // Both branches fetch the settings; the first run only also clears the flag, and
            // commit stores it synchronously.
            if (prefs.getBoolean("firstrun", true)) {
                GetDataFromServer();
                prefs.edit().putBoolean("firstrun", false).commit();
            } else {
                GetDataFromServer();
            }
        } else {
            // Offline, no request is sent, so the 8-second timer alone opens the main screen.
            initTimer();
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
            StartAppAd.disableSplash();
            adshow = false;
        }
    }

    @Override
    public void onPause() {
        // onResume starts a new timer, unless an open ad's close is to open the main screen.
        waitTimer.cancel();
        super.onPause();
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when no network is active or the active one is not yet connected.
        return netInfo != null && netInfo.isConnected();

    }

    public final void initTimer() {
        waitTimer = new Timer();
        // TimerTask runs on the Timer's own background thread, so starting the activity is handed
        // to the UI thread.
        waitTimer.schedule(new TimerTask() {


            @Override
            public void run() {
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startMainActivity();
                    }
                });
            }
        }, 8000L);
    }

    /**
     * Cancelling the timer keeps a later timer run from starting rub_MainActivity again. Nothing
     * starts while adshow is true.
     */
    public final void startMainActivity() {
        // Cancelled first so that a later timer run or a second ad callback cannot call this path
        // again once it has taken effect.
        waitTimer.cancel();
        if (!adshow) {
            Intent goToMain = new Intent(SplashActivity.this, rub_MainActivity.class);
            startActivity(goToMain);
            finish();
        }
    }

    public final void GetDataFromServer() {


        encrpted data = new encrpted();
        // A stored "settings_url" takes priority; only when it is absent does the URL come from
        // encrpted.decrypted.
        getDataURL = prefs.getString("settings_url", null);
        if (getDataURL == null) getDataURL = data.decrypted("76f-773-97d-676-576-53f-22d-52a-374-87f-275-22c-477-87c-160-270-86a-37a-276-366-46d-56b-563-56a-276-86d-360-46c-729-86b-669-36e-629-87b-672-564-577-564-86c-66b-56c-56b-86a-77e-571-267-629-760-164-470-440-263-672-263-84e-577-56a-76a-85b-762-371-97f-86d-87a-628-878-66e-878");

        // A new request queue is created on each call, so every resume that goes online sends a
        // fresh request.
        requestForData = Volley.newRequestQueue(SplashActivity.this);
        // Sent as a POST whose form body comes from getParams below; the answer must be a JSON
        // object with a "data" array.
        strForData = new StringRequest(Request.Method.POST, getDataURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final JSONObject object = new JSONObject(response);
                            Log.e("MainActivity", "onResponse: " + object.toString());

                            JSONArray dataarray = object.getJSONArray("data");

                            readSettings(dataarray);

                            // Any "live" value other than "1" skips every interstitial and opens
                            // the main screen at once, without waiting for the timer.
                            if (!VitoriaAds.live.equals("1")) {
                                StartAppSDK.init(SplashActivity.this, "YOUR_STARTAPP_APP_ID", true);
                                StartAppAd.disableSplash();
                                adshow = false;
                                startMainActivity();
                            } else {
                                // The Google, Facebook and StartApp SDKs are initialised with the
                                // ids the server just returned, before any interstitial is
                                // requested.
                                MobileAds.initialize(SplashActivity.this, VitoriaAds.appid);
                                AudienceNetworkAds.initialize(SplashActivity.this);
                                StartAppSDK.init(SplashActivity.this, VitoriaAds.startapp, true);
                                StartAppAd.disableSplash();


                                try {


                                    // Mode "1" tries Google, then Facebook through
                                    // facebookloadnew, then a StartApp ad. Any value other than
                                    // "1", "2" or "3" requests no ad, and the timer opens the main
                                    // screen after 8 seconds.
                                    if (VitoriaAds.addocchi.equals("1")) {
                                        googleAdsnew();
                                    }
                                    // Mode "2" tries Facebook through facebookload, then Google
                                    // through googleAds, then a StartApp ad.
                                    if (VitoriaAds.addocchi.equals("2")) {
                                        facebookload();
                                    }
                                    // "3" alternates between the Google and the Facebook interstitial
                                    if (VitoriaAds.addocchi.equals("3")) {
                                        // Example: readSettings set the flag to true, so this run
                                        // uses Google and leaves false; a run that reaches this
                                        // point again with the flag still false uses Facebook.
                                        if (VitoriaAds.fbngindicator) {
                                            googleAdsnew();
                                            VitoriaAds.fbngindicator = false;
                                        } else {
                                            facebookload();
                                            VitoriaAds.fbngindicator = true;
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }


                            // Errors thrown while setting up the ads were swallowed above, so the
                            // timer is then the only path to the main screen.
                            Log.e("MainActivity", "appid: " + VitoriaAds.fbinter);


                        } catch (JSONException e) {
                            // A malformed answer or a missing key is only logged; the timer still
                            // opens the main screen after 8 seconds.
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MainActivity", "onErrorResponse: " + error.toString());
                // On a network or server error the URL is handed to DataService in the "url" extra
                // and the main screen opens without an ad.
                startService(new Intent(SplashActivity.this, DataService.class).putExtra("url", getDataURL));
                startMainActivity();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                // Sent as the POST form fields; the server is told only the package name.
                HashMap<String, String> userParams = new HashMap<>();
                userParams.put("pgname", getPackageName());

                return userParams;
            }
        };
        requestForData.add(strForData);

    }


    /**
     * Fills VitoriaAds from the "data" array of a settings answer; DataService reads it the same
     * way.
     */
    public static void readSettings(JSONArray dataarray) throws JSONException {
        // Every element writes the same static fields, so the last element wins, and an empty
        // array leaves VitoriaAds unchanged. getString throws JSONException on a missing key, so
        // "fbnative" and "qureca" must be present even though their values are not kept.
        for (int i = 0; i < dataarray.length(); i++) {
            JSONObject jobject = dataarray.getJSONObject(i);
            VitoriaAds.appid = jobject.getString("appid");
            VitoriaAds.gbanner = jobject.getString("gbanner");
            VitoriaAds.ginter = jobject.getString("ginter");
            VitoriaAds.gnative = jobject.getString("gnative");
            VitoriaAds.fbbanner = jobject.getString("fbbanner");
            VitoriaAds.fbinter = jobject.getString("fbinter");
            jobject.getString("fbnative");
            VitoriaAds.startapp = jobject.getString("startapp");
            VitoriaAds.live = jobject.getString("live");
            VitoriaAds.addocchi = jobject.getString("adslink");
            VitoriaAds.gamezope = jobject.getString("gamezope");
            jobject.getString("qureca");
            VitoriaAds.adlink = jobject.getString("adlink");

            // Resetting the flag to true makes the next mode-"3" choice in GetDataFromServer start
            // with Google.
            if (VitoriaAds.addocchi.equals("3")) {
                VitoriaAds.fbngindicator = true;
            }
        }
    }

    /**
     * Facebook attempt for mode "2" and for the alternating mode; onError falls back to googleAds,
     * whose failure ends in a StartApp ad.
     */
    public void facebookload() {
        facebookInterstitial = new InterstitialAd(getApplicationContext(), VitoriaAds.fbinter);
        // Set listeners for the Interstitial Ad
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                adshow = false;
                startMainActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                googleAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown as soon as it loads; onInterstitialDisplayed then sets adshow, which keeps
                // the timer from opening the main screen under the ad.
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adshow = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
        // Checks again after 100 ms and shows the ad only if it has already loaded and is still
        // valid.
        showDelayedFacebookAd();

    }

    public final void showDelayedFacebookAd() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                    facebookInterstitial.show();

                }
            }
        }, 100);
    }

    /**
     * Last Google step in the Facebook-first chain; on failure it shows a StartApp ad and opens
     * the main screen.
     */
    public void googleAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(VitoriaAds.ginter);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd has been called.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // adshow is cleared right after the StartApp ad is requested, so startMainActivity
                // opens the main screen at once.
                StartAppAd.showAd(SplashActivity.this);
                adshow = false;
                startMainActivity();
            }

            @Override
            public void onAdOpened() {
                adshow = true;
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                adshow = false;
                startMainActivity();
            }

            @Override
            public void onAdClicked() {

            }

        });
    }

    /**
     * Second step of the Google-first chain, reached from googleAdsnew on failure; its own error
     * shows a StartApp ad and opens the main screen.
     */
    public void facebookloadnew() {
        facebookInterstitial = new InterstitialAd(getApplicationContext(), VitoriaAds.fbinter);
        // Set listeners for the Interstitial Ad
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                adshow = false;
                startMainActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Dismisses the progress dialog only when one has been assigned.
                if (loading != null)
                    loading.dismiss();

                StartAppAd.showAd(SplashActivity.this);
                adshow = false;
                startMainActivity();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adshow = true;
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
        showDelayedFacebookAdNew();

    }

    public final void showDelayedFacebookAdNew() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {
                    facebookInterstitial.show();
                }
            }
        }, 100);
    }

    /**
     * First step of the Google-first chain; a failed load hands over to facebookloadnew instead of
     * opening the main screen.
     */
    public void googleAdsnew() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(VitoriaAds.ginter);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // No main-screen start here: the Facebook step's own callbacks or the 8-second
                // timer end the splash.
                facebookloadnew();
            }

            @Override
            public void onAdOpened() {
                adshow = true;
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                adshow = false;
                startMainActivity();
            }

            @Override
            public void onAdClicked() {

            }

        });
    }

}
