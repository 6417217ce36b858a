/*
 * Builds the themed main screen, with a toolbar, a drawer toggle and a navigation view, and shows
 * one section at a time in R.id.container. Each drawer choice builds a new fragment, swaps it in,
 * checks the item, copies its title to the screen and closes the drawer. On first creation,
 * onCreate calls that same handler with the latest-wallpapers item, so the start-up and a tap take
 * one path. The options menu opens Settings.
 */
package com.solrivan.wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.example.util.AppConfig;
import com.example.util.DeviceUtil;
import com.prabhas.wallpaper.R;

/**
 * The main screen: the latest wallpapers first, and a navigation drawer that opens the latest
 * wallpapers, the latest GIFs, the categories and the favourites. Its menu opens Settings.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, so the views inflate with
        // the configured theme.
        setTheme(AppConfig.themeStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new DeviceUtil(this).setupWindow(getWindow());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppConfig.themeColor);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.open_drawer, R.string.close_drawer);
        drawer.addDrawerListener(toggle);
        // syncState draws the toggle's icon to match the drawer's current open or closed state.
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The layout must give the navigation view a header, or getHeaderView(0) returns null.
        navigationView.getHeaderView(0).setBackgroundResource(AppConfig.navBackground);
        // After a recreation the fragment manager restores the shown fragment itself, and
        // replacing it again would rebuild it and restart its load.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_latest));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.nav_gifs) {
            fragment = new LatestGifsFragment();
        } else if (id == R.id.nav_categories) {
            fragment = new CategoryFragment();
        } else if (id == R.id.nav_favorites) {
            fragment = new FavoritesFragment();
        } else {
            fragment = new LatestWallpapersFragment();
        }
        // replace drops whatever section was in the container. The commit runs later on the main
        // looper, which is why the tests idle the looper after a tap.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // Checking the item here also marks the start item, because onCreate calls this handler
        // directly rather than through a tap.
        item.setChecked(true);
        setTitle(item.getTitle());
        drawer.closeDrawers();
        // Returning true tells the navigation view to show the item as selected.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }
        // Items other than Settings, such as the drawer toggle, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
