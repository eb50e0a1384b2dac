// Stand-in for Facebook Audience Network: a native ad, which the stand-in never delivers.
package com.facebook.ads;

public class NativeAd {
    public void unregisterView() {
    }
}
