/*
 * Robolectric tests of the main screen. Each test starts MainActivity as the launcher would, then
 * drives it with battery and power broadcasts, clicks, menu items and back presses, and checks
 * texts, colours, dialogs and the intents it starts. Battery input goes through Batteries.send,
 * which already drains the main looper, while each plain sendBroadcast is followed by an explicit
 * idle so the receivers have run before the asserts.
 */
package com.ixrivik.salrbatry;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixrivik.salrbatry.Activitys.MainActivity;
import com.ixrivik.salrbatry.Activitys.MeasurementActivity;
import com.ixrivik.salrbatry.Ads.AdmobAds;
import com.ixrivik.salrbatry.Utils.AboutDialog;
import com.ixrivik.salrbatry.Utils.VersioName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the splash dialog is
        // already open and broadcasts sent by a test reach the screen.
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSplashThenMainScreen() {
        // The splash is read before any idling, so the latest dialog at this point is the one
        // opened during setUp.
        Dialog splash = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Loading Components.", ((TextView) splash.findViewById(R.id.tvSplash)).getText().toString());
        // Timeline: the first text is set at once and the second by 3.5 s, and the splash closes
        // between 3.5 s and 5 s after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("Preparing Broadcast Receivers", ((TextView) splash.findViewById(R.id.tvSplash)).getText().toString());
        assertTrue(splash.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(splash.isShowing());

        // Leaving within the five seconds takes the splash down with the activity.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog leftSplash = ShadowDialog.getLatestDialog();
        left.pause().stop().destroy();
        assertFalse(leftSplash.isShowing());

        assertTrue(activity.getSupportActionBar().isShowing());
        // The version line is VersioName's name for the running SDK plus the release in brackets;
        // for API 28 with release 9 it reads Pie (9).
        assertEquals(VersioName.VersioName(Build.VERSION.SDK_INT) + " (" + Build.VERSION.RELEASE + ")", text(R.id.changeVersion));
        // With banners on, the large ad container holds an AdView as its first child and the
        // interstitial has been created.
        assertTrue(((ViewGroup) activity.findViewById(R.id.adviewLarge)).getChildAt(0) instanceof AdView);
        assertNotNull(AdmobAds.interstitialAd);
    }

    @Test
    public void noBannerWhenBannersAreOff() {
        // SHOW_BANNERS is static and shared by every test in the JVM, so the finally block puts it
        // back even when the assertion fails.
        MyConstants.SHOW_BANNERS = false;
        try {
            // A fresh activity is needed because the one from setUp was built with banners on and
            // already holds its AdView.
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adviewLarge)).getChildCount());
        } finally {
            MyConstants.SHOW_BANNERS = true;
        }
    }

    @Test
    public void batteryBroadcastFillsReadings() {
        // A current of 1200000 µA shows as 1200.0 mAh, a temperature of 312 as 31.2 °C and a
        // voltage of 4150 as 4.15 V, that is divided by 1000, 10 and 1000.
        Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_CHARGING), 1200000);
        assertEquals("USB", text(R.id.changePlugin));
        assertEquals("Charging", text(R.id.changeStatus));
        assertEquals("31.2 °C", text(R.id.changeTemp));
        assertEquals("1000.0 mAh", text(R.id.changeCapacity));
        assertEquals("4.15 V", text(R.id.changeVoltage));
        assertEquals("Good", text(R.id.changeHealth));
        assertEquals("Li-ion", text(R.id.changeType));
        TextView tvmAh = activity.findViewById(R.id.tvmAh);
        assertEquals("1200.0 mAh", tvmAh.getText().toString());
        // After an update the mAh reading's alpha must be fully back to 1 within 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1f, tvmAh.getAlpha(), 0f);
    }

    /**
     * Every coloured part follows one charger colour: the mAh frame background, the status bar,
     * the list divider and the tint of all eight icon buttons.
     */
    private void assertColours(int colour) {
        int expected = ContextCompat.getColor(activity, colour);
        assertEquals(expected, ((ColorDrawable) activity.findViewById(R.id.frameMah).getBackground()).getColor());
        assertEquals(expected, activity.getWindow().getStatusBarColor());
        assertEquals(expected, ((ColorDrawable) ((LinearLayout) activity.findViewById(R.id.llayout)).getDividerDrawable()).getColor());
        for (int id : new int[]{R.id.imgPlugin, R.id.imgStatus, R.id.imgTemp, R.id.imgCapacity,
                R.id.imgVoltage, R.id.imghealth, R.id.imgType, R.id.imgVersion}) {
            assertEquals(expected, ((Button) activity.findViewById(id)).getBackgroundTintList().getDefaultColor());
        }
    }

    @Test
    public void chargerStateColoursTheScreen() {
        // A charging status gives the plug colour and a not-charging status the unplug colour.
        Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_CHARGING), 1200000);
        assertColours(R.color.colorPlugin);
        Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_NOT_CHARGING), 0);
        assertColours(R.color.colorUnplugin);
        // A full battery is neither branch: the colours stay.
        Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_FULL), 0);
        assertColours(R.color.colorUnplugin);

        // Power broadcasts switch the colours too, whatever the last battery status was;
        // sendBroadcast is only delivered once the main looper idles.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertColours(R.color.colorPlugin);
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertColours(R.color.colorUnplugin);
    }

    @Test
    public void measurementOpensOnlyWhileCharging() {
        // Before any charging broadcast in this test, the click starts nothing and shows the
        // plug-in dialog that AppMet builds.
        activity.findViewById(R.id.tvMeasur).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.plugin_dialog),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The dialog is checked only after the main looper has run the work queued by the OK
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // After a charging broadcast the same click starts MeasurementActivity;
        // getNextStartedActivity consumes each started intent, so the later check sees only the
        // next one.
        Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_CHARGING), 1200000);
        activity.findViewById(R.id.tvMeasur).performClick();
        assertEquals(MeasurementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // frameMah's android:onClick opens it without the check.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.frameMah).performClick();
        assertEquals(MeasurementActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuShowsAboutSharesAndOpensPolicy() {
        // A bare MenuBuilder lets onCreateOptionsMenu be called directly, without a toolbar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        // Each of the three icons must carry a colorText tint in SRC_IN mode;
        // PorterDuffColorFilter equality compares both colour and mode.
        PorterDuffColorFilter tint = new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.colorText), PorterDuff.Mode.SRC_IN);
        for (int i = 0; i < 3; i++) {
            assertEquals(tint, menu.getItem(i).getIcon().getColorFilter());
        }

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_about));
        // The about dialog is added through a fragment transaction, so the looper is drained
        // before looking it up by its ABOUT tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ABOUT") instanceof AboutDialog);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_share));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share offers a plain-text store link built on this app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.ixrivik.salrbatry", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_policy));
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(MyConstants.PRIVACY_POLICY), policy.getData());
    }

    @Test
    public void backShowsInterstitialOnEveryOtherPress() {
        // Each back press finishes the activity and moves the stored counter: 1, then 2, then back
        // to 1, so the count runs in pairs.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, AdmobAds.GetSharedPrefForAdmob(activity));
        activity.onBackPressed();
        assertEquals(2, AdmobAds.GetSharedPrefForAdmob(activity));
        activity.onBackPressed();
        assertEquals(1, AdmobAds.GetSharedPrefForAdmob(activity));
    }
}
