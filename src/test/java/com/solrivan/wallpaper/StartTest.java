/*
 * Checks the app start: Harness.start reaches MainActivity, whose latest grid fills with ten
 * wallpapers. It also checks that a splash screen left, or recreated as on rotation, during its
 * wait starts exactly one activity.
 */
package com.solrivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prabhas.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: SplashActivity, after its wait, opens the main screen, which shows the latest wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheMainScreen() throws Exception {
        Harness.serve();
        MainActivity main = Harness.start();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_latest);
        Harness.waitFor(() -> Harness.count(grid) > 0);
        // The title and the view counts are printed for reading in the test output; only the count
        // of ten is asserted.
        System.out.println("Main screen: " + main.getTitle() + ", " + Harness.count(grid) + " wallpapers; views:");
        for (int i = 0; i < Harness.count(grid); i++) {
            System.out.println("  " + ((TextView) Harness.row(grid, i).findViewById(R.id.textView_totviews)).getText());
        }
        assertEquals(10, Harness.count(grid));
    }

    @Test
    public void splashLeftOrRotatedDuringItsWaitOpensTheMainScreenOnce() throws Exception {
        // The first splash is backed out of and destroyed during its wait; nothing is asserted on
        // it directly.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // recreate() rebuilds the activity as a rotation would, while its wait may still be
        // pending.
        SplashActivity rotated = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        Harness.waitFor(() -> shadowOf(rotated).peekNextStartedActivity() != null);
        // A real half-second pause gives a late second start time to arrive, so the null check
        // below can catch a double start.
        Thread.sleep(500);
        assertNotNull(shadowOf(rotated).getNextStartedActivity());
        assertNull(shadowOf(rotated).getNextStartedActivity());
    }
}
