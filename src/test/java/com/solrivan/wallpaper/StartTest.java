package com.solrivan.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: SplashActivity, after its wait, opens the main screen, which shows the latest wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheMainScreen() throws Exception {
        Harness.serve();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent[] next = new Intent[1];
        Harness.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        RecyclerView grid = (RecyclerView) main.findViewById(com.prabhas.wallpaper.R.id.recyclerView_latest);
        Harness.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        grid.measure(0, 0);
        System.out.println("Main screen: " + main.getTitle() + ", " + grid.getAdapter().getItemCount() + " wallpapers");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  views: " + ((TextView) grid.getChildAt(i).findViewById(com.prabhas.wallpaper.R.id.textView_totviews)).getText());
        }
        assertEquals(10, grid.getAdapter().getItemCount());
    }
}
