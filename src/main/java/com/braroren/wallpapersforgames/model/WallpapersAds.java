/*
 * Data holder for one promo entry: banner and icon image addresses, name, description and the
 * package id to open in the store. Firebase's getValue fills an instance from a child node by
 * property name through the public no-argument constructor and setters.
 */
package com.braroren.wallpapersforgames.model;

public class WallpapersAds {
    private String packageName, adsName, adsBanner, adsDescription, adsIcon;

    public String getAdsName() {
        return adsName;
    }

    public void setAdsName(String adsName) {
        this.adsName = adsName;
    }

    public String getAdsIcon() {
        return adsIcon;
    }

    public void setAdsIcon(String adsIcon) {
        this.adsIcon = adsIcon;
    }

    /**
     * Firebase deserialization needs this constructor; without it getValue cannot build an
     * instance.
     */
    public WallpapersAds() {
    }

    /**
     * Arguments come in banner, name, description, package, icon order, which differs from the
     * field declaration order.
     */
    public WallpapersAds(String adsBanner, String adsName, String adsDescription, String packageName, String adsIcon) {
        this.adsBanner = adsBanner;
        this.adsName = adsName;
        this.adsDescription = adsDescription;
        this.packageName = packageName;
        this.adsIcon = adsIcon;
    }

    public String getAdsBanner() {
        return adsBanner;
    }

    public void setAdsBanner(String adsBanner) {
        this.adsBanner = adsBanner;
    }

    public String getAdsDescription() {
        return adsDescription;
    }

    public void setAdsDescription(String adsDescription) {
        this.adsDescription = adsDescription;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
