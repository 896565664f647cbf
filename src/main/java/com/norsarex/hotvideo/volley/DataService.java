/*
 * Makes one Volley POST to the "url" extra, sending this package's name as the form field pgname.
 * It then passes the "data" array of the JSON answer to SplashActivity.readSettings. Whether the
 * answer parses, fails to parse or the request errors, the service calls stopSelf, so each start
 * ends with the service stopped.
 */
package com.norsarex.hotvideo.volley;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norsarex.hotvideo.SplashActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by SplashActivity when its settings request fails: asks the same URL again in the
 * background, fills VitoriaAds from the answer and stops itself.
 */
public class DataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StringRequest request = new StringRequest(Request.Method.POST, intent.getStringExtra("url"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            SplashActivity.readSettings(new JSONObject(response).getJSONArray("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("DataService", "onErrorResponse: " + error.toString());
                stopSelf();
            }
        }) {
            // Volley sends this map as the form-encoded body of the POST.
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> userParams = new HashMap<>();
                userParams.put("pgname", getPackageName());
                return userParams;
            }
        };
        // A fresh request queue is made on every start command.
        Volley.newRequestQueue(this).add(request);
        // The system will not restart the service after killing it, so onStartCommand only runs
        // with an Intent passed to startService.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
