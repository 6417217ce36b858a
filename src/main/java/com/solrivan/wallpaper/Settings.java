/*
 * Settings screen that lets the user switch notifications on or off and pick a theme color,
 * keeping both in the shared static AppConfig fields and in the private preferences file
 * "setting". The static applyThemeForColor turns AppConfig.themeColor into a theme style and a
 * navigation background. The color listener calls it before saving those two results, so the
 * stored values match the chosen color. After a pick, MainActivity is started again with
 * CLEAR_TOP.
 */
package com.solrivan.wallpaper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import com.color.picker.ColorPickerDialog;
import com.color.picker.OnColorSelectedListener;
import com.example.util.AppConfig;
import com.example.util.DeviceUtil;
import com.prabhas.wallpaper.R;

public class Settings extends AppCompatActivity {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Switch notiSwitch;
    Button colorButton;
    DeviceUtil helper;
    // maps the chosen ARGB color to its theme and navigation background
    public static void applyThemeForColor() {

        // Only an exact int match picks a case, so a color that differs even in alpha or one
        // channel falls to default, which gives the same pair as the first case; callers read
        // themeStyle and navBackground right after this returns.
        switch (AppConfig.themeColor)
        {
            case (-13130321):
                AppConfig.themeStyle= R.style.AppTheme;
                AppConfig.navBackground=R.drawable.bg_nav_theme1;
                break;
            case(-26623):
                AppConfig.themeStyle= R.style.AppTheme_orange;
                AppConfig.navBackground=R.drawable.bg_nav_theme_orange;
                break;
            case(-14776091):
                AppConfig.themeStyle= R.style.AppTheme_blue;
                AppConfig.navBackground=R.drawable.bg_nav_theme_blue;
                break;
            case(-12216549):
                AppConfig.themeStyle= R.style.AppTheme_green;
                AppConfig.navBackground=R.drawable.bg_nav_theme_green;
                break;
            case(-4180511):
                AppConfig.themeStyle= R.style.AppTheme_violet;
                AppConfig.navBackground=R.drawable.bg_nav_theme_violet;
                break;
            default:
                AppConfig.themeStyle= R.style.AppTheme;
                AppConfig.navBackground=R.drawable.bg_nav_theme1;
        }
    }
    /**
     * View.setBackground exists from API 16, hence the annotation; the oval is filled with the
     * current AppConfig.themeColor, so this must run again after any change to that field.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateColorPreview(){
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.setBounds(58, 58, 58, 58);
        oval.getPaint().setStyle(Paint.Style.FILL);
        oval.getPaint().setColor(AppConfig.themeColor);
        colorButton.setBackground(oval);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme comes before setContentView so the layout inflates with the stored theme style.
        setTheme(AppConfig.themeStyle);
        setContentView(R.layout.activity_settings);
        helper=new DeviceUtil(this);
        helper.setupWindow(getWindow());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        toolbar.setTitle(getResources().getString(R.string.action_settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(AppConfig.themeColor);
        notiSwitch=(Switch)findViewById(R.id.switch_noti);
        colorButton=(Button)findViewById(R.id.button_color);
        // Preferences live in the private file "setting"; the switch writes key "noti", and the
        // color pick writes "color", "theme" and "draw".
        prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor=prefs.edit();
        updateColorPreview();
        notiSwitch.setChecked(AppConfig.notificationEnabled);
        notiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already flipped when onClick runs, so isChecked is the new state;
                // it goes to AppConfig.notificationEnabled and is committed synchronously.
                if (notiSwitch.isChecked()) {
                    notiSwitch.setChecked(true);
                    AppConfig.notificationEnabled = true;
                    editor.putBoolean("noti", true);
                    editor.commit();
                    Log.e("base",AppConfig.notificationEnabled+"");
                } else {
                    notiSwitch.setChecked(false);
                    AppConfig.notificationEnabled = false;
                    editor.putBoolean("noti", false);
                    editor.commit();
                    Log.e("base",AppConfig.notificationEnabled+"");
                }
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog = new ColorPickerDialog(Settings.this);
                dialog.setTitle(getResources().getString(R.string.select));
                dialog.listener = new OnColorSelectedListener() {
                    @Override
                    public final void onColorSelected(int color) {
                        // applyThemeForColor must run before the "theme" and "draw" keys are
                        // written, or they would store the previous color's style and background;
                        // apply then saves asynchronously.
                        AppConfig.themeColor=color;
                        updateColorPreview();
                        applyThemeForColor();
                        editor.putInt("color", color);
                        editor.putInt("theme", AppConfig.themeStyle);
                        editor.putInt("draw", AppConfig.navBackground);
                        editor.apply();
                        // CLEAR_TOP finishes any activities above an existing MainActivity in the
                        // task, this one included, so MainActivity is shown again after the new
                        // theme values are set.
                        Intent myIntent = new Intent(Settings.this, MainActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);
                    }
                    };
                dialog.show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home acts as back, and the superclass result is still returned for every item.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
