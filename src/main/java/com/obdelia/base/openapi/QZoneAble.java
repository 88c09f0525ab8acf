package com.obdelia.base.openapi;

import android.app.Activity;

/**
 * Base class of the screens that offer QQ / QZone sign-in or sharing. Those screens use only
 * the plain Activity API through it.
 */
public abstract class QZoneAble extends Activity {
}
