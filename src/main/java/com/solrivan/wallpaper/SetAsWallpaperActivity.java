/*
 * Loads the image that POSITION_ID picks from AppConfig.imageList with Picasso, with the activity
 * itself as the Target. onBitmapLoaded hands the bitmap to the crop view with the screen's
 * width-to-height ratio and enables the set button. A click passes the cropped part to
 * WallpaperManager and toasts the outcome. A failed load only shows a toast. This class never
 * enables the button anywhere else, so the set action has to follow a loaded image.
 */
package com.solrivan.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.example.util.AppConfig;
import com.example.util.DeviceUtil;
import com.prabhas.wallpaper.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;

/**
 * Shows the wallpaper at POSITION_ID of AppConfig.imageList in a crop window of the screen's
 * aspect ratio, and sets the part in the window as the device's wallpaper.
 */
public class SetAsWallpaperActivity extends AppCompatActivity implements Target {

    /**
     * Package-private, so the tests can reach the crop view and the button directly.
     */
    CropImageView cropView;
    Button setButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppConfig.themeStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        new DeviceUtil(this).setupWindow(getWindow());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.set_as_wallpaper));
        toolbar.setBackgroundColor(AppConfig.themeColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cropView = (CropImageView) findViewById(R.id.crop_view);
        setButton = (Button) findViewById(R.id.button_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getCroppedImage gives the part of the bitmap under the crop window. If
                    // setBitmap throws IOException, the catch shows the not-set toast instead.
                    WallpaperManager.getInstance(SetAsWallpaperActivity.this).setBitmap(cropView.getCroppedImage());
                    Toast.makeText(SetAsWallpaperActivity.this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(SetAsWallpaperActivity.this, R.string.wallpaper_not_set, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A missing extra gives 0, the first image. The position has to lie inside
        // AppConfig.imageList, or get throws.
        int position = getIntent().getIntExtra("POSITION_ID", 0);
        // Only spaces are escaped, as %20. Picasso keeps just a weak reference to a Target, and
        // the running activity stays strongly held while it lives.
        Picasso.with(this).load(AppConfig.imageList.get(position).imageUrl.replace(" ", "%20")).into(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // For a 1080 x 1920 screen the ratio is 1080 / 1920 = 0.5625, so the window is narrow and
        // tall like the screen.
        cropView.setImage(bitmap, (float) screen.widthPixels / screen.heightPixels);
        setButton.setEnabled(true);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // The button keeps whatever state it had, so nothing can be set after a failed load.
        Toast.makeText(this, R.string.no_data_found, Toast.LENGTH_LONG).show();
    }

    /**
     * Nothing is shown while the image loads.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
