// Stand-in for the 4399 ad union's banner ad: the banner is a plain placeholder, one solid colour.
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    public void loadBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        View banner = new View(activity);
        banner.setBackgroundColor(Color.rgb(255, 160, 0));
        listener.onBannerLoaded(banner);
    }
}
