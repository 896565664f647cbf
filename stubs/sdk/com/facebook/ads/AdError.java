// Stand-in for Facebook Audience Network: the error that every load answers here.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError();
}
