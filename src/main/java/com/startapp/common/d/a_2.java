/*
 * Keeps one static java.net.CookieManager that accepts all cookies and uses a b built from a
 * Context as its store. a(HttpURLConnection, String) adds the stored cookies for the URL as a
 * Cookie header before a request, and b(HttpURLConnection, String) stores the cookies from the
 * response headers. Until a(Context) or b(Context) runs, the manager is null and both connection
 * methods do nothing. Below API level 9 every method except a(Context) returns without acting.
 */
package com.startapp.common.d;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class a_2 {
    public static CookieManager a;

    public static void a(Context context) {
        a = new CookieManager(new b(context), CookiePolicy.ACCEPT_ALL);
    }

    public static void b(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return;
        }
        // Creating the manager again drops the earlier instance.
        a(context);
    }

    public static void a(HttpURLConnection con, String stringUrl) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return;
        }
        CookieManager cookieManager = a_2.a();
        if (cookieManager != null) {
            Map<String, List<String>> cookiesMap =
                    cookieManager.get(URI.create(stringUrl), con.getRequestProperties());
            if (cookiesMap != null && cookiesMap.size() > 0 &&
                    cookiesMap.get("Cookie").size() > 0) {
                // Example: stored values "a=1" and "b=2" become the single header "a=1; b=2".
                con.addRequestProperty("Cookie", TextUtils.join("; ", cookiesMap.get("Cookie")));
            }
        }
    }

    public static void b(HttpURLConnection con, String urlString) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return;
            }
            CookieManager cookieManager = a_2.a();
            if (cookieManager != null) {
                // Must follow the response, since getHeaderFields returns the headers the server
                // sent.
                cookieManager.put(URI.create(urlString), con.getHeaderFields());
            }
        } catch (Throwable throwable) {
            // Rethrows any exception from storing cookies, checked or not, without a throws
            // clause.
            throw sneakyThrow(throwable);
        }
    }

    public static CookieManager a() {
        return a;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
