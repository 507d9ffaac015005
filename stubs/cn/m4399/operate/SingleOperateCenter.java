// Stand-in for the 4399 single operate center: billing and the update service are not rebuilt.
// It answers every recharge unpaid, has no update server (every check finds the newest version)
// and no update package to download or install.
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter {
    private static final String TAG = "SingleOperateCenter";
    private static SingleOperateCenter instance;
    private SingleRechargeListener rechargeListener;

    public interface SingleRechargeListener {
        void onRechargeFinished(boolean isSuccess, String data);

        /** Returns whether the goods were delivered. */
        boolean notifyDeliverGoods(boolean success, RechargeOrder order);
    }

    protected SingleOperateCenter() {
    }

    public static SingleOperateCenter getInstance() {
        if (instance == null) {
            instance = new SingleOperateCenter();
        }
        return instance;
    }

    public void init(Context context, SingleRechargeListener listener) {
        rechargeListener = listener;
    }

    public void destroy() {
        rechargeListener = null;
    }

    public void recharge(Activity activity, String price, String productName, String ext) {
        RechargeOrder order = new RechargeOrder(price, productName, ext);
        rechargeListener.onRechargeFinished(false, "not paid: " + order);
        rechargeListener.notifyDeliverGoods(false, order);
    }

    public void doCheck(Activity activity, Callbacks.OnCheckFinishedListener listener) {
        listener.onCheckResponse(new UpgradeInfo(0, "no update server", false, null, 0, null, false, 0, 0, null));
    }

    public void doDownload(Activity activity, Callbacks.OnDownloadListener listener) {
        listener.onDownloadFail(1, "no update package");
    }

    public void doInstall(Activity activity) {
        Log.i(TAG, "no update package to install");
    }
}
