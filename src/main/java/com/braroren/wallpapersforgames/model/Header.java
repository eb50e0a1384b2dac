package com.braroren.wallpapersforgames.model;

/**
 * List row holding an ad's package name, link, type and banner as plain strings. Any of them may
 * be null, since the constructor stores its arguments unchecked.
 */
public class Header extends RecyclerViewItem {
    private String packageName, adsLink, asdType, adsBanner;

    public Header(String packageName, String adsLink, String asdType, String adsBanner) {
        this.packageName = packageName;
        this.adsLink = adsLink;
        this.asdType = asdType;
        this.adsBanner = adsBanner;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdsLink() {
        return adsLink;
    }

    public void setAdsLink(String adsLink) {
        this.adsLink = adsLink;
    }

    public String getAsdType() {
        return asdType;
    }

    public void setAsdType(String asdType) {
        this.asdType = asdType;
    }

    public String getAdsBanner() {
        return adsBanner;
    }

    public void setAdsBanner(String adsBanner) {
        this.adsBanner = adsBanner;
    }
}
