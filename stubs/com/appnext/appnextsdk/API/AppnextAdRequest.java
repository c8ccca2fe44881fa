/* Stand-in for the Appnext SDK's AppnextAdRequest, which can't be had here: only the ad count. */
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {

    int count;

    public AppnextAdRequest setCount(int count) {
        this.count = count;
        return this;
    }
}
