/*
 * Robolectric tests of the measurement screen. Each activity is started with a battery broadcast
 * already sticky, which counts as the first of eleven current samples; each later broadcast adds
 * one sample until the result shows average, minimum, maximum, quality and a chart. The tests also
 * cover restarting on a plug change, the exit dialog, and sharing the result as an image, with and
 * without storage permissions.
 */
package com.ixrivik.salrbatry;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.ads.AdView;
import com.ixrivik.salrbatry.Activitys.MeasurementActivity;
import com.ixrivik.salrbatry.Utils.MathCalculations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasurementActivityTest {

    /**
     * Eleven samples in microamperes, out of order; in milliamperes their running integer average
     * is 1007, their mean 1009.
     */
    private static final int[] CURRENTS = {800000, 1200000, 600000, 1500000, 900000, 1100000, 700000, 1300000, 1000000, 1400000, 600000};

    /**
     * The sticky broadcast goes to the application before the activity exists, so the activity's
     * receiver gets it as soon as it registers; that is why a new screen already reads 10 samples
     * left.
     */
    private MeasurementActivity start(int status, int current) {
        Batteries.send(RuntimeEnvironment.getApplication(), Batteries.changed(status), current);
        return Robolectric.buildActivity(MeasurementActivity.class).setup().get();
    }

    private MeasurementActivity measure(int status) {
        // Runs the whole series: one sample at start and ten more, then a one-second idle so the
        // work posted after the last sample has run.
        MeasurementActivity activity = start(status, CURRENTS[0]);
        for (int i = 1; i < CURRENTS.length; i++) {
            Batteries.send(activity, Batteries.changed(status), CURRENTS[i]);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private String text(MeasurementActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void elevenSamplesGiveTheResult() {
        MeasurementActivity activity = start(BatteryManager.BATTERY_STATUS_CHARGING, CURRENTS[0]);
        ActionProcessButton btnLeft = activity.findViewById(R.id.btnLeft);
        // Eleven samples are needed: the start sample leaves 10, samples 2 to 10 bring the count
        // down to 1, and the 11th completes it.
        assertEquals("10 samples left", btnLeft.getText().toString());
        for (int i = 1; i < 10; i++) {
            Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_CHARGING), CURRENTS[i]);
        }
        assertEquals("1 samples left", btnLeft.getText().toString());
        // The result panel stays invisible until the last sample arrives.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutResult).getVisibility());
        Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_CHARGING), CURRENTS[10]);
        // One second of idling lets the work posted after the last sample run; only after it is
        // the result panel's alpha 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Completed", btnLeft.getText().toString());
        assertEquals(100, btnLeft.getProgress());
        // The x axis has one label per sample, numbered from 1°, and the single line holds all
        // eleven values.
        List<AxisValue> labels = ((LineChartView) activity.findViewById(R.id.chart)).getLineChartData().getAxisXBottom().getValues();
        assertEquals(11, labels.size());
        assertEquals("1°", new String(labels.get(0).getLabelAsChars()));
        assertEquals("11°", new String(labels.get(10).getLabelAsChars()));
        assertEquals(11, ((LineChartView) activity.findViewById(R.id.chart)).getLineChartData().getLines().get(0).getValues().size());

        // Minimum and maximum are the 600 and 1500 mA samples; the average of 1007 is above 1000,
        // which qualityBands shows to be the Excellent band.
        assertEquals("1007", text(activity, R.id.tvChangeAvarage));
        assertEquals("600", text(activity, R.id.tvChangeMinmAh));
        assertEquals("1500", text(activity, R.id.tvChangeTvMaxmAh));
        assertEquals("Excellent", text(activity, R.id.tvChangeQuality));
        // MathCalculations.path is static state set together with the quality text, here to the
        // excellent drawable.
        assertEquals(R.drawable.excellent, MathCalculations.path);
        View result = activity.findViewById(R.id.layoutResult);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(1f, result.getAlpha(), 0f);
        // With a charging status the status bar ends in the plug colour.
        assertEquals(ContextCompat.getColor(activity, R.color.colorPlugin), activity.getWindow().getStatusBarColor());
        assertTrue(((ViewGroup) activity.findViewById(R.id.consAdview)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void qualityBands() {
        // An activity is started only so MeasurementActivity.universalActivity exists for
        // getString; its single sample is zero.
        start(BatteryManager.BATTERY_STATUS_CHARGING, 0);
        // Values on each side of a boundary: quality_excellent above 1000, quality_good from 701
        // to 1000, quality_soso from 451 to 700 and quality_bad at 450 and below, each with its
        // drawable.
        int[][] bands = {{1001, R.string.quality_excellent, R.drawable.excellent}, {1000, R.string.quality_good, R.drawable.good},
                {701, R.string.quality_good, R.drawable.good}, {700, R.string.quality_soso, R.drawable.soso},
                {451, R.string.quality_soso, R.drawable.soso}, {450, R.string.quality_bad, R.drawable.bad}};
        for (int[] band : bands) {
            assertEquals(MeasurementActivity.universalActivity.getString(band[1]), MathCalculations.QUALITY(band[0]));
            // QUALITY also sets path, so path is checked right after each call, before the next
            // call overwrites it.
            assertEquals(band[2], MathCalculations.path);
        }
    }

    @Test
    public void notChargingDropsTheQuality() {
        // All eleven samples arrive with a discharging status.
        MeasurementActivity activity = measure(BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The quality block is gone from the view tree, yet the average is still computed from the
        // same samples and the status bar takes the unplug colour.
        assertNull(activity.findViewById(R.id.qualitycons));
        assertEquals("1007", text(activity, R.id.tvChangeAvarage));
        assertEquals(ContextCompat.getColor(activity, R.color.colorUnplugin), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void plugChangeBeforeTheResultRestarts() {
        MeasurementActivity activity = start(BatteryManager.BATTERY_STATUS_CHARGING, 900000);
        // Before the result, losing power finishes the activity with a charger_disconnect toast
        // and starts the same intent again, so the measurement starts over.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.charger_disconnect), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());

        // The opposite case: started while discharging, a connect broadcast restarts the screen
        // with a charger_connect toast.
        activity = start(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.charger_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void plugChangeAfterTheResultIsIgnored() {
        // Once the result is shown, a disconnect neither finishes nor restarts the screen.
        MeasurementActivity activity = measure(BatteryManager.BATTERY_STATUS_CHARGING);
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheResultAsks() {
        MeasurementActivity activity = start(BatteryManager.BATTERY_STATUS_CHARGING, 900000);
        // Back during a measurement opens AppMet's exit dialog instead of leaving.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_dialog), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancel keeps the activity running and sampling: the next broadcast takes it from 10 to 9
        // samples left.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_CHARGING), 900000);
        assertEquals("9 samples left", text(activity, R.id.btnLeft));

        // The up button asks the same question, and confirming finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAfterTheResultFinishes() {
        MeasurementActivity activity = measure(BatteryManager.BATTERY_STATUS_CHARGING);
        // After the result, back leaves at once and no dialog is opened.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // A second full run is measured so up is tested on a screen that is not already finishing;
        // it too leaves without asking.
        activity = measure(BatteryManager.BATTERY_STATUS_CHARGING);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareResultAsImage() {
        // Storage permissions are granted up front so sharing skips the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MeasurementActivity activity = start(BatteryManager.BATTERY_STATUS_CHARGING, CURRENTS[0]);
        // Sharing before the result only shows a measur_not_finished toast and starts nothing.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_share_ss));
        assertEquals(activity.getString(R.string.measur_not_finished), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ten more samples complete the measurement, eleven in all.
        for (int i = 1; i < 11; i++) {
            Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_CHARGING), CURRENTS[i]);
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_share_ss));
        // The share arrives as a chooser wrapping an ACTION_SEND of a PNG stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is looked up in the external pictures folder by the URI's last path segment and
        // must not be empty.
        File png = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        assertTrue(png.getName().endsWith(".png"));
        assertTrue(png.length() > 0);
        // After sharing, the quality overlay is invisible but holds the excellent drawable, and
        // the ad container is visible.
        View overlay = activity.findViewById(R.id.imgQualityShare);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(R.drawable.excellent, shadowOf(overlay.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.consAdview).getVisibility());
    }

    @Test
    public void shareWithoutPermissionsAsksDexter() {
        MeasurementActivity activity = start(BatteryManager.BATTERY_STATUS_CHARGING, 900000);
        // Without granted storage permissions, sharing starts Dexter's own permission activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_share_ss));
        shadowOf(Looper.getMainLooper()).idle();
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.karumi.dexter.DexterActivity", dexter.getComponent().getClassName());

        // A second request while the first is open is Dexter's REQUEST_ONGOING error.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ic_share_ss));
        shadowOf(Looper.getMainLooper()).idle();
        // That error shows a permission_error toast and opens this app's details page in the
        // system settings.
        assertEquals(activity.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", "com.ixrivik.salrbatry", null), settings.getData());
    }
}
