/*
 * Splash screen that waits 1.5 seconds, then opens either FlashActivity or MainActivity and
 * finishes itself. The activity is its own Runnable: onCreate posts this to the handler, and run
 * chooses FlashActivity only when the stored VERSION preference differs from the VERSION constant
 * and CAppContext has flash images. Otherwise, or if any exception is thrown, gotoHome starts
 * MainActivity unless it is already running.
 */
package com.ralnelor.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.ralnelor.android.R;
import com.ralnelor.android.ui.CAppContext;

import core.AppContext;
import core.windget.AutoLoadImageView;

public class WelcomeActivity extends Activity implements Runnable {

    /**
     * Compared with the int stored under "VERSION" in the "setting" preferences; the read defaults
     * to 0, so a value that was never stored counts as different.
     */
    public static final int VERSION = 1;

    private boolean flag = true;
    private String clientVersion;
    private String imageUrl;

    private AutoLoadImageView logo;


    //定义Handler对象
    private Handler handler = new Handler();
    Runnable run = new Runnable() {
        @Override
        public void run() {
            gotoHome();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relaunch that brings an existing task to the front finishes at once, so the splash is
        // not shown again over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish(); // 完成该activity
            return;
        }

        // requestWindowFeature must come before setContentView; the platform throws if it is
        // called afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_activity);

        try {
            // If the package lookup fails, clientVersion stays null.
            clientVersion = getClientVersion();
        } catch (NameNotFoundException e) {
        }

        logo = (AutoLoadImageView) findViewById(R.id.logo);

        // Posts the activity itself, so run() below fires 1500 ms later on the main thread.
        handler.postDelayed(this, 1500); //1.5秒之后执行run()

    }

    private void gotoHome() {
        //跳转到主界面
        if (AppContext.getInstance() == null || !AppContext.getInstance().isActivityRuning(MainActivity.class)) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        finish();
    }

    @Override
    public void run() {
        try {
            SharedPreferences preferences = getSharedPreferences("setting",
                    MODE_PRIVATE);
            // Both conditions must hold: with nothing stored (0), VERSION 1 and two flash images,
            // FlashActivity opens; with no flash images, home opens.
            if (preferences.getInt("VERSION", 0) != VERSION && CAppContext.getInstance().getFlashImages().size() > 0) {
                startActivity(new Intent(this, FlashActivity.class));
                finish();
            } else {
                gotoHome();
            }
        } catch (Exception e) {
            // Any failure in the preference or flash-image check falls back to the home screen, so
            // the splash always ends.
            e.printStackTrace();
            gotoHome();
        }
    }


    /**
     * 获取当前客户端版本信息
     */
    private String getClientVersion() throws NameNotFoundException {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packageInfo.versionName;
    }


}
