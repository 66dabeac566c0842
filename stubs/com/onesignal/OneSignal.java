package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK: startInit(...).init() runs and registers for no pushes.
 */
public final class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public void init() {
        }
    }
}
