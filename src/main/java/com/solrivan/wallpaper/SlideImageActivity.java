/*
 * Full-screen image slider over the shared AppConfig.imageList, opened at the index passed in the
 * "POSITION_ID" extra. A ViewPager with an inner adapter shows each image through Picasso. Each
 * page selection refreshes the favourite icon from the local "fav" records and records a view,
 * which bumps the count in three local tables and, through ViewCountTask, sends it to
 * AppConfig.viewCountUrl and raises the in-memory count. A floating menu offers share, set-as,
 * favourite and save; share and save run a background task that downloads the image and writes it
 * as a JPEG to external storage. The accelerometer listener is registered in onResume and removed
 * in onPause, and strong enough shakes step the pager.
 */
package com.solrivan.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.model.AccountRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.example.util.DeviceUtil;
import com.example.util.TouchImageView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prabhas.wallpaper.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SlideImageActivity extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager;

    /**
     * Time in ms of the last accepted shake; readings within 200 ms of it are ignored, and it
     * starts at onCreate time, so the first shake also has to wait 200 ms.
     */
    private long lastShakeTime;

    /**
     * currentPosition is read again from the pager before each use; lastPosition is
     * imageList.size() - 1, the index of the last image, set in onCreate.
     */
    int currentPosition, lastPosition;
    // toggled on every shake: the next shake stays on the current image when set
    private boolean autoPlay = false;

    ViewPager viewPager;

    FloatingActionButton favButton, setAsButton, shareButton, saveButton;

    private AdView adView;
    CacheHelper database;
    DeviceUtil helper;
    Handler handler;
    Runnable delayedTask;
    /**
     * Id of the image whose favourite state the fav button last toggled.
     */
    String currentPid;
    FloatingActionsMenu actionsMenu;

    /**
     * Runs only while online, so offline views are counted nowhere. It starts ViewCountTask with
     * the count URL plus the image id and the position as text, then writes views + 1 to the
     * catlist, fav and latest tables by pid; a table without that pid is left unchanged by its
     * update.
     */
    private void recordView(int position) {
        if (DeviceUtil.isOnline(SlideImageActivity.this)) {
            new ViewCountTask().execute(new String[]{AppConfig.viewCountUrl + AppConfig.imageList.get(position).accountId, String.valueOf(position)});
            CacheHelper database = this.database;
            // quotes are doubled so the id cannot break out of the SQL literal
            String pid = String.valueOf(AppConfig.imageList.get(position).accountId).replace("'", "''");
            // The new count comes from the in-memory list before ViewCountTask's onPostExecute
            // raises it: views "41" writes "42" here, and the list becomes "42" later. A value
            // that is not a decimal integer makes parseInt throw NumberFormatException.
            int views = Integer.parseInt(AppConfig.imageList.get(position).views) + 1;
            database.execSql("update catlist set views = '" + String.valueOf(views) + "' where pid = '" + pid + "'");
            database.execSql("update fav set views = '" + String.valueOf(views) + "' where pid = '" + pid + "'");
            database.execSql("update latest set views = '" + String.valueOf(views) + "' where pid = '" + pid + "'");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (actionsMenu.isExpanded()) {
                Rect outRect = new Rect();
                this.actionsMenu.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    actionsMenu.collapse();
                }
            }
        }


        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views take AppConfig.themeStyle.
        setTheme(AppConfig.themeStyle);
        setContentView(R.layout.fullimageslider);
        helper = new DeviceUtil(this);
        helper.setupWindow(getWindow());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        database = new CacheHelper(this);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        Intent i = getIntent();
        currentPosition = i.getIntExtra("POSITION_ID", 0);   //position of the selected image
        // The first image's view is recorded here because the page listener is added only after
        // setCurrentItem below, so that initial jump does not fire onPageSelected.
        recordView(currentPosition);
        lastPosition = AppConfig.imageList.size() - 1;
        viewPager = (ViewPager) findViewById(R.id.image_slider);
        handler = new Handler();

        //Display all images
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(currentPosition);   //displaying selected image first
        //shake
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Starting the shake clock now means no shake counts during the first 200 ms.
        lastShakeTime = System.currentTimeMillis();
        actionsMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);
        shareButton = (FloatingActionButton) findViewById(R.id.fab_share);
        setAsButton = (FloatingActionButton) findViewById(R.id.fab_setas);
        favButton = (FloatingActionButton) findViewById(R.id.fab_fav);
        saveButton = (FloatingActionButton) findViewById(R.id.fab_save);
        int cp = viewPager.getCurrentItem();
        AppConfig.imageList.get(cp);
        // The icon shows the hover state when any "fav" record exists for the shown image's id,
        // and the plain state when the list is empty.
        ArrayList<AccountRecord> accountRecords = database.getRecords(AppConfig.imageList.get(cp).accountId, "fav");
        if (accountRecords.size() == 0) {
            favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav));
        } else {
            favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Takes the pager's current item, refreshes the icon the same way onCreate does,
                // then counts a view for that image.
                int cp = viewPager.getCurrentItem();
                ArrayList<AccountRecord> accountRecords = database.getRecords(AppConfig.imageList.get(cp).accountId, "fav");
                if (accountRecords.size() == 0) {
                    favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav));
                } else {
                    favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));
                }
                recordView(cp);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                // Spaces in the URL are escaped as %20 before the download; a new task is built on
                // each click because an AsyncTask instance can run only once.
                new SlideImageActivity.ShareImageTask(SlideImageActivity.this).execute(new String[]{AppConfig.imageList.get(currentPosition).imageUrl.replace(" ", "%20")});

                if (actionsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    actionsMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(view.getRight(), view.getRight())) {
                        actionsMenu.collapse();
                    }
                }

            }
        });
        setAsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                // Passes just the index, under the same "POSITION_ID" key this activity reads on
                // start.
                Intent sai = new Intent(getApplicationContext(), SetAsWallpaperActivity.class);
                sai.putExtra("POSITION_ID", currentPosition);
                startActivity(sai);
                if (actionsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    actionsMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(view.getRight(), view.getRight())) {
                        actionsMenu.collapse();
                    }
                }
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                currentPid = AppConfig.imageList.get(currentPosition).accountId;
                ArrayList<AccountRecord> accountRecords = database.getRecords(currentPid, "fav");
                // No record means the image is not yet a favourite, so it is saved to "fav";
                // otherwise it is removed only when the first record's id equals the current id.
                // The icon follows either change.
                if (accountRecords.size() == 0) {
                    database.saveAccount(AppConfig.imageList.get(currentPosition), "fav");
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_fav), Toast.LENGTH_SHORT).show();
                    favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav_hover));
                } else if (accountRecords.get(0).accountId.equals(currentPid)) {
                    database.removeFavourite(AppConfig.imageList.get(currentPosition).accountId);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_fav), Toast.LENGTH_SHORT).show();
                    favButton.setIconDrawable(getResources().getDrawable(R.drawable.fav));
                }
                if (actionsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    actionsMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(view.getRight(), view.getRight())) {
                        actionsMenu.collapse();
                    }
                }
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPosition = viewPager.getCurrentItem();
                new SlideImageActivity.SaveImageTask(SlideImageActivity.this).execute(new String[]{AppConfig.imageList.get(currentPosition).imageUrl.replace(" ", "%20")});
                if (actionsMenu.isExpanded()) {
                    Rect outRect = new Rect();
                    actionsMenu.getGlobalVisibleRect(outRect);

                    if (!outRect.contains(view.getRight(), view.getRight())) {
                        actionsMenu.collapse();
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(delayedTask);
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home returns true after onBackPressed so the up arrow acts as back; other items return
        // whatever the superclass gives.
        boolean b = false;

        switch (item.getItemId()) {

            case android.R.id.home:
                b = true;
                onBackPressed();
                break;

            default:
                b = super.onOptionsItemSelected(item);
        }


        return b;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The accelerometer listener lives only between onResume and onPause, so shakes move the
        // pager only while the slider is in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //listening for shakes while the slider is visible
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            // Example: x = 10, y = 0, z = 10 gives 200 / 96.17039 ≈ 2.08, which passes; a phone at
            // rest gives about 1.0 and never does, and after a passing reading the next one must
            // come at least 200 ms later.
            long now = System.currentTimeMillis();
            // squared acceleration measured in g (96.17039 = earth gravity squared)
            if ((z * z + (x * x + y * y)) / 96.17039F >= 2.0F && now - lastShakeTime >= 200L) {
                lastShakeTime = now;
                // With autoPlay set the pager stays put; otherwise it moves forward one page.
                // Starting on page 3 with autoPlay false, successive shakes give 4, 4, 5, 5.
                if (autoPlay) {
                    currentPosition = viewPager.getCurrentItem();
                } else {
                    currentPosition = viewPager.getCurrentItem();
                    currentPosition++;
                    if (currentPosition == lastPosition) {
                        currentPosition = lastPosition;
                    }
                }
                viewPager.setCurrentItem(currentPosition);
                autoPlay = !autoPlay;
            }
        }
    }


    /**
     * Raw AsyncTask that downloads one image URL, saves it as a JPEG in the HDWallpaper folder of
     * external storage and reports the result with a toast; a non-cancelable progress dialog stays
     * up from onPreExecute to onPostExecute.
     */
    public final class SaveImageTask extends AsyncTask {
        Bitmap bitmap = null;
        URL aURL;
        File file;
        private Context context;
        private ProgressDialog pDialog;
        public SaveImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.pDialog = new ProgressDialog(this.context,ProgressDialog.THEME_HOLO_LIGHT);
            this.pDialog.setMessage(SlideImageActivity.this.getResources().getString(R.string.download_image));
            this.pDialog.setIndeterminate(false);
            this.pDialog.setCancelable(false);
            this.pDialog.show();
        }

        /**
         * Runs on the worker thread; a failed connection or a stream that will not decode leaves
         * bitmap null.
         */
        private String downloadImage(String... urls) {
            try {
                this.aURL = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) this.aURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                this.bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Without an image, nothing is written, so a file saved before under the same name
            // stays whole.
            if (this.bitmap == null)
                return null;
            try {
                // The name is the part of the URL path after the last occurrence of the character
                // passed to lastIndexOf; when that character is absent, -1 + 1 keeps the whole
                // path.
                String filename = (this.aURL.getPath()).substring((this.aURL.getPath()).lastIndexOf(47) + 1);
                File sd = Environment.getExternalStorageDirectory();
                File dest = new File(sd.getAbsolutePath() + "/HDWallpaper/");
                // mkdirs creates the folder on first use and its result is not checked, so a
                // folder that cannot be made shows up only when FileOutputStream throws and the
                // catch sets file to null.
                dest.mkdirs();
                this.file = new File(dest, filename);
                FileOutputStream out = new FileOutputStream(this.file);
                // The image is re-encoded as JPEG at quality 75, whatever format was downloaded,
                // and FileOutputStream overwrites any file already there with the same name.
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
                out.close();

                // Asks the media scanner to index the new file so apps that read the media store
                // can find it; the completion callback does nothing.
                MediaScannerConnection.scanFile(SlideImageActivity.this, new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            } catch (Exception e2) {
                e2.printStackTrace();
                this.file = null;
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast works because execute was given a String[], which Java passes as the
            // varargs array itself, and AsyncTask hands that same array to doInBackground.
            return downloadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // file stays null when downloadImage failed.
            Toast.makeText(SlideImageActivity.this, SlideImageActivity.this.getResources().getString(this.file != null ? R.string.image_save_success : R.string.save_failed), Toast.LENGTH_SHORT).show();
            this.pDialog.dismiss();
        }

    }

    public final class ShareImageTask extends AsyncTask {
        Bitmap bitmap = null;
        URL aURL;
        File file;
        private Context context;
        private ProgressDialog pDialog;
        public ShareImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.pDialog = new ProgressDialog(this.context,ProgressDialog.THEME_HOLO_LIGHT);
            this.pDialog.setMessage(SlideImageActivity.this.getResources().getString(R.string.please_wait));
            this.pDialog.setIndeterminate(false);
            this.pDialog.setCancelable(false);
            this.pDialog.show();
        }

        private String downloadImage(String... urls) {
            try {
                this.aURL = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) this.aURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                this.bitmap = BitmapFactory.decodeStream(conn.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (this.bitmap == null)
                return null;
            try {
                String filename = (this.aURL.getPath()).substring((this.aURL.getPath()).lastIndexOf(47) + 1);
                File sd = Environment.getExternalStorageDirectory();
                File dest = new File(sd.getAbsolutePath() + "/HDWallpaper/");
                dest.mkdirs();
                this.file = new File(dest, filename);
                FileOutputStream out = new FileOutputStream(this.file);
                this.bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.flush();
                out.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return downloadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // nothing to share when the download failed before a file was created
            if (this.file != null) {
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("image/jpeg");
                share.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + this.file.getAbsolutePath()));
                SlideImageActivity.this.startActivity(Intent.createChooser(share, SlideImageActivity.this.getResources().getString(R.string.share_image)));
            }
            this.pDialog.dismiss();
        }
    }

    /**
     * Sends one view to the count URL in the background, then on the UI thread adds one to the
     * in-memory count of the image at the returned position.
     */
    private final class ViewCountTask extends AsyncTask {
        private ViewCountTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            String[] strArr = (String[]) params;
            DeviceUtil.sendViewCount(strArr[0]);

            // Returning the position as text lets onPostExecute, which runs on the UI thread,
            // update AppConfig.imageList there rather than from the worker.
            return strArr[1];
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            int position = Integer.parseInt((String) result);
            int views = Integer.parseInt(AppConfig.imageList.get(position).views);
            AppConfig.imageList.get(position).views = "" + (views + 1);
        }
    }

    /**
     * Each page object is the inflated item view itself, so isViewFromObject compares by equality
     * and destroyItem removes that same view; getCount reads imageList.size() on every call.
     */
    private final class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public ImagePagerAdapter() {
            this.inflater = getLayoutInflater();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = this.inflater.inflate(R.layout.viewpager_item, container, false);
            assert imageLayout != null;
            TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // The image loads asynchronously into the TouchImageView with fading turned off, and
            // spaces in the URL are escaped as %20 as in the share and save tasks.
            Picasso instance = Picasso.with(SlideImageActivity.this);
            // Both callbacks hide the spinner.
            instance.load(AppConfig.imageList.get(position).imageUrl.replace(" ", "%20")).noFade().into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    spinner.setVisibility(View.GONE);
                }

            });

            // The view is both added to the container and returned, because it also serves as the
            // page's key object.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getCount() {
            return AppConfig.imageList.size();
        }
    }

}
