/*
 * Hosts the app's four main screens in a single frame container and switches between them with a
 * bottom navigation bar. Each tab selection creates a new fragment and replaces whatever the
 * container holds, with a slide animation. onCreate also places a HomeFragment directly. The
 * activity satisfies each fragment's interaction-listener interface with an empty callback, and it
 * stores the application context in a static field that other code can read through a static
 * getter once onCreate has run.
 */
package org.selrabex.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import org.selrabex.app.Main_Page_Fragments.AccountFragment;
import org.selrabex.app.Main_Page_Fragments.CartFragment;
import org.selrabex.app.Main_Page_Fragments.HomeFragment;
import org.selrabex.app.Main_Page_Fragments.TestFragment;

public class MainActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener
    ,CartFragment.OnFragmentInteractionListener,TestFragment.OnFragmentInteractionListener,
        AccountFragment.OnFragmentInteractionListener {
    /**
     * Null until the first onCreate runs; after that it holds the application context, not this
     * activity.
     */
    public static Context contextOfApplication;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // Acts as the fallback, so a menu id that matches no case still shows the home screen.
            Fragment fragment = new HomeFragment();

            switch (item.getItemId()) {
                case R.id.navigation_account:
                    fragment = new AccountFragment();
                    break;

                case R.id.navigation_cart:
                    fragment = new CartFragment();
                    break;

                case R.id.navigation_home:
                    fragment = new HomeFragment();
                    break;

                case R.id.navigation_test:
                    fragment = new TestFragment();
                    break;
            }
            // replace removes the fragment currently in the container before adding the new one,
            // so only one tab is shown at a time, and because a new instance is built on every
            // selection, no tab keeps its previous state.
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.slide_in_left,
                            R.anim.slide_in_right)
                    .replace(R.id.frame_container,fragment)
                    .commit();
            // Returning true lets the bar highlight the selected item.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Marks the home tab as selected in the bar; the transaction that follows puts a
        // HomeFragment into the container.
        navView.setSelectedItemId(R.id.navigation_home);
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_in_right)
                .replace(R.id.frame_container,new HomeFragment()).commit();

        contextOfApplication = getApplicationContext();

    }

    /**
     * Returns null if it is called before any MainActivity has finished onCreate.
     */
    public static Context ContextofApplication()
    {
        return contextOfApplication;
    }


    /**
     * Shared callback for all four fragment listener interfaces; it does nothing here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
