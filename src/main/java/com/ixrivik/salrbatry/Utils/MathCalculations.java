/*
 * Keeps a running integer average and grades it into four quality bands. The drawable id for the
 * chosen band is stored in the static path field for callers to read.
 */
package com.ixrivik.salrbatry.Utils;

import com.ixrivik.salrbatry.Activitys.MeasurementActivity;
import com.ixrivik.salrbatry.R;

public class MathCalculations extends MeasurementActivity{
    public static int AVARAGE;
    public static int path = 1;

    public static void CalAvarage(int value, int k) {
        // Incremental mean with integer division: AVARAGE 800, k 3, value 500 gives (1600 + 500) /
        // 3 = 700; k 1 replaces the average with value, and k 0 throws ArithmeticException.
        AVARAGE = ((AVARAGE * (k - 1)) + value) / k;
    }

    /**
     * Bands are above 1000 excellent, 701 to 1000 good, 451 to 700 so-so, and 450 or less bad.
     * Exactly one branch matches, so 700 gives so-so and sets path from code 3.
     */
    public static String QUALITY(int average) {

        String text = "";
        if (average > 1000) {
            text = universalActivity.getResources().getString(R.string.quality_excellent);
            ShareQuality(1);
        }
        if (average <= 1000 & average > 700) {
            text = universalActivity.getResources().getString(R.string.quality_good);
            ShareQuality(2);
        }
        if (average <= 700 & average > 450) {
            text = universalActivity.getResources().getString(R.string.quality_soso);
            ShareQuality(3);
        }
        if (average <= 450) {
            text = universalActivity.getResources().getString(R.string.quality_bad);
            ShareQuality(4);
        }


        return text;
    }

    public static void ShareQuality(int qualityCode) {
        switch (qualityCode) {
            case 1:
                path = universalActivity.getResources().getIdentifier("excellent", "drawable", universalActivity.getPackageName());
                break;
            case 2:
                path = universalActivity.getResources().getIdentifier("good", "drawable", universalActivity.getPackageName());
                break;
            case 3:
                path = universalActivity.getResources().getIdentifier("soso", "drawable", universalActivity.getPackageName());
                break;
            case 4:
                path = universalActivity.getResources().getIdentifier("bad", "drawable", universalActivity.getPackageName());
                break;
        }
    }
}
