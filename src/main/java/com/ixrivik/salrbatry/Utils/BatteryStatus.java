/*
 * Turns integer battery codes from BatteryManager into localized text written straight into a
 * TextView. It also reads the battery's rated capacity through reflection on an internal platform
 * class. Every method looks up strings through the static activity field, which is copied from
 * MainActivity once, when this class is first initialized.
 */
package com.ixrivik.salrbatry.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.BatteryManager;
import android.widget.TextView;

import com.ixrivik.salrbatry.Activitys.MainActivity;
import com.ixrivik.salrbatry.R;

import java.lang.reflect.InvocationTargetException;

public class BatteryStatus {

    /**
     * Read once at class initialization: if MainActivity.universalActivity is null then, every
     * text lookup here throws NullPointerException, and later changes to that field are not seen.
     */
    public static Activity activity = MainActivity.universalActivity;
    public BatteryStatus (){}

    /**
     * Example: BATTERY_PLUGGED_USB shows the USB text, the plain value 3 shows the unknown-source
     * text, and any unlisted code, including 0, shows the unavailable text.
     */
    public static void ExtraPlugged(int status, TextView textView) {
        switch (status) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                textView.setText(activity.getResources().getString(R.string.from_socket));
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                textView.setText(activity.getResources().getString(R.string.from_usb));
                break;
            case 3:
                textView.setText(activity.getResources().getString(R.string.from_unknown));
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                textView.setText(activity.getResources().getString(R.string.from_wireless));
                break;
            default:
                textView.setText(activity.getResources().getString(R.string.from_unavailable));

                break;

        }
    }


    /**
     * Only the five listed status codes change the view; any other value leaves its previous text
     * in place.
     */
    public static void ExtraStatus(int status, TextView textView) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                textView.setText(activity.getResources().getString(R.string.from_unknown));
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:

                textView.setText(activity.getResources().getString(R.string.charging));

                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                textView.setText(activity.getResources().getString(R.string.dis_charging));

                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                textView.setText(activity.getResources().getString(R.string.not_charging));

                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                textView.setText(activity.getResources().getString(R.string.full));
                break;
        }
    }

    /**
     * Returns the capacity as text, for example a profile value of 3000 gives "3000.0 mAh",
     * because String.valueOf prints a double with a decimal part.
     */
    public static String getMaxCapacity() {
        Object mPowerProfile_ = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        try {
            // The profile is built with a Context; if this fails, the reference stays null and the
            // next step handles it.
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }


        double batteryCapacity = 0;
        try {
            // Invoking an instance method on a null target throws NullPointerException, which is
            // caught, so a failure at any step leaves the result at 0 and returns "0.0 mAh".
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // Thrown when the power profile above could not be created.
            e.printStackTrace();
        }

        // Battery capacity as reported by the power profile
        return String.valueOf(batteryCapacity)+" mAh";
    }

    /**
     * As in ExtraStatus, codes outside the seven listed cases leave the view's text unchanged.
     */
    public static void ExtraHealth(int status, TextView textView) {
        switch (status) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                textView.setText(activity.getResources().getString(R.string.from_unknown));
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:

                textView.setText(activity.getResources().getString(R.string.good));

                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                textView.setText(activity.getResources().getString(R.string.hot));

                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                textView.setText(activity.getResources().getString(R.string.dead));

                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                textView.setText(activity.getResources().getString(R.string.high_voltage));

                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                textView.setText(activity.getResources().getString(R.string.unknown_issue));
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                textView.setText(activity.getResources().getString(R.string.battery_cold));

                break;
        }
    }
}
