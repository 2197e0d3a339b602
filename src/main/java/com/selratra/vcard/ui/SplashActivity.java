/*
 * Declares an empty activity with no members beyond Activity's.
 */
package com.selratra.vcard.ui;

import android.app.Activity;

public class SplashActivity extends Activity {
}
