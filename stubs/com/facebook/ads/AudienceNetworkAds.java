/*
 * Stand-in for the Facebook Audience Network ad SDK, which is not rebuilt here: it only lets
 * RootApplication's start run, and shows or loads no ads.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
