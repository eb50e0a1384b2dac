/*
 * Holds one promo row: package id, link, type and banner, all set in the constructor and
 * changeable through setters. Extending RecyclerViewItem lets it be stored wherever that base type
 * is expected.
 */
package com.braroren.wallpapersforgames.model;

public class Header extends RecyclerViewItem {
    private String packageName, adsLink, adsType, adsBanner;

    public Header(String packageName, String adsLink, String adsType, String adsBanner) {
        this.packageName = packageName;
        this.adsLink = adsLink;
        this.adsType = adsType;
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

    public String getAdsType() {
        return adsType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public String getAdsBanner() {
        return adsBanner;
    }

    public void setAdsBanner(String adsBanner) {
        this.adsBanner = adsBanner;
    }
}
