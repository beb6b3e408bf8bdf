// Stand-in for the Google Mobile Ads SDK's MobileAds (not served here; nothing is initialized).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
