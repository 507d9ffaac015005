// Stand-in for the 4399 ad union's listener type.
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View bannerView);

    void onBannerFailed(String msg);

    void onBannerClicked();

    void onBannerClosed();
}
