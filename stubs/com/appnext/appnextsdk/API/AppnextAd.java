/* Stand-in for the Appnext SDK's AppnextAd, which can't be had here: one placeholder app. */
package com.appnext.appnextsdk.API;

public class AppnextAd {

    private final String title;
    private final String description;
    private final String storeRating;
    private final String imageURL;
    final String packageName;

    AppnextAd(String title, String description, String storeRating, String imageURL, String packageName) {
        this.title = title;
        this.description = description;
        this.storeRating = storeRating;
        this.imageURL = imageURL;
        this.packageName = packageName;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return description;
    }

    public String getStoreRating() {
        return storeRating;
    }

    public String getImageURL() {
        return imageURL;
    }
}
