/*
 * Sets the app up for Robolectric: SoLoader goes into test mode before the app's own onCreate,
 * then Fresco is initialized with native code disabled and a decoder that turns every encoded
 * image into one static bitmap read with BitmapFactory.
 */
package com.solrivan.wallpaper;

import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.soloader.SoLoader;

/** The app under Robolectric: Fresco without native code, decoding through BitmapFactory. */
public class TestApp extends WallpaperApplication {

    @Override
    public void onCreate() {
        // Set first so that any SoLoader use during the app's own startup already runs in test
        // mode.
        SoLoader.setInTestMode();
        super.onCreate();
        // Every image, GIFs included, becomes a single full-quality frame with rotation 0.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true)
                .setImageDecoder((encoded, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(encoded.getInputStream()), SimpleBitmapReleaser.getInstance(),
                        ImmutableQualityInfo.FULL_QUALITY, 0))
                .build());
    }
}
