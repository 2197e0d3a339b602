// Stand-in for the Umeng analytics SDK, which no registry serves: records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Session start of a screen; nothing is recorded or sent. */
    public static void onResume(Context context) {
    }

    /** Session end of a screen; nothing is recorded or sent. */
    public static void onPause(Context context) {
    }
}
