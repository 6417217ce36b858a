/*
 * Checks the main screen: that the drawer reaches each section with its title and the menu opens
 * Settings, that an answer to the latest-wallpapers load arriving after a switch to GIFs does not
 * replace the GIF grid, and that EndlessScrollListener asks for more once each time the end is
 * reached. The second test holds the async tasks back and runs them together to force the late
 * answer.
 */
package com.solrivan.wallpaper;

import static com.solrivan.wallpaper.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.adapter.GifAdapter;
import com.example.adapter.WallpaperAdapter;
import com.example.model.AccountRecord;
import com.example.util.EndlessScrollListener;
import com.prabhas.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/** The main screen joins the sections and Settings; the lists page at their end. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerReachesEachSectionAndMenuOpensSettings() throws Exception {
        Harness.serve();
        // With no saved state, the start section is the latest wallpapers.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(LatestWallpapersFragment.class, shown(main));
        // nav_latest comes last so that it is also reached by a tap, not only at the start.
        int[] items = {R.id.nav_gifs, R.id.nav_categories, R.id.nav_favorites, R.id.nav_latest};
        Class<?>[] sections = {LatestGifsFragment.class, CategoryFragment.class, FavoritesFragment.class,
                LatestWallpapersFragment.class};
        String[] titles = {"Latest GIFs", "Categories", "Favourites", "Latest wallpapers"};
        for (int i = 0; i < items.length; i++) {
            Harness.show(main, items[i]);
            assertEquals(sections[i], shown(main));
            assertEquals(titles[i], main.getTitle());
        }
        // clickMenuItem goes through onOptionsItemSelected.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchingSectionWhileTheLatestLoadDropsItsAnswer() throws Exception {
        Harness.serve();
        ArrayList<Runnable> held = new ArrayList<Runnable>();
        // Tasks are queued instead of run, so both loads wait.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Harness.show(main, R.id.nav_gifs);
        // One task comes from the latest section at the start and one from the GIF section.
        assertEquals(2, held.size());
        // Both answers arrive in order after the GIF section is shown. The two sections share the
        // recyclerView_latest id, so a stale latest answer could land on the GIF grid.
        held.forEach(Runnable::run);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_latest);
        waitFor(() -> Harness.count(grid) == 10);
        assertEquals(GifAdapter.class, grid.getAdapter().getClass());
    }

    private static Class<?> shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
    }

    @Test
    public void endOfListAsksForMoreOncePerEnd() {
        // A bare activity, so only the adapter and the listener are involved.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<AccountRecord> items = new ArrayList<AccountRecord>();
        // 20 rows in a two-column grid.
        for (int i = 0; i < 20; i++) {
            items.add(new AccountRecord("" + i, "1", "http://localhost:1/a.png", "http://localhost:1/a.png", "c", "0"));
        }
        WallpaperAdapter adapter = new WallpaperAdapter(activity, items);
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        activity.setContentView(list);
        int[] asked = {0};
        list.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                asked[0]++;
            }
        });
        // Idling lays out the list before scrolling.
        shadowOf(Looper.getMainLooper()).idle();

        // Two scrolls to the same end ask only once.
        list.scrollBy(0, 100000);
        list.scrollBy(0, 100000);
        assertEquals(1, asked[0]);
        // Leaving the end and coming back to it asks a second time.
        list.scrollBy(0, -1000);
        list.scrollBy(0, 100000);
        assertEquals(2, asked[0]);
        // After a new row, reaching the new end asks again.
        items.add(new AccountRecord("20", "1", "http://localhost:1/a.png", "http://localhost:1/a.png", "c", "0"));
        adapter.notifyDataSetChanged();
        list.scrollBy(0, 100000);
        assertEquals(3, asked[0]);
    }
}
