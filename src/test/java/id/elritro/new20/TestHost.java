package id.elritro.new20;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import apistub.ApiServer;

import id.elritro.new20.activities.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Makes Robolectric's JVM host the app as a device would: starts the API stand-in once and points
 * the JVM's HTTP proxy at it, so the hosts the code names reach it; waits for the answers the app
 * posts to the main looper.
 */
public final class TestHost {
    private static ApiServer server;

    static {
        // On a device Retrofit delivers its callbacks on the main thread: it knows Android by the
        // VM name "Dalvik". The JVM under Robolectric has another name, so Retrofit's platform is
        // chosen once here as on a device.
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, TestHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    private TestHost() {
    }

    /** The API stand-in, with its data as the data file has it. */
    public static synchronized ApiServer start() {
        if (server != null) {
            try {
                server.reset();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            try {
                server = ApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Each time: a test class in another Robolectric sandbox (another graphics mode) has its
        // own copy of this class and its own stand-in, and points the JVM-wide proxy at that one.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The stand-in's own address too: a request line "POST //name.php" (a base URL ending
        // in "/" and a path starting with one) names no path, and its server answers 404; in
        // a proxy's absolute form the path stays.
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    /**
     * The state a signed-out user has after a first start: the config api.php hands out stored,
     * so the app's calls reach the stand-in, and no session.
     */
    public static ApiServer signedOutWithStoredConfig() {
        ApiServer api = start();
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE)
                .edit().putString("API_URL_E", api.baseUrl()).commit();
        MyApplication.refreshRemoteConfig();
        MyApplication.clearUserSession();
        return api;
    }

    /** The text of the alert the app shows last (MyApplication.showAlertDialog), or null. */
    public static String latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof androidx.appcompat.app.AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** A small picture, as a user's gallery or camera gives one: a file in the app's cache. */
    public static Uri picture() {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 140, 90));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /** Taps a view as a user does: ButterKnife's click debouncing is reset by the main looper. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going on as a device's does, until the condition holds;
     * fails after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
