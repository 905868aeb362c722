/*
 * Empty Activity subclass that adds nothing to what Activity provides.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import android.app.Activity;

public class ForSearch extends Activity {
}
