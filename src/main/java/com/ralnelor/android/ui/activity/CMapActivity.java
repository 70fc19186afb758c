package com.ralnelor.android.ui.activity;

import android.app.Activity;

/**
 * 地图选点界面。No map engine is in the app, so the screen is empty; it only hosts the address
 * pop-up (LocationListPopWindow), and nothing opens it.
 */
public class CMapActivity extends Activity {
}
