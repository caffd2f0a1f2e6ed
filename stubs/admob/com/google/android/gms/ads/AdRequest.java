// Stand-in for AdMob's AdRequest (com.google.android.gms:play-services-ads is not served here).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
