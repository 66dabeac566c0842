/*
 * Plain mapping tests for the helpers that turn API levels and battery codes into display text.
 * They run under Robolectric because the TextView used for the battery mappings needs
 * MainActivity.universalActivity as its context.
 */
package com.ixrivik.salrbatry;

import android.widget.TextView;

import com.ixrivik.salrbatry.Activitys.MainActivity;
import com.ixrivik.salrbatry.Utils.BatteryStatus;
import com.ixrivik.salrbatry.Utils.VersioName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void versionNamesCoverApiSixteenToTwentyEight() {
        // Index i checks API 15 + i, so names cover 16 to 28; index 13 is API 28, Pie, and the
        // codes at both ends outside that range give an empty string.
        String[] names = {"", "Jelly Bean", "Jelly Bean", "Jelly Bean", "KitKat", "KitKat", "Lollipop", "Lollipop",
                "Marshmallow", "Nougat", "Nougat", "Oreo", "Oreo", "Pie", ""};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], VersioName.VersioName(15 + i));
        }
    }

    /** Runs codes from..from+texts.length-1 through one mapping; a null text leaves the previous one. */
    private void assertCodes(BiConsumer<Integer, TextView> mapping, int from, String... texts) {
        // MainActivity.universalActivity is the context here, so callers build a MainActivity
        // first.
        TextView view = new TextView(MainActivity.universalActivity);
        view.setText("previous");
        for (int i = 0; i < texts.length; i++) {
            mapping.accept(from + i, view);
            assertEquals(texts[i] == null ? "previous" : texts[i], view.getText().toString());
            view.setText("previous");
        }
    }

    @Test
    public void batteryCodesToText() {
        // Codes past each known range: plugged falls back to Unavailable, while status and health
        // leave the text unchanged, as they do for code 0.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertCodes(BatteryStatus::ExtraPlugged, 0, "Unavailable", "AC charger", "USB", "Unknown", "Wireless", "Unavailable");
        assertCodes(BatteryStatus::ExtraStatus, 0, null, "Unknown", "Charging", "Discharging", "Not charging", "Full", null);
        assertCodes(BatteryStatus::ExtraHealth, 0, null, "Unknown", "Good", "Overheat", "Dead", "Over voltage", "Unspecified failure", "Cold", null);
    }
}
