// Stand-in for the 4399 operate center's callback types.
package cn.m4399.operate.model.callback;

import cn.m4399.operate.UpgradeInfo;

public interface Callbacks {
    interface OnCheckFinishedListener {
        void onCheckResponse(UpgradeInfo upgradeInfo);
    }

    interface OnDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long current, long total);

        void onDownloadSuccess();

        void onDownloadFail(int resultCode, String errMsg);
    }
}
