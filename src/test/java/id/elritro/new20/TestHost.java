package id.elritro.new20;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.Intent;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaSessionManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import apistub.ApiServer;

import id.elritro.new20.activities.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Makes Robolectric's JVM host the app as a device would: starts the API stand-in once and points
 * the JVM's HTTP and HTTPS proxies at it, so the hosts the code names reach it; waits for the
 * answers the app posts to the main looper.
 */
public final class TestHost {
    private static ApiServer server;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Set<String> createdServices = new HashSet<>();
    private static int startId;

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
        services.clear();
        createdServices.clear();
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
        // Each Robolectric sandbox (another graphics mode is another) has its own stand-in; the
        // JVM's proxy setting is one, so it names the stand-in of the test that runs now.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // The stand-in's own address too: a request line "POST //name.php" (a base URL ending
        // in "/" and a path starting with one) names no path, and its server answers 404; in
        // a proxy's absolute form the path stays.
        System.setProperty("http.nonProxyHosts", "");
        // HTTPS (the config api.php) goes through the stand-in's tunnel to its TLS side, whose
        // certificate the JVM trusts as a device trusts the real server's.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsProxyPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingSockets());
        return server;
    }

    /**
     * The state a signed-out user has after a first start: the config api.php hands out stored,
     * so the app's calls reach the stand-in, and no session.
     */
    public static ApiServer signedOutWithStoredConfig() {
        ApiServer api = start();
        useApiUrl(api.baseUrl());
        MyApplication.clearUserSession();
        return api;
    }

    /** Stores the API URL the app calls, as Splash does with the config's answer, and reloads it. */
    public static void useApiUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_DATA_ELRITRO_ID_PLUS", Context.MODE_PRIVATE)
                .edit().putString("API_URL_E", url).commit();
        MyApplication.refreshRemoteConfig();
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

    /** A small picture, as a camera asked for no output file hands one back. */
    public static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 140, 90));
        return bitmap;
    }

    /** A small picture, as a user's gallery or camera gives one: a file in the app's cache. */
    public static Uri picture() {
        Bitmap bitmap = photo();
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

    /** Runs the main looper for a while, so that whatever the app still has on its way arrives. */
    public static void waitAWhile(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("a while", () -> System.currentTimeMillis() > end);
    }

    /**
     * Plays Android's part for media: Robolectric's MediaPlayer plays only the sources it is told
     * about, so it is told about each track file the stand-in serves (as long as its WAV header
     * says); and a media session's controller commands (play, pause, next, previous, stop) reach the
     * session's callback, as the system's session service hands them on.
     */
    public static void playsMedia(ApiServer api) {
        for (String url : api.trackUrls()) {
            try (InputStream in = new URL(url).openStream()) {
                ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
                int millis = (int) (header.getInt(40) * 1000L / header.getInt(28));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 100));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        MediaSessionManager sessions = RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager.class);
        ISessionManager service = ReflectionHelpers.getField(sessions, "mService");
        ReflectionHelpers.setField(sessions, "mService", handOn(ISessionManager.class, (method, args) -> {
            if (!method.getName().equals("createSession")) {
                return method.invoke(service, args);
            }
            ISessionCallback callback = (ISessionCallback) args[1];
            ISession session = (ISession) method.invoke(service, args);
            ISessionController controller = handOn(ISessionController.class, (command, values) -> {
                String name = command.getName();
                if (!name.matches("play|pause|next|previous|stop")) {
                    return command.invoke(session.getController(), values);
                }
                ISessionCallback.class.getMethod("on" + Character.toUpperCase(name.charAt(0)) + name.substring(1), String.class, int.class, int.class)
                        .invoke(callback, values[0], Process.myPid(), Process.myUid());
                return null;
            });
            return handOn(ISession.class, (call, values) -> call.getName().equals("getController") ? controller : call.invoke(session, values));
        }));
    }

    private interface Binder {
        Object call(Method method, Object[] args) throws Exception;
    }

    /** A system binder interface whose calls go to binder; Object's own methods answer for itself. */
    private static <T> T handOn(Class<T> type, Binder binder) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            return binder.call(method, args);
        }));
    }

    /**
     * Plays Android's part for one of the app's services, which Robolectric only records: a binding
     * gets the service's binder, and runServices() hands it the starts the app sends. Returns it.
     */
    public static <T extends Service> T hostService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        ServiceController<T> service = Robolectric.buildService(type, intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
        services.put(type.getName(), service);
        return service.get();
    }

    /**
     * Hands each start the app sent since to its hosted service, created at the first as Android
     * does; a service the app stops is destroyed (its bindings go with the activity that stops it)
     * and a fresh one hosted.
     */
    public static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = services.get(start.getComponent().getClassName());
            if (service != null) {
                if (createdServices.add(start.getComponent().getClassName())) {
                    service.create();
                }
                service.withIntent(start).startCommand(0, ++startId);
            }
        }
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            if (createdServices.remove(stop.getComponent().getClassName())) {
                Service stopped = services.get(stop.getComponent().getClassName()).destroy().get();
                hostService(stopped.getClass());
            }
        }
    }
}
