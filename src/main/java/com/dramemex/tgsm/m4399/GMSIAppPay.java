/*
 * Activity that connects the game runner to a payment and update SDK (SingleOperateCenter) and an
 * ad SDK (AdUnion). onCreate stores the instance in a static field, then sets up payment and ads.
 * The gms2_ methods start work and return at once, and the results reach the game later through
 * call_gms. Banner state (curBannerView, mWindowManager) and the requesting ad case (m_iADid) are
 * static, so they are shared by posted runnables and SDK callbacks. The update flow runs in order:
 * onUpdateButtonClicked, showCheckResult, doDownload and doInstall.
 */
package com.dramemex.tgsm.m4399;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.recharge.RechargeOrder;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.yoyogames.runner.RunnerJNILib;

import java.lang.reflect.Method;
import java.util.UUID;

public class GMSIAppPay extends RunnerActivity {
    public static final String TAG = "yoyo";
    /**
     * Holds the ad case of the most recent video request so that onVideoAdComplete can report it;
     * a later video request overwrites it.
     */
    public static int m_iADid = 0;

    public static final String TOAST_PREFIX = "【DEMO】";

    // 指定旋转参数
    public static final Integer[] mOrientations = {0, 1, 6, 7};
    public static final String[] ORIENTATION = {"横屏", "竖屏", "横屏180度", "竖屏180度"};
    /**
     * Staging fields written by pay and read by its posted runnable when that runnable runs, not
     * when it is posted.
     */
    public static String _price = "yoyo";
    public static String _productName = "yoyo";
    public static String _ext = "yoyo";//订单号（type)+物品id+用户名
    /**
     * Set in onCreate so that static code and anonymous callbacks can reach the activity, for
     * example when gms2_ad posts onShowBanner.
     */
    public static GMSIAppPay curGMSIAppPay;
    /**
     * Created in initSDK and used afterwards for recharge, the update check, download, install and
     * destroy on exit.
     */
    public static SingleOperateCenter mOpeCenter;
    /**
     * Built once in InitVideoAd; gms2_ad skips showing a video while this is still null.
     */
    public static AdUnionVideo videoAd;

    /**
     * Built once in InitInterstitial and shown by gms2_ad for ad cases 2 and 4.
     */
    public static AdUnionInterstitial adUnionInterstitial;
    // 为了后面移除广告 mWindowManager 和 curBannerView 必须在全局定义
    public static View curBannerView;
    public static WindowManager mWindowManager;
    /**
     * Static fields outlive a single instance, so the banner fields are cleared here to drop any
     * view left by an earlier instance of this activity.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curGMSIAppPay = this;
        curBannerView = null;
        mWindowManager = null;
        initSDK();
        // 初始化广告
        initADSDK();
    }

    private void initADSDK(){
        // SDK初始化
        String appId = "YOUR_ADUNION_APP_ID";
        // The init result is only logged, and the interstitial and video objects below are created
        // straight away without waiting for onSucceed.
        AdUnionSDK.init(this, appId, onAuInitListener);
        InitInterstitial(); //初始化广告
        InitVideoAd();
    }

    // 广告SDK初始化结果
    private OnAuInitListener onAuInitListener = new OnAuInitListener() {
        @Override public void onSucceed() {
            Log.i(TAG, "initADSDK onSucceed");
        }

        @Override public void onFailed(String msg) {
            Log.i(TAG, "initADSDK onFailed");
        }
    };

    /**
     * Loads a banner and adds it as a separate window over the activity instead of placing it in a
     * layout, so removal needs the same WindowManager and view.
     */
    public void onShowBanner(){
        String bannerPosId = "4223";
        AdUnionBanner adUnionBanner = new AdUnionBanner();
        Log.i(TAG, "onBannerLoaded0");
        adUnionBanner.loadBanner(this, bannerPosId, new OnAuBannerAdListener() {
            @Override public void onBannerLoaded(View bannerView) {
                Log.i(TAG, "onBannerLoaded1");
                DisplayMetrics dm = new DisplayMetrics();
                mWindowManager = (WindowManager) curGMSIAppPay.getSystemService(Context.WINDOW_SERVICE);
                // Real metrics give the full display width, including system bar areas, which
                // feeds the width rule below.
                mWindowManager.getDefaultDisplay().getRealMetrics(dm);

                // Removing the previous banner first keeps at most one banner window on screen.
                if(curBannerView != null){
                    Log.i(TAG, "onShowBanner mWindowManager.removeView(curBannerView);");
                    mWindowManager.removeView(curBannerView);
                }

                curBannerView = bannerView;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = 100;
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                params.y += 5;
                // Width is scaled as 720/1080 of the screen and capped at 720 px. For example, a
                // 720 px wide screen gives 720*720/1080 = 480 px, and a 1440 px screen gives 720.
                if (dm.widthPixels < 1080) {
                    params.width = (dm.widthPixels * 720) / 1080;
                } else {
                    params.width = 720;
                }
                // FLAG_NOT_FOCUSABLE stops the overlay window from taking key focus, so key input
                // keeps going to the game window underneath.
                params.flags =
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mWindowManager.addView(bannerView, params);
                Log.i(TAG, "onBannerLoaded2");
            }

            @Override public void onBannerFailed(String msg) {
                Log.i(TAG, "加载失败"+ msg);
            }

            @Override public void onBannerClicked() {
                Log.i(TAG, "广告被点击");
            }

            @Override public void onBannerClosed() {
                Log.i(TAG, "广告被关闭");
            }
        });
    }
    public void InitInterstitial(){
        String interstitialPosId = "4226";
        adUnionInterstitial = new AdUnionInterstitial(
                this, interstitialPosId, new OnAuInterstitialAdListener() {
            @Override public void onInterstitialLoaded() {
                Log.i(TAG, "Intertitial loaded and show");
            }

            @Override public void onInterstitialLoadFailed(String message) {
                Log.i(TAG, message);
            }

            @Override public void onInterstitialClicked() {
                Log.i(TAG, "Intertitial clicked");
            }

            @Override public void onInterstitialClosed() {
                Log.i(TAG, "Intertitial closed");
            }
        });
    }

    public void InitVideoAd(){
        String videoPosId = "4224";
        videoAd = new AdUnionVideo(this, videoPosId, new OnAuVideoAdListener() {

            @Override public void onVideoAdLoaded() {
                Log.i(TAG, "VideoAd loaded");
            }

            @Override public void onVideoAdShow() {
                Log.i(TAG, "VideoAd show");
            }

            @Override public void onVideoAdFailed(String msg) {
                Log.i(TAG, msg);
            }

            @Override public void onVideoAdClicked() {
                Log.i(TAG, "VideoAd clicked");
            }

            @Override public void onVideoAdClosed() {
                Log.i(TAG, "VideoAd closed");
            }

            // Only completion reports to the game, as type "AD" with the stored ad case as the
            // code; failure, close and click are just logged.
            @Override public void onVideoAdComplete() {
                call_gms(m_iADid, "AD");
            }
        });
    }



    public double gms2_init() {
        return 1;
    }

    public double gms2_test(double a) {
        return 1 + a;
    }

    /**
     * Returns 1 right away; the purchase result arrives later as a "pay" event from
     * notifyDeliverGoods in initSDK.
     */
    public double gms2_pay(String userid, String itemid, String price, String productName, String productContent, String cporderid) {
        pay(userid, itemid, price, productName, productContent, cporderid);
        return 1;
    }

    public double gms2_login(String s, double d1) {
        return 1;
    }

    public double gms2_query(String s, double d1) {
        return 1;
    }

    // 展示广告
    public double gms2_ad(String strID, double adCase) {
        // The cast drops any fraction, so 3.0 becomes case 3; values not listed, such as 0, 7 or
        // 10, do nothing and still return 1.
        switch((int)adCase){
            case 1:
            case 3:
            case 5:
            case 6:
            case 8:
                m_iADid = (int)adCase;
                if(videoAd != null){
                    // Video cases call show directly, while the interstitial and banner cases
                    // below post their work to ViewHandler.
                    videoAd.show();
                }
                break;
            case 2:
            case 4:
                RunnerActivity.ViewHandler.post(new Runnable() {
                    public void run() {
                        adUnionInterstitial.show();
                    }
                });
                break;
            case 9:
                // "0" 移除横幅，其他值显示横幅
                if(!strID.equals("0")){
                    Log.i(TAG, "onShowBanner");
                    RunnerActivity.ViewHandler.post(new Runnable() {
                        public void run() {
                            curGMSIAppPay.onShowBanner();
                        }
                    });
                }
                else{
                    Log.i(TAG, "removeView Banner");
                    // Both fields stay null until a banner has loaded once, so removing before
                    // then does nothing.
                    if (curBannerView != null && mWindowManager != null){
                        mWindowManager.removeView(curBannerView);
                        Log.i(TAG, "removeView curBannerView");
                        curBannerView = null;
                    }
                }
                break;
            default:
                break;
        }

        return 1;
    }

    public double gms2_exit(String s, double d1) {//退出游戏
        RunnerJNILib.ExitApplication();
        mOpeCenter.destroy();
        return 1;
    }

    public String gms2_getSerial() {
        // A random UUID has 36 characters including 4 dashes, so this returns 32 hex characters
        // and a new value on each call.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
    /**
     * Returns null if there is no current activity, no telephony service, or no READ_PHONE_STATE
     * permission.
     */
    public String getPhoneId() {
        String imei = null;
        Context activity = CurrentActivity;
        if(activity == null)
        {
            return imei;
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm == null)
        {
            return imei;
        }
        boolean readPhoneState = DeviceConfig.checkPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (readPhoneState&& tm!=null)
        {
            // Before Android O the device id is read directly; from O onwards the MEID is tried
            // first, with the device id as fallback when the MEID is empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                imei = tm.getDeviceId();
            }
            else {
                try {
                    imei = getMeid(activity);
                    if (TextUtils.isEmpty(imei)) {
                        imei = tm.getDeviceId();
                    }
                }
                catch (Throwable e) {

                }
            }
        }

        return imei;
    }

    // 通过反射读取 MEID
    private static String getMeid(Context context) {
        if(context != null)
        {
            try {
                // The method is looked up by name at runtime, so a missing method or a failing
                // call ends in the catch below and returns null.
                Class telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
                Method method = telephonyManagerClass.getMethod("getMeid");
                Object obj = method.invoke(context.getSystemService(Context.TELEPHONY_SERVICE));
                if(obj != null && obj instanceof String) {
                    return (String) obj;
                }
            }
            catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Packs the result into a runner map with keys "type" and "code" and queues it as an async
     * event. For example, a completed video for ad case 3 sends type "AD" with code 3.
     */
    public static void call_gms(double resultCode, String szType) {
        int dsMap = RunnerJNILib.jCreateDsMap(null, null, null);
        RunnerJNILib.DsMapAddString(dsMap, "type", szType);
        RunnerJNILib.DsMapAddDouble(dsMap, "code", resultCode);
        RunnerJNILib.CreateAsynEventWithDSMap(dsMap, 70);
    }

    /**
     * 初始化运营中心
     */
    private void initSDK() {
        // 获取实例
        mOpeCenter = SingleOperateCenter.getInstance();
        // 配置初始化参数
        OperateCenterConfig config = new OperateCenterConfig.Builder(CurrentActivity).setDebugEnabled(false) // 是否是调试模式
                .setOrientation(1) // 指定屏幕方向
                .setSupportExcess(false) // 是否支持异形屏
                .setGameKey("YOUR_GAME_KEY")
                .setGameName("特工使命")
                .build();

        // onRechargeFinished only logs, so the game hears about a purchase only through
        // notifyDeliverGoods.
        SingleOperateCenter.SingleRechargeListener callback = new SingleOperateCenter.SingleRechargeListener() {
            @Override public void onRechargeFinished(boolean isSuccess, String data) {
                Log.i(TAG, "Pay: [" + isSuccess + ", " + data + "]");
            }

            // Sends code 0 for a good order and code 1 otherwise, both with type "pay", and
            // returns the same flag to the SDK.
            @Override public boolean notifyDeliverGoods(boolean success, RechargeOrder order) {
                if (success) {
                    Log.i(TAG, "单机充值发放物品, [" + order + "]");
                    call_gms(0, "pay");
                } else {
                    Log.i(TAG, "单机充值查询到的订单状态不正常，建议不要发放物品");
                    call_gms(1, "pay");
                }
                return success;
            }
        };

        mOpeCenter.init(CurrentActivity, callback);
    }

    /**
     * The View argument is not used; the check result is passed on to showCheckResult.
     */
    public void onUpdateButtonClicked(View v) {
        Log.d(TAG, "Update Button Clicked...");
        // 检查更新
        mOpeCenter.doCheck(CurrentActivity, new Callbacks.OnCheckFinishedListener() {
            @Override public void onCheckResponse(UpgradeInfo upgradeInfo) {
                Log.d(TAG, "onCheckResponse, " + upgradeInfo);
                showCheckResult(upgradeInfo);
            }
        });
    }

    // 显示检查更新结果
    private void showCheckResult(UpgradeInfo upgradeInfo) {
        // A result code of 0 means the game is up to date and 1 means an update is available; any
        // other code is shown as a failure with its code and message.
        int resultCode = upgradeInfo.getResultCode();
        // Declared final so the button listener can read it, and it decides between installing a
        // package already on the device and downloading one.
        final boolean haveLocalSrc = upgradeInfo.haveLocalSrc();

        AlertDialog.Builder builder = new AlertDialog.Builder(CurrentActivity);
        StringBuilder upgradeInfoSb = new StringBuilder();
        if (resultCode == 0) {
            upgradeInfoSb.append("\n已经是最新版本");
            builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (resultCode == 1) {
            upgradeInfoSb.append("\n新版本号: ").append(upgradeInfo.getVersionName() + "-" + upgradeInfo.getVersionCode())
                    .append("\n时间: ").append(upgradeInfo.getUpgradeTime())
                    .append("\n是否强制更新：").append(upgradeInfo.isCompel())
                    .append("\n更新包大小（M）/游戏大小（M）：").append(upgradeInfo.getUpgradeSize() + "/" + upgradeInfo.getNewApkSize())
                    .append("\n更新内容：").append(upgradeInfo.getUpgradeMsg());
            builder.setPositiveButton(haveLocalSrc ? "安装更新包" : "开始更新", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    if (haveLocalSrc) {
                        // 直接安装
                        mOpeCenter.doInstall(CurrentActivity);
                    } else {
                        // 下载更新包
                        doDownload();
                    }
                }
            }).setNegativeButton("取消更新", new DialogInterface.OnClickListener() {
                // Alert dialog buttons close the dialog on their own, so this empty listener just
                // dismisses it.
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            upgradeInfoSb.append("\n检查更新失败");
            upgradeInfoSb.append("\ncode: ").append(resultCode).append("\n失败信息: ").append(upgradeInfo.getResultMsg());
            builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setTitle("自定义更新").setMessage(upgradeInfoSb);
        builder.create().show();
    }

    private void doDownload() {
        // 显示下载进度框
        final ProgressDialog dialog = new ProgressDialog(CurrentActivity);
        dialog.setMessage("准备下载。。。");
        dialog.show();
        // 开始下载安装包
        mOpeCenter.doDownload(CurrentActivity, new Callbacks.OnDownloadListener() {
            @Override public void onDownloadStart() {
                Log.d(TAG, "onUpdateStart");
                dialog.setMessage("开始更新...");
            }

            @Override public void onDownloadProgress(long current, long total) {
                // Multiplying before dividing keeps integer precision; for example, 512 of 2048
                // bytes gives 512*100/2048 = 25%.
                long currentProgress = current * 100 / total;
                dialog.setMessage("正在更新, 更新进度：" + currentProgress + "%");
            }

            @Override public void onDownloadSuccess() {
                Log.d(TAG, "onUpdateSuccess");
                dialog.setMessage("下载成功...");
                // The install prompt is shown before the progress dialog is dismissed, so the user
                // is asked right away whether to install.
                doInstall();
                // 显示安装框，有界面
                dialog.dismiss();
            }

            @Override public void onDownloadFail(int resultCode, String errMsg) {
                Log.d(TAG, "onUpdateFail");
                dialog.setMessage("下载失败...");
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation; only the positive button hands installation to the SDK.
     */
    private void doInstall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CurrentActivity);
        builder.setTitle("安装更新包")
                .setMessage("是否立即安装更新包？")
                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // 安装更新包
                        mOpeCenter.doInstall(CurrentActivity);
                    }
                })
                .setNegativeButton("暂时不用", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 调用支付，需要 Activity
     */
    public String pay(String userid, String itemid, String price, String productName, String productContent, String cporderid) {
        Log.i(TAG, "pay 1");
        _price = price;
        _productName = productName;
        // Joins the order id, item id and user id with "|". For example, cporderid "A1", itemid
        // "7" and userid "u9" give "A1|7|u9".
        _ext = cporderid+"|"+itemid+"|"+userid;
        // The recharge call is posted to ViewHandler, so pay returns the price before the payment
        // screen opens.
        RunnerActivity.ViewHandler.post(new Runnable() {
            public void run() {
                mOpeCenter.recharge(CurrentActivity, _price, _productName, _ext);
                Log.i(TAG, "pay 2");
            }
        });

        return price;
    }
}
