/*
 * Runs each section the main screen reaches against the test server, which Harness.serve points
 * AppConfig at before every test. It waits on adapter counts, scrolls to page in more rows, and
 * checks the cache. It then switches the network off with Harness.offline and reopens, to check
 * what the cache shows without a connection. It also covers favourites toggled from the grids and
 * shown in their tabs, and the messages for a failed or an empty answer.
 */
package com.solrivan.wallpaper;

import static com.solrivan.wallpaper.Harness.count;
import static com.solrivan.wallpaper.Harness.row;
import static com.solrivan.wallpaper.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.example.model.AccountRecord;
import com.example.model.TagRecord;
import com.example.util.AppConfig;
import com.example.util.CacheHelper;
import com.prabhas.wallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The lists that the main screen reaches, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * The URLs are reset before each test, so a test that changes one, such as the failure test,
     * does not affect the next.
     */
    @Before
    public void serve() throws Exception {
        Harness.serve();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void latestWallpapersPageCacheAndShowOffline() {
        MainActivity main = Harness.open(R.id.nav_latest);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_latest);
        waitFor(() -> count(grid) == 10);
        // Each grid cell is as wide as AppConfig.imageSize.
        assertEquals(AppConfig.imageSize, row(grid, 0).findViewById(R.id.item).getLayoutParams().width);
        // Scrolling far past the end triggers the next page: 10 + 5 = 15 rows.
        grid.scrollBy(0, 100000);
        waitFor(() -> count(grid) == 15);
        // A further scroll finds no more pages and shows the no_more_data toast.
        grid.scrollBy(0, 100000);
        assertEquals(main.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(15, new CacheHelper(main).loadAccounts("latest").size());

        // Offline, a new screen shows the 15 cached rows with 115 first.
        Harness.offline();
        RecyclerView cached = (RecyclerView) Harness.open(R.id.nav_latest).findViewById(R.id.recyclerView_latest);
        assertEquals(15, count(cached));
        assertEquals("115", ((com.example.adapter.WallpaperAdapter) cached.getAdapter()).items.get(0).accountId);
    }

    @Test
    public void latestGifsPageAndAskToConnectOffline() {
        MainActivity main = Harness.open(R.id.nav_gifs);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView_latest);
        waitFor(() -> count(grid) == 10);
        assertEquals("212", ((com.example.adapter.GifAdapter) grid.getAdapter()).gifs.get(0).key);
        grid.scrollBy(0, 100000);
        // The second GIF page adds 2, for 12.
        waitFor(() -> count(grid) == 12);

        Harness.offline();
        MainActivity offline = Harness.open(R.id.nav_gifs);
        // GIFs have no offline copy, so the screen asks for a connection and the list stays empty.
        assertEquals(offline.getString(R.string.connect_net_load_gif), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count((RecyclerView) offline.findViewById(R.id.recyclerView_latest)));
    }

    @Test
    public void categoriesShowCacheAndOpenTheirWallpapers() {
        MainActivity main = Harness.open(R.id.nav_categories);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView_cat);
        waitFor(() -> count(list) == 3);
        View nature = row(list, 0);
        assertEquals("Nature", text(nature, R.id.txt_allphotos_categty));
        // The category's wallpaper count is shown in brackets.
        assertEquals("(12)", text(nature, R.id.textView_totwall));
        assertEquals(3, new CacheHelper(main).loadCategories("cat").size());

        Harness.offline();
        RecyclerView cached = (RecyclerView) Harness.open(R.id.nav_categories).findViewById(R.id.recyclerView_cat);
        assertEquals(3, count(cached));
        View city = row(cached, 1);
        // The tap is sent through the list's own touch handling, five pixels inside the City row,
        // as DOWN then UP at one instant.
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            cached.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, city.getX() + 5, city.getY() + 5, 0));
        }
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryItem.class.getName(), opened.getComponent().getClassName());
        // The tap passes the category by static fields: "2" is City's id, read by CategoryItem
        // when it is created.
        assertEquals("2", AppConfig.categoryPath);
        assertEquals("City", AppConfig.title);
    }

    @Test
    public void categoryWallpapersPageCacheAndShowOfflineBeyondTen() {
        // CategoryItem reads these statics in its creation, so they have to be set first.
        AppConfig.categoryPath = "1";
        AppConfig.title = "Nature";
        CategoryItem screen = Robolectric.setupActivity(CategoryItem.class);
        assertEquals("Nature", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerView_cat_image);
        waitFor(() -> count(grid) == 10);
        grid.scrollBy(0, 100000);
        // Nature has 12 wallpapers, as its "(12)" showed: a page of 10, then 2.
        waitFor(() -> count(grid) == 12);
        assertEquals(12, new CacheHelper(screen).load("1", "catlist").size());

        Harness.offline();
        CategoryItem offline = Robolectric.setupActivity(CategoryItem.class);
        // Offline, all 12 cached rows show, not just the first page of 10.
        assertEquals(12, count((RecyclerView) offline.findViewById(R.id.recyclerView_cat_image)));
    }

    @Test
    public void favouritesToggleOnGridsAndListInTheirTabs() {
        RecyclerView walls = (RecyclerView) Harness.open(R.id.nav_latest).findViewById(R.id.recyclerView_latest);
        waitFor(() -> count(walls) == 10);
        // The favourite icon on the first latest wallpaper, id 115.
        row(walls, 0).findViewById(R.id.imageView_favourite).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        RecyclerView gifs = (RecyclerView) Harness.open(R.id.nav_gifs).findViewById(R.id.recyclerView_latest);
        waitFor(() -> count(gifs) == 10);
        // The second GIF row, key 211.
        row(gifs, 1).findViewById(R.id.imageView_favourite).performClick();

        MainActivity favourites = Harness.open(R.id.nav_favorites);
        FavoriteWallpapersFragment wallTab = tab(favourites, FavoriteWallpapersFragment.class);
        FavoriteGifsFragment gifTab = tab(favourites, FavoriteGifsFragment.class);
        assertEquals("115", wallTab.adapter.items.get(0).accountId);
        assertEquals(1, count(wallTab.recyclerView));
        assertEquals("211", gifTab.adapter.gifs.get(0).key);

        // Tapping the icon again inside the favourites tab removes the favourite.
        row(wallTab.recyclerView, 0).findViewById(R.id.imageView_favourite).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        // Leaving the section and coming back rebuilds the tabs, so the tab is looked up again.
        Harness.show(favourites, R.id.nav_latest);
        Harness.show(favourites, R.id.nav_favorites);
        wallTab = tab(favourites, FavoriteWallpapersFragment.class);
        assertEquals(0, count(wallTab.recyclerView));
        assertEquals(View.VISIBLE, wallTab.emptyView.getVisibility());
        assertTrue(wallTab.getView().isAttachedToWindow());
    }

    @Test
    public void emptyFavouriteTabsShowWhatWasAddedElsewhereOnReturn() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Harness.show(screen.get(), R.id.nav_favorites);
        FavoriteWallpapersFragment wallTab = tab(screen.get(), FavoriteWallpapersFragment.class);
        FavoriteGifsFragment gifTab = tab(screen.get(), FavoriteGifsFragment.class);
        assertEquals(View.VISIBLE, wallTab.emptyView.getVisibility());
        CacheHelper cache = new CacheHelper(screen.get());
        String image = AppConfig.gifUrl.replace("api/gifs", "images/red.png");
        cache.saveAccount(new AccountRecord("115", "1", image, image, "Nature", "0"), "fav");
        cache.addFavourite(new TagRecord("211", image, "0"));
        // Going through pause, stop, restart, start and resume makes the tabs reload, so rows
        // written straight to the cache show up.
        screen.pause().stop().restart().start().resume();
        assertEquals(1, count(wallTab.recyclerView));
        // The empty view is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, wallTab.emptyView.getVisibility());
        assertEquals(1, count(gifTab.recyclerView));
        assertEquals(View.INVISIBLE, gifTab.emptyView.getVisibility());
    }

    /**
     * Finds the tab among FavoritesFragment's child fragments, or fails the test if it is not
     * shown.
     */
    private static <T> T tab(MainActivity main, Class<T> type) {
        FavoritesFragment favourites = (FavoritesFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Object fragment : favourites.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void failedAndEmptyAnswersShowTheirMessage() {
        // The server has no such path, so the load fails and the no-data toast shows.
        AppConfig.wallpaperUrl = AppConfig.gifUrl + "/missing";
        Harness.open(R.id.nav_latest);
        waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));

        // Category 99 returns no rows, so the screen shows its empty text.
        AppConfig.categoryPath = "99";
        CategoryItem empty = Robolectric.setupActivity(CategoryItem.class);
        waitFor(() -> empty.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
    }
}
