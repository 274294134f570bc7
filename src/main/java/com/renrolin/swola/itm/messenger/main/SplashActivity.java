package com.renrolin.swola.itm.messenger.main;

import android.app.Activity;

/**
 * The launcher screen, also opened from the ongoing notification.
 */
public class SplashActivity extends Activity {
}
