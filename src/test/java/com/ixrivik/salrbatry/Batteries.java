/*
 * Test helper for the activity tests: changed() builds a battery intent that varies only in
 * status, and send() sets the current, broadcasts it and drains the main looper, so a caller can
 * check views as soon as it returns.
 */
package com.ixrivik.salrbatry;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sends the battery broadcasts that Android sends, with the current that BatteryManager reports.
 */
public class Batteries {

    /**
     * Plugged is fixed at USB, temperature at 312 and voltage at 4150, which the main screen shows
     * as 31.2 °C and 4.15 V.
     */
    public static Intent changed(int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4150)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    public static void send(Context context, Intent intent, int currentNow) {
        shadowOf((BatteryManager) context.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, currentNow);
        // The broadcast is sticky, so a receiver registered later, such as that of an activity
        // created afterwards, still gets this intent.
        context.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
