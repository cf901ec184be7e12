/*
 * Static helpers used across the app's screens: string passthroughs for built-in values, a random
 * token and a signing-certificate hash for server calls, tolerant number parsing, live-chat
 * identity, layout math for grids, image loading and tinting, relative-time text, and launchers
 * for movie detail, video players, browser tabs, bill and premium dialogs, ad banners and
 * downloads. Screen launchers go through start, which adds NEW_TASK when the caller's context is
 * not an Activity. Banners load only while MyApplication.showAds is set.
 */
package id.elritro.new20.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import id.elritro.new20.R;
import id.elritro.new20.activities.ActivityAdsR;
import id.elritro.new20.activities.ActivityExoPlayer;
import id.elritro.new20.activities.ActivityPremium;
import id.elritro.new20.activities.ActivityVideoPlayer;
import id.elritro.new20.activities.MovieDetailActivity;
import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.activities.gdrive_stream;
import id.elritro.new20.models.Movies;
import id.elritro.new20.models.Tagihan;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Every member is static and the class keeps no state of its own. Only the nested decoration holds
 * fields.
 */
public class AppUtils {

    /**
     * The hidden strings are handed on as they are: no decoder is written here, so the built-in
     * defaults are not usable URLs and the app reaches its server through the stored config.
     */
    public static String decrypt(String value) {
        return value;
    }

    /**
     * Like decrypt, returns its argument unchanged.
     */
    public static String decryptDefault(String value) {
        return value;
    }

    public static String decryptForPackage(String value, Context context) {
        return value;
    }

    /**
     * A fresh random token, 32 hex digits.
     */
    public static String generateToken() {
        // Sixteen random bytes, each formatted as two lowercase hex digits, for example 0x0a as
        // "0a" and the byte -1 as "ff".
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /**
     * SHA-1 of the package's signing certificates, Base64. Empty when the package can't be read.
     */
    public static String getAppSignatureHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // "SHA" selects SHA-1 in the standard Java providers.
            MessageDigest digest = MessageDigest.getInstance("SHA");
            // When signatures is null, nothing is fed in and the hash of empty input is returned.
            if (info.signatures != null) {
                // Several certificates are fed in order into one digest, giving a single hash for
                // the whole set.
                for (Signature signature : info.signatures) {
                    digest.update(signature.toByteArray());
                }
            }
            // NO_WRAP leaves out line breaks, so the value can go straight into a request
            // parameter.
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, a missing package or algorithm included, gives an empty string instead
            // of an exception.
            return "";
        }
    }

    /**
     * The number in a server string such as a user type; 0 when it holds none.
     */
    public static int parseInt(String value) {
        try {
            // trim lets " 2 " parse as 2. A null, "2.5" or "abc" throws, and the catch below turns
            // it into 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Opens the live chat for the signed-in user, or as an anonymous visitor for a guest.
     */
    public static void identifyIntercomUser() {
        // A userIdNum of 0 is treated as a guest with no account, so the chat opens anonymously.
        if (MyApplication.userIdNum != 0) {
            Intercom.client().registerIdentifiedUser(Registration.create()
                    .withUserId(MyApplication.userId)
                    .withEmail(MyApplication.userEmail));
        } else {
            Intercom.client().registerUnidentifiedUser();
        }
        // The messenger opens after either registration path.
        Intercom.client().displayMessenger();
    }

    public static int dpToPx(int dp, Resources resources) {
        // For example, 8dp at density 2.0 gives 16px, rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * How many columns of itemWidthDp fit across the screen; at least one.
     */
    public static int getSpanCount(Context context, int itemWidthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080px-wide screen at density 2.625 is about 411dp wide; with 120dp items
        // that is 3.43, truncated to 3 columns.
        int columns = (int) ((metrics.widthPixels / metrics.density) / itemWidthDp);
        return Math.max(1, columns);
    }

    /**
     * Even spacing between the cells of a grid, and at its edges when includeEdge is set.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                // Each column gets a share of the edge spacing. With spanCount 3 and spacing 12,
                // the left/right insets are 12/4, 8/8 and 4/12, so every gap, and each outer edge,
                // adds up to 12.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets top spacing; every cell gets bottom spacing, which also
                // spaces the rows apart.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // With spanCount 3 and spacing 12, the left/right insets are 0/8, 4/4 and 8/0: the
                // inner gaps are 12 and the outer edges 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Top spacing starts from the second row, so the first row sits flush with the
                // top.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        // centerCrop fills the view, cropping the overflow, and the image fades in once loaded.
        Glide.with(context).load(url).centerCrop().crossFade().into(imageView);
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate keeps the tint from spreading to other drawables loaded from the same resource.
        // Callers must use the returned drawable, not the one they passed in.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * How long ago an epoch time in seconds was, in words.
     */
    public static String timeAgo(long epochSeconds) {
        // A time in the future clamps to 0 and reads as "baru saja". For example, 7,200 seconds
        // ago gives 120 minutes, then 2 hours: "2 jam yang lalu".
        long seconds = Math.max(0, System.currentTimeMillis() / 1000 - epochSeconds);
        if (seconds < 60) return "baru saja";
        long minutes = seconds / 60;
        if (minutes < 60) return minutes + " menit yang lalu";
        long hours = minutes / 60;
        if (hours < 24) return hours + " jam yang lalu";
        long days = hours / 24;
        if (days < 30) return days + " hari yang lalu";
        // Months count as 30 days and years as 365: 45 days gives 1 bulan, and 400 days gives 1
        // tahun.
        if (days < 365) return (days / 30) + " bulan yang lalu";
        return (days / 365) + " tahun yang lalu";
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMovieDetail(Context context, Movies movie) {
        Intent intent = new Intent(context, MovieDetailActivity.class);
        // The movie goes across as separate primitive extras, one per field, rather than as the
        // object itself.
        intent.putExtra("m_id", movie.id);
        intent.putExtra("m_title", movie.title);
        intent.putExtra("m_tipe", movie.tipe);
        intent.putExtra("m_category", movie.category);
        intent.putExtra("m_hits", movie.hits);
        intent.putExtra("m_image", movie.image);
        intent.putExtra("m_jumlah_favorit", movie.jumlah_favorit);
        start(context, intent);
    }

    /**
     * RTMP streams play in ActivityVideoPlayer, Google Drive links in gdrive_stream (after a
     * rewarded ad for users who see ads, when withRewardAd is set), everything else in
     * ActivityExoPlayer.
     */
    public static void openVideoPlayer(Context context, String url, String fileName, String cookies, boolean withRewardAd) {
        Class<?> player;
        // The checks run in order, so an "rtmp" URL plays in ActivityVideoPlayer even if it also
        // contains a Drive host.
        if (url.startsWith("rtmp")) {
            player = ActivityVideoPlayer.class;
        } else if (url.contains("drive.google") || url.contains("googleusercontent")) {
            // For example, withRewardAd true but showAds false goes straight to gdrive_stream,
            // skipping the ad screen.
            player = withRewardAd && MyApplication.showAds ? ActivityAdsR.class : gdrive_stream.class;
        } else {
            player = ActivityExoPlayer.class;
        }
        Intent intent = new Intent(context, player);
        // The same three extras are sent whichever player is chosen.
        intent.putExtra("streaming", url);
        intent.putExtra("file_name", fileName);
        intent.putExtra("cookies", cookies);
        start(context, intent);
    }

    /**
     * Opens the page in a Custom Tab (a plain browser view where no Custom Tabs browser exists).
     */
    public static void openBrowser(String url, String title, Context context) {
        CustomTabsIntent tab = new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setShowTitle(true)
                .build();
        // The same NEW_TASK rule as start, applied to the tab's own intent.
        if (!(context instanceof Activity)) {
            tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        tab.launchUrl(context, Uri.parse(url));
    }

    public static void openTagihanDetail(Context context, Tagihan tagihan) {
        String details = "Tanggal: " + tagihan.tanggal
                + "\nJatuh tempo: " + tagihan.due_date
                + "\nTotal: Rp " + tagihan.total
                + "\nSiklus: " + tagihan.siklus + " bulan"
                + "\nMetode: " + tagihan.metode
                + "\nStatus: " + tagihan.status;
        new AlertDialog.Builder(context)
                .setTitle("Tagihan #" + tagihan.id)
                .setMessage(details)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showPremiumDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Akun Premium")
                .setMessage(MyApplication.msgPremiumInvite)
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the Upgrade tap. start adds NEW_TASK only when the dialog's
                        // context is not an Activity.
                        start(context, new Intent(context, ActivityPremium.class));
                    }
                })
                .setNegativeButton("Nanti", null)
                .show();
    }

    private static void loadBanner(Activity activity, LinearLayout container, String placementId, AdSize size) {
        // With ads off, nothing is added, so the container keeps its current children.
        if (!MyApplication.showAds) {
            return;
        }
        AdView adView = new AdView(activity, placementId, size);
        // The view is placed in the layout before loading, so the ad appears in the container once
        // it arrives.
        container.addView(adView);
        adView.loadAd();
    }

    public static void loadBanner(Activity activity, LinearLayout container) {
        loadBanner(activity, container, MyApplication.fbBanner1, AdSize.BANNER_HEIGHT_50);
    }

    public static void loadBannerAd(Activity activity, LinearLayout container) {
        loadBanner(activity, container, MyApplication.fbBanner2, AdSize.BANNER_HEIGHT_50);
    }

    public static void loadLargeBanner(Activity activity, LinearLayout container) {
        // Uses the same placement as loadBannerAd, but at the 250dp rectangle size instead of the
        // 50dp strip.
        loadBanner(activity, container, MyApplication.fbBanner2, AdSize.RECTANGLE_HEIGHT_250);
    }

    /**
     * Hands the file to DownloadManager, with the cookie the link needs, into Downloads.
     */
    public static void downloadFile(Context context, String url, String title, String cookies) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The cookie header is added only when cookies are given, since some links need the
        // session cookie to download.
        if (cookies != null && !cookies.isEmpty()) {
            request.addRequestHeader("Cookie", cookies);
        }
        request.setTitle(title);
        request.setDescription("Downloading " + title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Characters outside letters, digits, space, dot, underscore and hyphen become
        // underscores, so "Film: A/B?" is saved as "Film_ A_B_".
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title.replaceAll("[^A-Za-z0-9 ._-]", "_"));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The system service then runs the download and shows its notification until it completes.
        manager.enqueue(request);
    }
}
