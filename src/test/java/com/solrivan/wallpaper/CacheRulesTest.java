/*
 * Checks the CacheHelper rules that the lists and favourites depend on, partly by real online
 * loads from the test server and partly by writing rows directly. The rules are: repeated loads
 * keep one row per id per list; a row saved to "latest" and to "fav" lives apart in each; GIF
 * favourites keep one row per key, with the last add winning; and load filters by category and
 * list.
 */
package com.solrivan.wallpaper;

import static com.solrivan.wallpaper.Harness.count;
import static com.solrivan.wallpaper.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.example.model.AccountRecord;
import com.example.model.TagRecord;
import com.example.util.CacheHelper;
import com.prabhas.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache's rules that the lists and favourites rest on. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {
    /**
     * Built on the same application context as the activities, so it reads the rows their loads
     * wrote.
     */
    private final CacheHelper cache = new CacheHelper(RuntimeEnvironment.getApplication());

    @Test
    public void repeatedOnlineLoadsKeepOneRowPerId() throws Exception {
        Harness.serve();
        // Each round opens the section on a new screen, which fetches and stores again. The count
        // after two rounds shows no duplicates.
        for (int load = 0; load < 2; load++) {
            RecyclerView categories = (RecyclerView) Harness.open(R.id.nav_categories).findViewById(R.id.recyclerView_cat);
            waitFor(() -> count(categories) == 3);
            RecyclerView latest = (RecyclerView) Harness.open(R.id.nav_latest).findViewById(R.id.recyclerView_latest);
            waitFor(() -> count(latest) == 10);
        }
        assertEquals(3, cache.loadCategories("cat").size());
        assertEquals(10, cache.loadAccounts("latest").size());
    }

    @Test
    public void favouritesStayApartFromTheCachedLists() {
        // The first argument is accountId, the second is what load's first argument matches, and
        // the third is imageUrl.
        AccountRecord wallpaper = new AccountRecord("101", "1", "img.png", "thumb.png", "Nature", "7");
        cache.saveAccount(wallpaper, "latest");
        cache.saveAccount(wallpaper, "fav");
        assertEquals(1, cache.getRecords("101", "fav").size());
        // Removing the favourite clears only the "fav" row, and the "latest" copy stays.
        cache.removeFavourite("101");
        assertEquals(0, cache.getRecords("101", "fav").size());
        assertEquals("img.png", cache.getRecords("101", "latest").get(0).imageUrl);
    }

    @Test
    public void gifFavouritesAreKeptOncePerGif() {
        cache.addFavourite(new TagRecord("201", "pulse.gif", "4"));
        // Re-adding key 201 with views "5" replaces the earlier row rather than adding a second
        // one.
        cache.addFavourite(new TagRecord("201", "pulse.gif", "5"));
        cache.addFavourite(new TagRecord("202", "blink.gif", "1"));
        assertEquals("5", cache.getTags("201").get(0).views);
        assertEquals(2, cache.loadFavoriteGifs().size());
        cache.removeGifFavourite("201");
        assertEquals(0, cache.getTags("201").size());
        assertEquals("202", cache.loadFavoriteGifs().get(0).key);
    }

    @Test
    public void oneCategorysRowsAreLoadedAlone() {
        cache.saveAccount(new AccountRecord("101", "1", "a.png", "a.png", "Nature", "0"), "catlist");
        cache.saveAccount(new AccountRecord("113", "2", "b.png", "b.png", "City", "0"), "catlist");
        // Only the City row has "2", so one row comes back.
        assertEquals(1, cache.load("2", "catlist").size());
        assertEquals("113", cache.load("2", "catlist").get(0).accountId);
    }
}
