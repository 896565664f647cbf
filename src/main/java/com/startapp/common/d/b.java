/*
 * Implements java.net.CookieStore over three lists kept in step: uris, cookies and expiries. The
 * constructor fills them from a JSON array in SharedPreferences, and save writes them back in full
 * after each change. Expiries are absolute epoch milliseconds, or -1 for a cookie without one.
 * Expired entries are dropped lazily by getCookies, which get calls before matching. Every public
 * method is synchronized on the store, and removeAt and save are only called from inside those
 * methods.
 */
package com.startapp.common.d;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cookie store for a_2's CookieManager. The cookies are kept in this app's SharedPreferences, so
 * they outlive the process; each is stored with the URI it came from and its expiry time.
 */
public class b implements CookieStore {

    public final SharedPreferences preferences;
    /**
     * Entry i of uris, cookies and expiries describes one cookie; every insert or removal must
     * touch all three lists, as add and removeAt do.
     */
    public final List<URI> uris = new ArrayList<>();
    public final List<HttpCookie> cookies = new ArrayList<>();
    public final List<Long> expiries = new ArrayList<>();

    public b(Context context) {
        preferences = context.getSharedPreferences("com.startapp.common.d.b", Context.MODE_PRIVATE);
        try {
            JSONArray stored = new JSONArray(preferences.getString("cookies", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject o = stored.getJSONObject(i);
                HttpCookie cookie = new HttpCookie(o.getString("name"), o.getString("value"));
                cookie.setDomain(o.optString("domain", null));
                cookie.setPath(o.optString("path", null));
                cookie.setSecure(o.getBoolean("secure"));
                cookie.setHttpOnly(o.getBoolean("httpOnly"));
                cookie.setVersion(o.getInt("version"));
                long expiry = o.getLong("expiry");
                if (expiry >= 0) {
                    // The max-age is rebuilt from the time left, e.g. an expiry 90,000 ms ahead
                    // gives 90; the expiries list, not this value, decides later removal.
                    cookie.setMaxAge((expiry - System.currentTimeMillis()) / 1000);
                }
                // All parsing happens before the three adds, so an entry that throws leaves no
                // partial row; the catch ends the loop and keeps the entries read before it.
                uris.add(new URI(o.getString("uri")));
                cookies.add(cookie);
                expiries.add(expiry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // HttpCookie equality compares name, domain and path, so a cookie with the same three
        // replaces the old entry and moves to the end.
        int index = cookies.indexOf(cookie);
        if (index >= 0) {
            removeAt(index);
        }
        // A max-age of 0 or less deletes the cookie; -1 keeps it without an expiry.
        if (cookie.getMaxAge() != 0) {
            uris.add(uri);
            cookies.add(cookie);
            // E.g. a max-age of 3600 set at time T stores T + 3,600,000 ms.
            expiries.add(cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
        }
        save();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<>();
        String host = uri.getHost();
        // Called for its purge of expired entries; its returned copy is not used.
        getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            HttpCookie cookie = cookies.get(i);
            // A cookie matches when the request host equals the host of the URI it came from,
            // ignoring case, or domain-matches its Domain attribute. A URI without a host gets an
            // empty list.
            if (host != null && (host.equalsIgnoreCase(uris.get(i).getHost())
                    || (cookie.getDomain() != null && HttpCookie.domainMatches(cookie.getDomain(), host)))) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Drops the expired cookies first, as get does.
     */
    @Override
    public synchronized List<HttpCookie> getCookies() {
        boolean expired = false;
        // Walks backward so removeAt never shifts an index still to be visited.
        for (int i = cookies.size() - 1; i >= 0; i--) {
            // An expiry of -1 never expires, and an expiry equal to the current time counts as
            // passed.
            if (expiries.get(i) >= 0 && expiries.get(i) <= System.currentTimeMillis()) {
                removeAt(i);
                expired = true;
            }
        }
        if (expired) {
            save();
        }
        // A new list, so callers can't reorder the store, but the HttpCookie objects in it are the
        // stored ones.
        return new ArrayList<>(cookies);
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (URI uri : uris) {
            // Several cookies can share a URI, so duplicates are dropped, keeping first-seen
            // order.
            if (!result.contains(uri)) {
                result.add(uri);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        int index = cookies.indexOf(cookie);
        if (index < 0) {
            return false;
        }
        removeAt(index);
        save();
        return true;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        uris.clear();
        cookies.clear();
        expiries.clear();
        save();
        return had;
    }

    public final void removeAt(int index) {
        uris.remove(index);
        cookies.remove(index);
        expiries.remove(index);
    }

    public final void save() {
        JSONArray stored = new JSONArray();
        try {
            for (int i = 0; i < cookies.size(); i++) {
                HttpCookie cookie = cookies.get(i);
                stored.put(new JSONObject()
                        .put("uri", uris.get(i).toString())
                        .put("name", cookie.getName())
                        .put("value", cookie.getValue())
                        .put("domain", cookie.getDomain())
                        .put("path", cookie.getPath())
                        .put("secure", cookie.getSecure())
                        .put("httpOnly", cookie.isHttpOnly())
                        .put("version", cookie.getVersion())
                        .put("expiry", expiries.get(i)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        preferences.edit().putString("cookies", stored.toString()).apply();
    }
}
