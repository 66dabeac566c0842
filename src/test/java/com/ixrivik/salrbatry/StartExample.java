package com.ixrivik.salrbatry;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixrivik.salrbatry.Activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part as the launcher would, then prints what the main screen shows
 * for one battery broadcast. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Batteries.send(activity, Batteries.changed(BatteryManager.BATTERY_STATUS_CHARGING), 1200000);

        int[] ids = {R.id.changePlugin, R.id.changeStatus, R.id.changeTemp, R.id.changeCapacity,
                R.id.changeVoltage, R.id.changeHealth, R.id.tvmAh, R.id.changeType, R.id.changeVersion};
        for (int id : ids) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
    }
}
