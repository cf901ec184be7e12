/*
 * Builds the signed-in home screen: a toolbar showing the user's name, a swipeable pager of movie
 * tabs tied to a tab strip, and an options menu that opens the app's other screens. TAB_TITLES
 * drives the pager's page count, its page titles and how many pages stay alive, so the adapter's
 * getItem order has to line up with it. Logout clears the stored session, opens WelcomeActivity
 * and finishes this screen.
 */
package id.elritro.new20.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragments.CategoryFragment;
import app.fragments.FavoriteMoviesFragment;
import app.fragments.LatestMoviesFragment;
import app.fragments.PinFragment;
import app.fragments.PopularMoviesFragment;

import id.elritro.new20.R;

/**
 * The home screen that Welcome and the sign-in screens open: the movie tabs, and a menu into the
 * other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Index i titles the fragment that getItem(i) returns, so a tab added or moved here needs the
     * matching change in the getItem switch. The array length also sets the page count and the
     * offscreen limit.
     */
    private static final String[] TAB_TITLES = {"Terbaru", "Populer", "Pilihan", "Kategori", "Favorit"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here and the subtitle shows MyApplication.userName.
        getSupportActionBar().setSubtitle(MyApplication.userName);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // A limit equal to the tab count keeps every page's fragment alive once it is built, so
        // swiping between tabs does not rebuild or reload them.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabs);
        // The tab strip takes its labels from the adapter's getPageTitle and stays in step with
        // the pager both ways.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity2.class));
        } else if (id == R.id.action_history) {
            startActivity(new Intent(this, RecentActivity.class));
        } else if (id == R.id.action_drama) {
            startActivity(new Intent(this, DramaPopulerActivity.class));
        } else if (id == R.id.action_tv) {
            startActivity(new Intent(this, ChannelActivity.class));
        } else if (id == R.id.action_setting) {
            startActivity(new Intent(this, ActivitySetting.class));
        } else if (id == R.id.action_facebook) {
            startActivity(new Intent(this, ActivityFBSet.class));
        } else if (id == R.id.action_premium) {
            startActivity(new Intent(this, ActivityPremium.class));
        } else if (id == R.id.action_logout) {
            // The session is cleared before WelcomeActivity starts. finish then drops this screen
            // from the back stack, so Back cannot return to a signed-out home.
            MyApplication.clearUserSession();
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            // Ids not handled above go to the superclass, and its result is returned instead of
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Static, so the adapter holds no reference to the activity and only touches the static
     * TAB_TITLES.
     */
    private static class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return LatestMoviesFragment.newInstance();
                case 1:
                    return PopularMoviesFragment.newInstance();
                case 2:
                    return PinFragment.newInstance();
                case 3:
                    return CategoryFragment.newInstance();
                // Any position other than 0 to 3 lands here. With five titles, that is position 4,
                // the Favorit tab.
                default:
                    return FavoriteMoviesFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager only asks for positions 0 to getCount() - 1, so this index stays inside
            // the array.
            return TAB_TITLES[position];
        }
    }
}
