/*
 * Boots the app under Robolectric against a local GameServer and checks config loading, purchases,
 * billing reports, signing and ads. Each test starts UnityMainAcitivity from the launch intent
 * after pointing the config URL at the server, then waits until the config has stored PayCallback.
 * Worker threads answer through the main looper, so waitFor idles that looper between short sleeps
 * until a condition holds.
 */
package com.solnenix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.solnenix.independent.UnityMainAcitivity;
import com.solnenix.opalyer.business.LoadADs;
import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.business.payorder.PayOrder;
import com.solnenix.opalyer.business.sdk.GaPlay;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.player.listener.Callback;
import com.solnenix.player.listener.IParameter;

import example.player.api.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import main.box.logical.LSign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The app as Robolectric boots it from the manifest, against the game's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private GameServer server;
    private Intent launch;
    private UnityMainAcitivity activity;

    @Before
    public void start() throws Exception {
        server = new GameServer();
        // Must be set before the activity starts, because onCreate begins the config load.
        OrgConfigPath.orgBaseUrl = server.url("m/cfg.php?device=android");
        Context app = RuntimeEnvironment.getApplication();
        launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(UnityMainAcitivity.class, launch).setup().get();
        // Set before any purchase; PayOrder copies it into the user's uid.
        MyApplication.ssoid = "u1";
        waitFor(() -> server.url("android_google_callback").equals(OrgConfigPath.PayCallback));
    }

    @After
    public void stop() {
        server.stop();
        // paid is static, so leaving it true would carry into the next test.
        BillingClient.paid = false;
    }

    @Test
    public void startsFromManifestAndLoadsConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(UnityMainAcitivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(activity, MyApplication.AppContext);
        assertEquals(server.url("get_code"), OrgConfigPath.pathGetCode);
        assertEquals(server.url("create_order"), OrgConfigPath.pathGenerate);
    }

    @Test
    public void buyWithUnpaidStoreFails() throws Exception {
        // With purchases cancelled, the server order is still created, yet none is paid; the
        // failure answer carries 200001.
        assertEquals(200001, pay(6)[1].code);
        assertTrue(server.accepted.contains("create_order"));
        assertEquals(0, server.paidOrders("u1"));
    }

    @Test
    public void buyWithPaidStoreReportsAndSucceeds() throws Exception {
        BillingClient.paid = true;
        // A paid purchase is accepted by the server, leaving one paid order for u1, and the
        // success answer carries -100001.
        assertEquals(-100001, pay(6)[0].code);
        assertEquals(1, server.paidOrders("u1"));
    }

    @Test
    public void buyNothingFailsOrderAndClosesDialog() throws Exception {
        // Zero flowers yields no order, so the failure code is PayOrder's -10001, and the progress
        // dialog is closed by then.
        assertEquals(-10001, pay(0)[1].code);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void purchaseOfUnknownOrderIsNotReported() throws Exception {
        BillingClient.paid = true;
        final List<Integer> codes = new ArrayList<Integer>();
        GaPlay.OnFinishListener listener = code -> codes.add(code);
        GaPlay.getInstance().startPayNew(listener);
        // The server has no order named unknown and refuses the report: setup gives 5, the
        // purchase 3, the refused report -5.
        GaPlay.getInstance().onPayBySDK("google_hougong_6", "600", "unknown", listener);
        waitFor(() -> codes.size() == 3);
        assertEquals(List.of(5, 3, -5), codes);
    }

    @Test
    public void goodsReportQueryIsSigned() {
        // queryOrder gives null here even though its signed get_goods_report call was accepted, as
        // the last accepted name shows.
        assertNull(new SplashModel().queryOrder("u1", PayOrder.CHANNEL_ID));
        assertEquals("get_goods_report", server.accepted.get(server.accepted.size() - 1));
    }

    @Test
    public void signIsLowercaseHexMd5() {
        // MD5 of a, a standard test value.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", LSign.getMD5("a"));
    }

    @Test
    public void interstitialLoadsAndShows() {
        new LoadADs().showAD();
        // Runs pending main-looper work before counting InterstitialAd log lines; exactly one show
        // is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void activityIsRegisteredForExit() {
        assertTrue(MyApplication.allActivities.contains(activity));
    }

    /** The success and failure answers of a purchase of the given flowers. */
    private IParameter[] pay(int flowers) throws InterruptedException {
        // Slot 0 takes the success answer and slot 1 the failure; the other stays null.
        final IParameter[] result = new IParameter[2];
        activity.pay(flowers, new Callback.OnPayFinishListener() {
            @Override
            public void onSuccess(IParameter iParameter) {
                result[0] = iParameter;
            }

            @Override
            public void onFailed(IParameter iParameter) {
                result[1] = iParameter;
            }
        });
        waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, before failing with timed out; each
        // round idles the main looper so posted results are delivered.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
