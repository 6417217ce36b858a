package com.example.util;

import com.example.model.AccountRecord;
import com.example.model.TagRecord;
import com.prabhas.wallpaper.R;

import java.util.ArrayList;

/**
 * The app's shared state and settings, one field per purpose.
 */
public final class AppConfig {

    /**
     * The server's addresses: the stand-in in stubs/ on this machine, started on port 8080.
     */
    public static String categoryUrl = "http://localhost:8080/api/categories";
    public static String baseUrl = "http://localhost:8080/api/category/";
    public static String wallpaperUrl = "http://localhost:8080/api/latest";
    public static String gifUrl = "http://localhost:8080/api/gifs";
    public static String viewCountUrl = "http://localhost:8080/api/view/";

    /** Theme style, its colour and the navigation header's background, as Settings maps them. */
    public static int themeStyle = R.style.AppTheme;
    public static int themeColor = -13130321;
    public static int navBackground = R.drawable.bg_nav_theme1;
    public static boolean notificationEnabled = true;

    /** Side of a square cell in the two-column grids, in pixels. */
    public static int imageSize;

    /** The category that CategoryItem shows: its id and its name. */
    public static String categoryPath;
    public static String title;

    public static boolean favoriteMode;
    public static boolean firstLoad = true;

    /** Taps on grid items; every adIntervalth asks for an interstitial. */
    public static int clickCount;
    public static int adInterval = 3;

    /** The lists that the slideshows show. */
    public static final ArrayList<AccountRecord> imageList = new ArrayList<AccountRecord>();
    public static final ArrayList<TagRecord> gifList = new ArrayList<TagRecord>();
}
