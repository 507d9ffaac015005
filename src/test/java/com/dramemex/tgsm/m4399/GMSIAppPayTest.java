/*
 * Robolectric tests that build a fresh GMSIAppPay before each test and call its gms2_* entry
 * points and update button as the game runner would. Results are checked through return values,
 * the messages logged under tag yoyo, the window manager's views and the latest alert dialog. The
 * game's answers show up in that log, because RunnerJNILib writes each async event there. Some
 * tests replace the static GMSIAppPay.mOpeCenter with a subclass of SingleOperateCenter before the
 * call, to choose what the center answers. Work that GMSIAppPay posts to the main looper runs only
 * when idle() is called, so tests idle before checking UI results.
 */
package com.dramemex.tgsm.m4399;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.recharge.RechargeOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

/** Each job of GMSIAppPay as the runner starts it and calls it. */
@RunWith(RobolectricTestRunner.class)
public class GMSIAppPayTest {
    /**
     * Rebuilt before every test; after start, GMSIAppPay.curGMSIAppPay is expected to hold this
     * same instance.
     */
    private GMSIAppPay activity;

    /**
     * Robolectric's setup() drives create, start and resume, so every test begins after
     * GMSIAppPay's start-up work, including operate center and ad initialisation.
     */
    @Before public void start() {
        activity = Robolectric.buildActivity(GMSIAppPay.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper; anything posted through the UI thread happens
     * only here.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Messages logged under tag yoyo, in logging order; an async event appears as "async event
     * <type> <map>".
     */
    static List<String> log() {
        return ShadowLog.getLogsForTag("yoyo").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * AdUnionSDK.init calls onSucceed at once, so the success line is already in the log when
     * setup() returns.
     */
    @Test public void startInitialisesOperateCenterAndAds() {
        assertSame(activity, GMSIAppPay.curGMSIAppPay);
        assertSame(SingleOperateCenter.getInstance(), GMSIAppPay.mOpeCenter);
        assertNotNull(GMSIAppPay.videoAd);
        assertNotNull(GMSIAppPay.adUnionInterstitial);
        assertTrue(log().contains("initADSDK onSucceed"));
    }

    /**
     * gms2_test(2) gives 3, one plus its argument; the others give 1 for empty strings and 0. The
     * third assertEquals argument is the delta for comparing doubles.
     */
    @Test public void runnerCallsAnswerOneOrOnePlusA() {
        assertEquals(3, activity.gms2_test(2), 0);
        assertEquals(1, activity.gms2_init(), 0);
        assertEquals(1, activity.gms2_login("", 0), 0);
        assertEquals(1, activity.gms2_query("", 0), 0);
    }

    /**
     * Two calls in a row must differ, so the serial is made anew on each call, not kept.
     */
    @Test public void serialIsNew32HexEachCall() {
        String serial = activity.gms2_getSerial();
        assertTrue(serial.matches("[0-9a-f]{32}"));
        assertNotEquals(serial, activity.gms2_getSerial());
    }

    /**
     * Without READ_PHONE_STATE the id is null though both ids are set; once granted, the MEID
     * wins, and an empty MEID falls back to the device id.
     */
    @Test public void phoneIdNeedsPermissionAndPrefersMeid() {
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        telephony.setMeid("A0000012345678");
        telephony.setDeviceId("358240051111110");
        assertNull(activity.getPhoneId());
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        assertEquals("A0000012345678", activity.getPhoneId());
        telephony.setMeid("");
        assertEquals("358240051111110", activity.getPhoneId());
    }

    @Test public void exitEndsGameAndDestroysCenter() {
        boolean[] destroyed = {false};
        // The subclass records destroy(), so the test can see that gms2_exit shuts the center down
        // as well as finishing the activity.
        GMSIAppPay.mOpeCenter = new SingleOperateCenter() {
            @Override public void destroy() {
                destroyed[0] = true;
            }
        };
        assertEquals(1, activity.gms2_exit("", 0), 0);
        assertTrue(activity.isFinishing());
        assertTrue(destroyed[0]);
    }

    /**
     * Both halves are sent because default back handling acts on the key-up that follows a tracked
     * key-down; finishing shows the press was not consumed on the way.
     */
    @Test public void unconsumedBackPressReachesDefaultHandling() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test public void payAsksForRechargeAndTellsGameUnpaid() {
        // Arguments map as ext = sixth|second|first: "A1", "7" and "u9" give "A1|7|u9"; the third
        // and fourth give price 6 and product gold, and "gold-pack" appears in neither.
        assertEquals(1, activity.gms2_pay("u9", "7", "6", "gold", "gold-pack", "A1"), 0);
        assertEquals("A1|7|u9", GMSIAppPay._ext);
        idle();
        // SingleOperateCenter.recharge always reports unpaid: onRechargeFinished(false, …) gives
        // the Pay line, then notifyDeliverGoods(false, …) gives the pay event with code 1.
        assertTrue(log().contains("Pay: [false, not paid: RechargeOrder{price=6, productName=gold, ext=A1|7|u9}]"));
        assertTrue(log().contains("async event 70 {type=pay, code=1.0}"));
    }

    @Test public void paidAnswerDeliversGoods() throws Exception {
        // rechargeListener is private and has no getter; reflection fetches the listener
        // GMSIAppPay handed to init during start, so a paid answer can be fed to it directly.
        Field field = SingleOperateCenter.class.getDeclaredField("rechargeListener");
        field.setAccessible(true);
        SingleOperateCenter.SingleRechargeListener listener =
                (SingleOperateCenter.SingleRechargeListener) field.get(GMSIAppPay.mOpeCenter);
        // A paid order must be accepted (true) and reported to the game as a pay event with code
        // 0.
        assertTrue(listener.notifyDeliverGoods(true, new RechargeOrder("6", "gold", "A1|7|u9")));
        assertTrue(log().contains("async event 70 {type=pay, code=0.0}"));
    }

    @Test public void videoCasesTellGameTheCaseAfterPlaying() {
        // The AD event carries the case number, 3, as its code, and is checked with no idle() in
        // between.
        activity.gms2_ad("0", 3);
        assertTrue(log().contains("async event 70 {type=AD, code=3.0}"));
    }

    @Test public void interstitialShowsOnUiThread() {
        activity.gms2_ad("0", 2);
        // Nothing is logged before idle(), so the show is posted to the main looper, not run
        // inside gms2_ad.
        assertFalse(log().contains("Intertitial loaded and show"));
        idle();
        assertTrue(log().contains("Intertitial loaded and show"));
    }

    @Test public void bannerKeepsOneViewAndIdZeroRemovesIt() {
        // Baseline view count, so the test can check that the banner adds exactly one window.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        int windows = windowManager.getViews().size();
        activity.gms2_ad("1", 9);
        idle();
        View first = GMSIAppPay.curBannerView;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) first.getLayoutParams();
        // Expected params: 100 high, two thirds of the 320 the test takes as screen width (640 / 3
        // = 213 by integer division), top and horizontally centred.
        assertEquals(100, params.height);
        assertEquals(320 * 2 / 3, params.width);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params.gravity);
        // A second show replaces the first: in all the count rises by one, and the old view is
        // gone.
        activity.gms2_ad("1", 9);
        idle();
        List<View> views = windowManager.getViews();
        assertEquals(windows + 1, views.size());
        assertFalse(views.contains(first));
        assertTrue(views.contains(GMSIAppPay.curBannerView));
        // Id "0" removes the banner at once, with no idle(), and clears curBannerView.
        activity.gms2_ad("0", 9);
        assertEquals(windows, windowManager.getViews().size());
        assertNull(GMSIAppPay.curBannerView);
    }

    /**
     * At 1440 wide, two thirds would be 960, so expecting 720 shows the width is capped there.
     */
    @Test @Config(qualifiers = "w1440dp-h2560dp")
    public void bannerWidthStopsAt720() {
        activity.gms2_ad("1", 9);
        idle();
        assertEquals(720, GMSIAppPay.curBannerView.getLayoutParams().width);
    }

    @Test public void otherAdCasesDoNothing() {
        // Case 7 returns 1 yet adds no log line even after idle(), so cases without a handler pass
        // quietly.
        int logged = log().size();
        assertEquals(1, activity.gms2_ad("1", 7), 0);
        idle();
        assertEquals(logged, log().size());
    }

    @Test public void updateCheckWithStandInTellsNewestVersion() {
        // SingleOperateCenter.doCheck answers result code 0, which GMSIAppPay shows as the
        // newest-version message.
        activity.onUpdateButtonClicked(new View(activity));
        assertTrue(message().contains("已经是最新版本"));
    }

    /** An update server of the tests' own: it answers the given result code and streams a download. */
    static class UpdateCenter extends SingleOperateCenter {
        /**
         * Put into the UpgradeInfo: 1 offers an update and 2 makes the check fail.
         */
        final int resultCode;
        /**
         * When true, the offer dialog's button installs straight away instead of starting a
         * download.
         */
        final boolean haveLocalSrc;
        /**
         * Kept so that a test can end the download itself with onDownloadSuccess after it has
         * checked the progress.
         */
        Callbacks.OnDownloadListener download;
        /**
         * Set by doInstall; tests assert it to prove an install button reached the center.
         */
        boolean installed;

        UpdateCenter(int resultCode, boolean haveLocalSrc) {
            this.resultCode = resultCode;
            this.haveLocalSrc = haveLocalSrc;
        }

        /**
         * Version 1.1 with code 11 gives the "1.1-11" text of the offer; "server busy" shows only
         * in the failure message.
         */
        @Override public void doCheck(Activity activity, Callbacks.OnCheckFinishedListener listener) {
            listener.onCheckResponse(new UpgradeInfo(resultCode, "server busy", haveLocalSrc, "1.1", 11, "2026-12-01",
                    false, 2, 40, "fixes"));
        }

        @Override public void doDownload(Activity activity, Callbacks.OnDownloadListener listener) {
            download = listener;
            listener.onDownloadStart();
            // 512 of 2048 is 25%; after this the download stays open until the test calls
            // onDownloadSuccess.
            listener.onDownloadProgress(512, 2048);
        }

        @Override public void doInstall(Activity activity) {
            installed = true;
        }
    }

    static String message() {
        // Reads the most recently shown alert dialog, so it must follow the call that opened the
        // dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void click(String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the positive button's label first makes a test fail if the wrong dialog is up;
        // idle() then runs what the click posted.
        assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test public void updateDownloadsWithProgressThenOffersInstall() {
        UpdateCenter center = new UpdateCenter(1, false);
        GMSIAppPay.mOpeCenter = center;
        activity.onUpdateButtonClicked(null);
        // Code 1 offers the update, showing the version name and version code joined by a dash.
        assertTrue(message().contains("新版本号: 1.1-11"));
        click("开始更新");
        // The start button calls doDownload, whose progress report turns the dialog message into
        // 25%.
        assertEquals("正在更新, 更新进度：25%", message());
        center.download.onDownloadSuccess();
        // Ending the download turns the dialog into the install question, whose button calls
        // doInstall.
        assertEquals("是否立即安装更新包？", message());
        click("立即安装");
        assertTrue(center.installed);
    }

    @Test public void updateWithLocalPackageOffersInstallAtOnce() {
        UpdateCenter center = new UpdateCenter(1, true);
        GMSIAppPay.mOpeCenter = center;
        activity.onUpdateButtonClicked(null);
        // With a local package, the first dialog's positive button installs straight away.
        click("安装更新包");
        assertTrue(center.installed);
    }

    @Test public void failedCheckTellsCodeAndMessage() {
        GMSIAppPay.mOpeCenter = new UpdateCenter(2, false);
        activity.onUpdateButtonClicked(null);
        // Code 2 is a failure: the message starts with a newline and gives the code and resultMsg.
        assertEquals("\n检查更新失败\ncode: 2\n失败信息: server busy", message());
    }
}
