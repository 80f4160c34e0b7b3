/*
 * Declares an activity that adds nothing to Activity's own behaviour.
 */
package com.ixvoro.dnd.google.sdk;

import android.app.Activity;

public class WebViewUrlActivity extends Activity {
}
