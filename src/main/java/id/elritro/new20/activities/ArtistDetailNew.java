/*
 * Shows one artist in three tabs: profile, movies and rating. onCreate reads the artist id, name,
 * image and cover from the launching intent before it builds the toolbar and the pager. The pager
 * adapter copies those fields into each tab's fragment arguments when it is constructed.
 * user_login_now fills the shared analytics bundle, and trackScreen then sends it with the screen
 * name. onDestroy releases whichever ad objects are non-null.
 */
package id.elritro.new20.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import app.fragments.ArtistInfoFragment;
import app.fragments.ArtistMoviesFragment;
import app.fragments.ArtistRatingFragment;

import id.elritro.new20.R;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailNew extends AppCompatActivity {

    /**
     * Indexed by position in getPageTitle, so its order must match the order fragments are added
     * in ArtistPagerAdapter. A fourth fragment without a fourth title would throw
     * ArrayIndexOutOfBoundsException when its tab label is requested.
     */
    private static final String[] tabTitles = new String[]{"PROFILE", "MOVIES", "RATING"};

    private String userId;
    private Context context = this;
    /**
     * Analytics parameters: user_login_now fills them and trackScreen sends them with the event.
     */
    Bundle params = new Bundle();

    private String artistId, artistName, artistDetail, artistCover, artistImage;
    private NativeAd nativeAdFirst;
    private NativeAd nativeAdSecond;
    private AdView bannerAdView;
    private com.google.android.gms.ads.AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_new);
        ButterKnife.bind(this);

        MyApplication.getApiUrl();
        MyApplication.getApiKey();
        ProgressDialog mProgressDialog = new ProgressDialog(context);

        artistId = getIntent().getStringExtra("a_id");
        artistName = getIntent().getStringExtra("a_name");
        artistImage = getIntent().getStringExtra("a_image");
        artistCover = getIntent().getStringExtra("a_cover");
        // The extras must be read first, because the pager adapter built inside setupToolbar
        // copies the artist fields at construction time and does not read them again.
        setupToolbar();
        user_login_now();
        trackScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ad object is checked for null and destroyed only if it was created.
        if (nativeAdFirst != null) {
            nativeAdFirst.destroy();
        }
        if (nativeAdSecond != null) {
            nativeAdSecond.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @SuppressWarnings("ConstantConditions")
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(artistName);
        }
        TabLayout tabs = findViewById(R.id.tab_layout_profile1);
        ViewPager viewPager = findViewById(R.id.viewpager_profile1);
        // ArtistPagerAdapter builds all three fragments here, so the artist fields must already be
        // set when this line runs.
        viewPager.setAdapter(new ArtistPagerAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(viewPager);
    }

    public void user_login_now() {
        userId = MyApplication.userId;
        String user_email = MyApplication.userEmail;
        String user_name = MyApplication.userName;
        params.putString("user_id", userId);
        params.putString("user_name", user_name);
        params.putString("user_email", user_email);
        params.putString("artist_name", artistName);
    }

    private void trackScreen() {
        MyApplication.defaultTracker.setScreenName("Artist Detail : " + artistName);
        MyApplication.defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());
        MyApplication.logFbEvent("Artist Detail", params, this);
        MyApplication.logFirebaseEvent("Artist Detail", artistName);
    }

    /**
     * An inner, non-static class, so its constructor can read the enclosing activity's artist
     * fields. The fragments are created once, and getItem returns those same instances instead of
     * creating new ones.
     */
    public class ArtistPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public ArtistPagerAdapter(FragmentManager fm) {
            super(fm);
            // One bundle is shared as the arguments of all three fragments, so every tab receives
            // identical keys and values.
            Bundle params = new Bundle();
            params.putString("a_id", artistId);
            params.putString("a_name", artistName);
            params.putString("a_detail", artistDetail);
            params.putString("a_cover", artistCover);
            params.putString("a_image", artistImage);

            fragments = new ArrayList<>();

            Fragment infoFragment = new ArtistInfoFragment();
            infoFragment.setArguments(params);
            Fragment moviesFragment = new ArtistMoviesFragment();
            moviesFragment.setArguments(params);
            Fragment ratingFragment = new ArtistRatingFragment();
            ratingFragment.setArguments(params);
            fragments.add(infoFragment);
            fragments.add(moviesFragment);
            fragments.add(ratingFragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position comes from the pager and ranges from 0 to getCount() - 1, which is 0 to
            // 2.
            return tabTitles[position];
        }
    }

}
