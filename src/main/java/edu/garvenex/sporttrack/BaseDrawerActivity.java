package edu.garvenex.sporttrack;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Super class of the top-level screens. It adds the navigation drawer, the only way to move
 * between Home, Routines, Exercises, History and Profile.
 */
public class BaseDrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;

    /**
     * Hooks the toolbar to the drawer_layout of the current layout and listens to its nav_view.
     * Must be called after setContentView with a layout that has both.
     * @param toolbar the toolbar whose navigation button opens and closes the drawer
     */
    public void renderNavigationDrawer(Toolbar toolbar) {
        this.drawer = findViewById(R.id.drawer_layout);

        // Given the toolbar, the toggle draws the menu icon and handles its clicks itself.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        this.drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Opens the chosen screen and closes the drawer. Choosing the current screen only closes it.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Class<?> target = null;
        switch (item.getItemId()) {
            case R.id.nav_home:
                target = MainActivity.class;
                break;
            case R.id.nav_routines:
                target = RoutineActivity.class;
                break;
            case R.id.nav_exercises:
                target = BodypartActivity.class;
                break;
            case R.id.nav_history:
                target = HistoryActivity.class;
                break;
            case R.id.nav_profile:
                target = ProfileActivity.class;
                break;
        }

        if (target != null && target != getClass()) {
            startActivity(new Intent(getApplicationContext(), target));
        }

        this.drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
