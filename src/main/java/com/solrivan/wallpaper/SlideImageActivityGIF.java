/*
 * Shows the GIFs held in AppConfig.gifList in a swipeable pager. It opens at the index passed in
 * the intent and offers buttons to share, save or toggle a favourite for the page on screen. The
 * adapter builds each page by measuring the image with Picasso on a background task, then giving
 * the same address to Fresco to play it. Selecting a page counts a view on the server through
 * ViewCountTask and in the local gif table, and refreshes the favourite icon. Share and save
 * download the file in background tasks, and a shake listener, registered only while resumed,
 * moves the pager.
 */
package com.solrivan.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.model.TagRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prabhas.wallpaper.R;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Activity to view images with view pager by swiping
 */
public class SlideImageActivityGIF extends android.support.v7.app.AppCompatActivity implements SensorEventListener {
    /**
     * Minimum time in milliseconds between two accepted shakes. Readings that arrive sooner are
     * ignored even when strong enough.
     */
    private final int MIN_SHAKE_INTERVAL = 200;
    ViewPager viewPager;
    /**
     * currentPosition is shared by the click listeners and the shake handler. Each of them reloads
     * it from the pager before use. maxPosition is the last valid index.
     */
    int currentPosition, maxPosition;
    Handler handler;
    Runnable runnable;
    FloatingActionsMenu labelsMenu;
    FloatingActionButton shareButton, favButton, saveButton;
    CacheHelper dbHelper;
    private SensorManager sensorManager;
    private long lastShakeTime;
    DeviceUtil deviceUtil;
    private AdView adView;

    /**
     * increment view count
     *
     * @param position_of_image
     */
    private void incrementViews(int position_of_image) {
        // Counting happens only when the device is online, so the remote and local counts are
        // skipped together.
        if (DeviceUtil.isOnline(this)) {
            // The task gets the count address plus the list index as a string. The index comes
            // back in onPostExecute to bump the in-memory count.
            new ViewCountTask().execute(new String[]{AppConfig.viewCountUrl + AppConfig.gifList.get(position_of_image).key, String.valueOf(position_of_image)});

            // The row's views column is set to the in-memory count plus one, read before
            // ViewCountTask has raised it. Example: views "41" stores '42', and the list later
            // reads "42" as well. Both values are quoted by sqlEscapeString.
            dbHelper.execSql("update gif set views = " + DatabaseUtils.sqlEscapeString(String.valueOf(Integer.parseInt(AppConfig.gifList.get(position_of_image).views) + 1)) + " where gid = " + DatabaseUtils.sqlEscapeString(AppConfig.gifList.get(position_of_image).key));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before the content view is set, so the inflated views take it.
        setTheme(AppConfig.themeStyle);
        setContentView(R.layout.activity_slide_image_gif);

        deviceUtil = new DeviceUtil(this);
        deviceUtil.setupWindow(getWindow());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // set up the action bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dbHelper = new CacheHelper(this);

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Falls back to the first GIF when the caller passed no position.
        currentPosition = getIntent().getIntExtra("POSITION_ID", 0);
        // Counts the opening page here, because the page listener is added only after
        // setCurrentItem and does not fire for it.
        incrementViews(currentPosition);
        maxPosition = AppConfig.gifList.size() - 1;

        viewPager = (ViewPager) findViewById(R.id.image_sliderGIF);
        handler = new Handler();

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        lastShakeTime = System.currentTimeMillis();

        labelsMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);

        shareButton = (FloatingActionButton) findViewById(R.id.fab_share);

        favButton = (FloatingActionButton) findViewById(R.id.fab_fav);
        saveButton = (FloatingActionButton) findViewById(R.id.fab_save);

        int currentItem = viewPager.getCurrentItem();
        // An empty tag list for the key means the GIF is not a favourite, so the plain icon is
        // shown. Otherwise the highlighted icon is shown.
        if (dbHelper.getTags(AppConfig.gifList.get(currentItem).key).size() == 0)
            favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav));
        else
            favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos_cur) {
                // Reads the index back from the pager rather than using pos_cur. This local
                // shadows the currentPosition field.
                int currentPosition = viewPager.getCurrentItem();
                if (dbHelper.getTags(AppConfig.gifList.get(currentPosition).key).size() == 0)
                    favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav));
                else
                    favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));

                // Every selected page is counted again, so swiping back to a page counts it once
                // more.
                incrementViews(currentPosition);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the shared position so the action applies to the page now on screen.
                currentPosition = viewPager.getCurrentItem();
                // Spaces in the address are encoded as %20 so that URL and HttpURLConnection
                // accept it.
                new ShareGifTask(SlideImageActivityGIF.this).execute(new String[]{AppConfig.gifList.get(currentPosition).imageUrl.replace(" ", "%20")});

                // When the menu is open after the action, it is collapsed unless the checked point
                // falls inside its visible rectangle. The same check follows the other two
                // buttons.
                if (labelsMenu.isExpanded()) {
                    Rect viewRect = new Rect();
                    labelsMenu.getGlobalVisibleRect(viewRect);
                    if (!viewRect.contains(v.getRight(), v.getRight())) {
                        labelsMenu.collapse();
                    }
                }
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = viewPager.getCurrentItem();
                String urlToEdit = AppConfig.gifList.get(currentPosition).key;
                // The tag list for this key decides the toggle: empty adds the GIF, and a first
                // record with the same key removes it.
                ArrayList<TagRecord> tempList = dbHelper.getTags(urlToEdit);
                if (tempList.size() == 0) {
                    dbHelper.addFavourite(AppConfig.gifList.get(currentPosition));
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
                    favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));
                } else if (tempList.get(0).key.equals(urlToEdit)) {
                    dbHelper.removeGifFavourite(AppConfig.gifList.get(currentPosition).key);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
                    favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav));
                }

                if (labelsMenu.isExpanded()) {
                    Rect viewRect = new Rect();
                    labelsMenu.getGlobalVisibleRect(viewRect);
                    if (!viewRect.contains(v.getRight(), v.getRight())) {
                        labelsMenu.collapse();
                    }
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the shared position from the pager before saving.
                currentPosition = viewPager.getCurrentItem();
                new SaveGifTask(SlideImageActivityGIF.this).execute(new String[]{AppConfig.gifList.get(currentPosition).imageUrl.replace(" ", "%20")});

                if (labelsMenu.isExpanded()) {
                    Rect viewRect = new Rect();
                    labelsMenu.getGlobalVisibleRect(viewRect);
                    if (!viewRect.contains(v.getRight(), v.getRight())) {
                        labelsMenu.collapse();
                    }
                }
            }
        });
    }

    /**
     * Downloads the GIF to the app's external cache and offers it to a share chooser. The result
     * is passed through the file field, which is null after a failure.
     */
    public final class ShareGifTask extends AsyncTask {
        Bitmap bitmap = null;
        File file;
        URL url;
        private ProgressDialog progressDialog;
        private Context context;

        public ShareGifTask(Context conn) {
            context = conn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so it stays up until onPostExecute dismisses it on
            // both paths.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(SlideImageActivityGIF.this.getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private String download(String... url1) {
            try {
                url = new URL(url1[0]);
                // The timestamp in the name gives each share its own cache file, so an earlier one
                // is not overwritten while another app may still read it.
                file = new File(context.getExternalCacheDir(), "shared_gif" + System.currentTimeMillis() + ".gif");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream input = urlConnection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(input);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int current;

                // Reads one byte at a time from the buffered stream into memory. The whole file is
                // held in memory before it is written.
                while ((current = bis.read()) != -1) {
                    buffer.write((byte) current);
                }

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(buffer.toByteArray());
                fos.flush();
                fos.close();

                input.close();
            } catch (IOException e) {
                e.printStackTrace();
                // nothing to share
                file = null;
            }
            // Always returns null. Callers look at file, not at the return value.
            return null;
        }

        @Override
        protected Object doInBackground(Object... url1) {
            // The Object varargs array is the String[] passed to execute, so the cast holds for
            // the callers above.
            return download((String[]) url1);
        }

        @Override
        protected void onPostExecute(Object result) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/gif");
            // file is null when the download threw, and then no chooser is started.
            if (file != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image)));
            }
            progressDialog.dismiss();
        }
    }

    /**
     * Downloads the GIF into a GIFs folder on external storage and registers it with the media
     * scanner. A toast then reports success or failure based on the file field.
     */
    public final class SaveGifTask extends AsyncTask {
        File file;
        URL url;
        private ProgressDialog progressDialog;
        private Context context;

        public SaveGifTask(Context conn) {
            context = conn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(SlideImageActivityGIF.this.getResources().getString(R.string.download_gif));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private String saveGif(String... url1) {
            try {
                url = new URL(url1[0]);
                // The name is the last path segment of the address. Example: /media/gifs/a.gif
                // gives a.gif, so saving the same GIF again writes over the earlier copy.
                String fileName = url.getPath();
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                File sd = Environment.getExternalStorageDirectory();

                File folder = new File(sd.getAbsolutePath() + "/HDWallpaper//GIFs/");
                // Creates the folder and any missing parents. Its result is not checked, so a
                // failure shows up when the file is opened.
                folder.mkdirs();
                file = new File(folder, fileName);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream input = urlConnection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(input);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int current;

                while ((current = bis.read()) != -1) {
                    buffer.write((byte) current);
                }

                FileOutputStream fos = new FileOutputStream(file);
                fos.write(buffer.toByteArray());
                fos.flush();

                fos.close();
                input.close();

                // Asks the media scanner to index the new file so that gallery apps can list it.
                // The completion callback does nothing.
                MediaScannerConnection.scanFile(SlideImageActivityGIF.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... url1) {
            return saveGif((String[]) url1);
        }

        @Override
        protected void onPostExecute(Object result) {
            // saveGif clears file when it failed.
            Toast.makeText(SlideImageActivityGIF.this, SlideImageActivityGIF.this.getResources().getString(file != null ? R.string.gif_save_success : R.string.save_failed), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    /**
     * Builds one inflated layout per page and uses that view as the page's key object.
     * isViewFromObject therefore compares the two directly, and destroyItem removes that same
     * view.
     */
    private final class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page per entry in the shared GIF list, read on every call.
            return AppConfig.gifList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            final View imageLayout = inflater.inflate(R.layout.viewpager_itemgif, view, false);
            assert imageLayout != null;
            final SimpleDraweeView imageView = (SimpleDraweeView) imageLayout.findViewById(R.id.imagegif);
            // Looks up the loading view without keeping or changing it.
            imageLayout.findViewById(R.id.loading);

            // Each page starts its own task, given the page index as a string. The ratio field
            // carries the measurement from the background thread to onPostExecute.
            new AsyncTask() {
                float aspectRatio;

                private String load(String... url1) {
                    try {
                        // load the bitmap synchronously to measure its aspect ratio
                        Bitmap bmp = Picasso.with(SlideImageActivityGIF.this).load(AppConfig.gifList.get(Integer.parseInt(url1[0])).imageUrl.replace(" ", "%20")).get();
                        // Example: a 640x360 frame gives 1.78, so width matches the parent;
                        // 360x640 gives 0.56, so height matches.
                        // Picasso gives null for a request without an image, and the ratio then
                        // stays unmeasured.
                        if (bmp != null)
                            aspectRatio = (float) bmp.getWidth() / bmp.getHeight();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Returns the index string unchanged so that onPostExecute can find the same
                    // list entry.
                    return url1[0];
                }

                @Override
                protected Object doInBackground(Object... url1) {
                    return load((String[]) url1);
                }

                @Override
                protected void onPostExecute(Object result) {
                    String url1 = (String) result;
                    // A wide image fills the parent's width and takes its height from the ratio. A
                    // tall one fills the height. A ratio of exactly 1, such as 500x500, keeps the
                    // layout's own params.
                    if (aspectRatio > 1) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setAspectRatio(aspectRatio);
                    } else if (aspectRatio < 1) {
                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        imageView.setAspectRatio(aspectRatio);
                    }

                    // The address is rebuilt from the list entry and encoded the same way as for
                    // Picasso.
                    final Uri uri = Uri.parse(AppConfig.gifList.get(Integer.parseInt(url1)).imageUrl.replace(" ", "%20"));
                    /**
                     * Pass a uri and set auto play animation to true
                     */
                    // Turns on auto-play so the GIF animates as soon as it loads.
                    DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();

                    /**
                     * Set the controller to the view
                     */
                    imageView.setController(controller);
                    super.onPostExecute(result);
                }
            }.execute(new String[]{String.valueOf(position)});
            // Inserts the page at child index 0 and returns it as the key that isViewFromObject
            // matches.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        // Unregisters the shake listener in case the activity is destroyed without passing through
        // onPause.
        sensorManager.unregisterListener(this);
    }

    /**
     * Sends one view count in the background, then raises the in-memory count for the index on the
     * UI thread.
     */
    private final class ViewCountTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private String load(String... url) {
            DeviceUtil.sendViewCount(url[0]);
            // Gives the list index back as the task result.
            return url[1];
        }

        @Override
        protected Object doInBackground(Object... url) {
            return load((String[]) url);
        }

        @Override
        protected void onPostExecute(Object result) {
            String url = (String) result;
            super.onPostExecute(url);
            int id = Integer.parseInt(url);
            // Views are kept as a string, so the count is parsed, raised and turned back into
            // text. Example: "7" becomes "8".
            AppConfig.gifList.get(id).views = "" + (Integer.parseInt(AppConfig.gifList.get(id).views) + 1);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shakes are listened for only while the activity is in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for the default accelerometer at the normal rate. Registration is repeated on
        // every resume, matching the unregister in onPause.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Flips on every accepted shake: odd shakes advance a page and even shakes keep the current
     * one.
     */
    private boolean alternate = false;

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = sensorEvent.values[0];
            float y = sensorEvent.values[1];
            float z = sensorEvent.values[2];

            long curTime = System.currentTimeMillis();
            // only allow one update every 200ms.
            long diffTime = (curTime - lastShakeTime);

            // Squared acceleration divided by squared gravity, so a device at rest reads about 1.
            // Example: (12, 0, 9.81) gives (144 + 96.2) / 96.2 ≈ 2.5, which passes the 2.0
            // threshold. That threshold is a magnitude of about 1.41 g.
            float mAccel = (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
            if (mAccel >= 2.0f && diffTime >= MIN_SHAKE_INTERVAL) {
                // The shake time is updated only for an accepted shake, so the next one must come
                // at least MIN_SHAKE_INTERVAL later.
                lastShakeTime = curTime;
                if (alternate) {
                    currentPosition = viewPager.getCurrentItem();
                } else {
                    currentPosition = viewPager.getCurrentItem();
                    // On the last page the index goes past the end. ViewPager limits
                    // setCurrentItem to the last page, so the pager stays put.
                    currentPosition = currentPosition + 1;
                    if (currentPosition == maxPosition) {
                        currentPosition = maxPosition;
                    }
                }
                viewPager.setCurrentItem(currentPosition);
                alternate = !alternate;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, so a single tap outside the open menu collapses
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (labelsMenu.isExpanded()) {
                Rect viewRect = new Rect();
                labelsMenu.getGlobalVisibleRect(viewRect);
                if (!viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    labelsMenu.collapse();
                }
            }
        }
        // The event is always passed on, so the touch still reaches the views below even when it
        // also collapsed the menu.
        return super.dispatchTouchEvent(ev);
    }

}
