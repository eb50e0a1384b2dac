// Stand-in for Facebook Audience Network: why no ad was loaded.
package com.facebook.ads;

public class AdError {
    public AdError(int errorCode, String errorMessage) {
    }
}
