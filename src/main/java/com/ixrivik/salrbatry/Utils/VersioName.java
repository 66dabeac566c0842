/*
 * Maps an Android API level to its release codename as a display string.
 */
package com.ixrivik.salrbatry.Utils;

public class VersioName {
    public static String VersioName(int i){
        String versiyon="";
        // Covers levels 16 through 28, with several levels sharing one name, so 17 gives Jelly
        // Bean and 25 gives Nougat; any level outside that range returns the empty string set
        // above.
        switch (i){
            case 16:
                versiyon="Jelly Bean";

                break;
            case 17:
                versiyon="Jelly Bean";

                break;
            case 18:
                versiyon="Jelly Bean";

                break;
            case 19:
                versiyon="KitKat";

                break;
            case 20:
                versiyon="KitKat";

                break;
            case 21:
                versiyon="Lollipop";

                break;
            case 22:
                versiyon="Lollipop";

                break;
            case 23:
                versiyon="Marshmallow";

                break;
            case 24:
                versiyon="Nougat";

                break;
            case 25:
                versiyon="Nougat";

                break;
            case 26:
                versiyon="Oreo";

                break;
            case 27:
                versiyon="Oreo";

                break;
            case 28:
                versiyon="Pie";

                break;

        }
        return versiyon;

    }
}
