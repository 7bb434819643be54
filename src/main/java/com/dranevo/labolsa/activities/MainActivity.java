/*
 * Shows one section at a time in the container view, chosen from the navigation drawer. onCreate
 * wires the drawer and, on a first start only, selects home through the same handler a tap uses.
 * onNavigationItemSelected replaces the fragment, checks the item and closes the drawer, while
 * settings opens a separate activity instead. A section that sets its toolbar calls
 * syncDrawerToggle to attach a fresh toggle, and openOrderFragment opens the stock list with an
 * order argument.
 */
package com.dranevo.labolsa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.dranevo.labolsa.R;

import app.news.AlarmsFragment;
import app.news.FavoritesFragment;
import app.news.HomeFragment;
import app.news.IndexesFragment;
import app.news.NewsFragment;
import app.news.PortfolioFragment;
import app.news.StocksFragment;

/**
 * Hosts the sections in a navigation drawer. Each section sets its own toolbar and then calls
 * syncDrawerToggle.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public CoordinatorLayout coordinatorLayout;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Null until the first syncDrawerToggle, which is why onOptionsItemSelected checks for null.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawerLayout);
        coordinatorLayout = findViewById(R.id.mainCoordinator);
        navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // After recreation the fragment manager restores the section that was showing, and
        // selecting home again would replace it.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));
        }
    }

    public void syncDrawerToggle() {
        // The old toggle is removed first; otherwise each call would leave one more listener on
        // the drawer.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        // This constructor takes no Toolbar, so the toggle works with whatever action bar the
        // activity has at the time of the call.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState sets the indicator to match whether the drawer is open now.
        drawerToggle.syncState();
    }

    /**
     * The item is checked here directly because this path doesn't go through
     * onNavigationItemSelected.
     */
    public void openOrderFragment(String order) {
        Bundle arguments = new Bundle();
        arguments.putString("order", order);
        StocksFragment fragment = new StocksFragment();
        fragment.setArguments(arguments);
        showFragment(fragment);
        navigationView.setCheckedItem(R.id.nav_stocks);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            showFragment(new HomeFragment());
        } else if (id == R.id.nav_stocks) {
            showFragment(new StocksFragment());
        } else if (id == R.id.nav_favorites) {
            showFragment(new FavoritesFragment());
        } else if (id == R.id.nav_alarms) {
            showFragment(new AlarmsFragment());
        } else if (id == R.id.nav_portfolio) {
            showFragment(new PortfolioFragment());
        } else if (id == R.id.nav_news) {
            showFragment(new NewsFragment());
        } else if (id == R.id.nav_indexes) {
            showFragment(new IndexesFragment());
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        // Runs whichever branch was taken, settings included.
        navigationView.setCheckedItem(id);
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true keeps the item displayed as selected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toggle consumes the home-button tap to open or close the drawer; any other item goes
        // to the default handling.
        return (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in the container. Nothing is added to the back
        // stack, so Back doesn't return to the previous section. commit runs asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
