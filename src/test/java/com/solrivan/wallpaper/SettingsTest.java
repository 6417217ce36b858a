/*
 * Checks the Settings screen end to end: a tap writes the private "setting" preferences, then
 * restart() resets the AppConfig statics and Harness.start must load the stored choice back. Each
 * test opens Settings, acts on the notification switch or the colour dialog, and asserts the
 * stored keys. The colour test then checks the theme attribute, toolbar, status bar, navigation
 * header, favourites tabs and Settings' own toolbar of the restarted app. Harness.serve runs
 * before every test.
 */
package com.solrivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Switch;

import com.color.picker.ColorPickerDialog;
import com.example.util.AppConfig;
import com.prabhas.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings, from a tap to what the next start shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The colour the dialog's second swatch (index 1) is expected to deliver; the stored "color"
     * value, the resolved colorPrimary, the toolbar, status bar and tab backgrounds are all
     * compared against it.
     */
    private static final int ORANGE = -26623;

    @Before
    public void serve() throws Exception {
        Harness.serve();
    }

    /**
     * Opens the same private "setting" file that Settings writes, so the assertions see exactly
     * what a restart would load.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** What a new process starts with. */
    private static void restart() {
        // The statics outlive an activity inside one test JVM, so without this reset the checks
        // after a restart would pass on leftover fields even if nothing were read back from the
        // preferences.
        AppConfig.notificationEnabled = true;
        AppConfig.themeStyle = R.style.AppTheme;
        AppConfig.themeColor = -13130321;
        AppConfig.navBackground = R.drawable.bg_nav_theme1;
    }

    @Test
    public void notificationSwitchIsStoredAndLoadedAtTheNextStart() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        Switch notifications = (Switch) settings.findViewById(R.id.switch_noti);
        // The switch must start on so that the single click below turns it off.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // The default of true means this only passes if a false was actually written under "noti".
        assertFalse(prefs(settings).getBoolean("noti", true));

        restart();
        // restart() set notificationEnabled to true, so only a load from the stored "noti" value
        // can make it false here.
        Harness.start();
        assertFalse(AppConfig.notificationEnabled);
        // A newly opened Settings must show the loaded value in its switch too.
        assertFalse(((Switch) Robolectric.setupActivity(Settings.class).findViewById(R.id.switch_noti)).isChecked());
    }

    @Test
    public void pickedColourThemesTheScreensFromTheNextStart() {
        Settings settings = Robolectric.setupActivity(Settings.class);
        settings.findViewById(R.id.button_color).performClick();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's content frame holds the row of swatches as its only child; child 1 is the
        // second of the five colours.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        swatches.getChildAt(1).performClick();
        // The swatch's click handler calls the listener and then dismisses, so the dialog is
        // closed by the time the tap returns.
        assertFalse(dialog.isShowing());
        assertEquals(ORANGE, prefs(settings).getInt("color", 0));
        // Settings maps the picked colour to a theme style and a navigation drawable, stored under
        // "theme" and "draw"; the default 0 makes a missing key fail.
        assertEquals(R.style.AppTheme_orange, prefs(settings).getInt("theme", 0));
        assertEquals(R.drawable.bg_nav_theme_orange, prefs(settings).getInt("draw", 0));
        // Picking a colour also starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, dropping the
        // screens above it.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        restart();
        MainActivity main = Harness.start();
        TypedValue primary = new TypedValue();
        // Resolving colorPrimary through the theme shows that the stored style was applied, not
        // just that the toolbar was painted.
        main.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ORANGE, primary.data);
        assertEquals(ORANGE, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(ORANGE, main.getWindow().getStatusBarColor());
        NavigationView navigation = (NavigationView) main.findViewById(R.id.nav_view);
        assertEquals(R.drawable.bg_nav_theme_orange, shadowOf(navigation.getHeaderView(0).getBackground()).getCreatedFromResId());
        // The tabs belong to the favourites screen, so it is opened before their background is
        // read.
        Harness.show(main, R.id.nav_favorites);
        assertEquals(ORANGE, ((ColorDrawable) main.findViewById(R.id.tabs).getBackground()).getColor());
        Toolbar settingsBar = (Toolbar) Robolectric.setupActivity(Settings.class).findViewById(R.id.toolbar_setting);
        assertEquals(ORANGE, ((ColorDrawable) settingsBar.getBackground()).getColor());
    }

    @Test
    public void aColourOutsideTheFiveGetsTheDefaultTheme() {
        // Seeds a non-default blue theme so that a fall-back to AppTheme and bg_nav_theme1 is
        // visible in the stored values.
        AppConfig.themeStyle = R.style.AppTheme_blue;
        AppConfig.navBackground = R.drawable.bg_nav_theme_blue;
        Settings settings = Robolectric.setupActivity(Settings.class);
        // The listener is then called directly with opaque black, a colour none of the five
        // swatches offers and so one a tap cannot produce.
        settings.findViewById(R.id.button_color).performClick();
        ((ColorPickerDialog) ShadowDialog.getLatestDialog()).listener.onColorSelected(0xFF000000);
        assertEquals(R.style.AppTheme, prefs(settings).getInt("theme", 0));
        assertEquals(R.drawable.bg_nav_theme1, prefs(settings).getInt("draw", 0));
    }
}
