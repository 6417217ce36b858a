/*
 * Loads the saved settings into AppConfig, applies the saved theme and shows the splash layout. A
 * background thread then waits about two seconds, works out the grid image size and opens
 * MainActivity.
 */
package com.solrivan.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;

import com.example.util.AppConfig;
import com.example.util.DeviceUtil;
import com.prabhas.wallpaper.R;

/**
 * Splash screen
 */
public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    SharedPreferences prefs;
    DeviceUtil deviceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This first theme comes from AppConfig before the saved preferences are read.
        setTheme(AppConfig.themeStyle);
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("setting", MODE_PRIVATE);
        // Settings that were never saved fall back to these defaults, so notifications start
        // enabled.
        AppConfig.notificationEnabled = prefs.getBoolean("noti", true);
        AppConfig.themeColor = prefs.getInt("color", -13130321);
        AppConfig.navBackground = prefs.getInt("draw", R.drawable.bg_nav_theme1);
        AppConfig.themeStyle = prefs.getInt("theme", R.style.AppTheme);

        // Applies the theme again with the value just loaded, before the layout is inflated.
        setTheme(AppConfig.themeStyle);
        setContentView(R.layout.splash);

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    // Sleeps in 100 ms steps until 2000 ms have passed, which is twenty steps.
                    while (waited < 2000) {
                        sleep(100);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    // open the main screen anyway
                } finally {
                    deviceUtil = new DeviceUtil(SplashActivity.this);
                    float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                    // Half the width left after three 3 dp margins. Example: 1080 px at density 3
                    // gives 9 px margins, so (1080 - 27) / 2 = 526.
                    AppConfig.imageSize = (int) ((deviceUtil.getWidth() - (margin * 3)) / 2);

                    // Runs from finally so the main screen opens even after an interrupt, but not
                    // for a splash that was left or recreated meanwhile; finish removes the splash
                    // from the back stack.
                    if (!isFinishing() && !isDestroyed()) {
                        Intent intent = new Intent(SplashActivity.this.getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        };
        splashThread.start();

    }
}
