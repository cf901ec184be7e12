package id.elritro.new20;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.SearchManager;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import apistub.ApiServer;

import com.facebook.Profile;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import id.elritro.new20.fcm.MyFirebaseMessagingService;
import id.elritro.new20.utils.MediaPlayerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does, from the manifest's launcher, with the API stand-in on a
 * loopback port behind the JVM's HTTP and HTTPS proxy settings. It follows the screens the app
 * opens, prints each activity's name and writes a PNG of each screen it settles on to target/start/.
 *
 * -Dsteps="a;b;..." acts as a user would on the screen reached (in the dialog on top, if one
 * shows): click:ID (a disabled view takes no tap), type:ID=TEXT, menu:ID (an options menu item),
 * dialog:1|2|3 (positive, negative, neutral button), back (closes the dialog on top, else the
 * screen), fb:ID=NAME or fb:ID=NAME,AGE (the Facebook stand-in's account on the device, with the
 * age its Graph /me answers), tab:N (the Nth tab, from 0),
 * row:ID=N (a tap on row N, from 0, of the list ID on screen), spinner:ID=N (choose item N, from
 * 0, of the spinner ID), search:ID=TEXT (types TEXT and submits it: in the text box ID with the
 * keyboard's search key, or in the SearchView of the menu item ID, which hands it to its searchable
 * activity as ACTION_SEARCH), item:N (a tap on item N, from 0, of the list in the dialog on
 * screen), photo (the gallery or camera the app asked last hands back a small picture the run
 * makes), push:KEY=VALUE,KEY=VALUE (a data message delivered to the app's
 * messaging service, as FCM does; its notification is drawn to a PNG), notification (a tap on the
 * last notification posted), notification:N (the last notification drawn to a PNG, then a tap on
 * its action button N, from 0), popup:N (choose item N, from 0, of the popup menu on screen).
 * Toasts and the downloads handed to DownloadManager are printed.
 * It plays Android's part for MediaPlayerService (TestHost.hostService, runServices) and for media
 * (TestHost.playsMedia: the track files the stand-in serves, media session commands), destroys an
 * activity that finished, and prints each toast the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private Application app;
    private int shots;
    private Intent asked;
    private int toasts;
    private int downloads;

    @Test
    public void start() throws Exception {
        ApiServer api = TestHost.start();
        System.out.println("API stand-in: " + api.baseUrl() + " (HTTP and HTTPS proxy for the hosts the code names)");
        app = RuntimeEnvironment.getApplication();
        TestHost.playsMedia(api);
        TestHost.hostService(MediaPlayerService.class);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (!step.isBlank()) {
                System.out.println("Step: " + step.trim());
                act(step.trim());
                settle();
            }
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Activity: " + type.getName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && !stack.isEmpty() && type.isInstance(current())) {
            // As Android does: a singleTop activity on top gets the intent instead of a new copy.
            ReflectionHelpers.callInstanceMethod(Activity.class, current(), "onNewIntent", ClassParameter.from(Intent.class, intent));
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller.get());
        controllers.put(controller.get(), controller);
    }

    private Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) {
                return stack.get(i);
            }
        }
        throw new IllegalStateException("No activity left open");
    }

    /** Follows the activities the app starts until nothing new opens for two seconds. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30_000;
        while (System.currentTimeMillis() - quietSince < 2_000 && System.currentTimeMillis() < end) {
            // The device's clock runs on as the user waits: delayed posts (a list's reload) come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Activity finished : stack) {
                // A finished activity is destroyed, as Android does once it leaves the screen.
                if (finished.isFinishing() && controllers.containsKey(finished)) {
                    controllers.remove(finished).pause().stop().destroy();
                }
            }
            TestHost.runServices();
            printToasts();
            printDownloads();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                System.out.println("Intent: " + next);
                asked = next;
            }
            Thread.sleep(20);
        }
        screenshot();
    }

    /** The view with that id on screen: in a showing dialog first, else the one a user sees. */
    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        Dialog dialog = shownDialog();
        View view = dialog != null ? dialog.findViewById(id) : null;
        if (view == null) {
            List<View> found = new ArrayList<>();
            collect(current().getWindow().getDecorView(), v -> v.getId() == id, found);
            for (View candidate : found) {
                if (view == null || candidate.getGlobalVisibleRect(new Rect())) {
                    view = candidate;
                }
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("No view " + name + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    /** The current screen's last dialog still showing (one opened over it may be gone), or null. */
    private Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (owner == current() || !(owner instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void collect(View view, Predicate<View> match, List<View> into) {
        if (match.test(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, into);
            }
        }
    }

    /** Taps row n of a list as a user does: on the row, or on the first part of it that takes taps. */
    private void tapRow(RecyclerView list, int n) {
        list.scrollToPosition(n);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(n);
        if (row == null) {
            throw new IllegalArgumentException("No row " + n + " in a list of " + list.getAdapter().getItemCount());
        }
        List<View> tappable = new ArrayList<>();
        collect(row.itemView, View::hasOnClickListeners, tappable);
        TestHost.click(tappable.isEmpty() ? row.itemView : tappable.get(0));
    }

    private void act(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                View target = find(arg);
                if (target.isEnabled()) {
                    TestHost.click(target);
                } else {
                    System.out.println("Disabled: " + arg);
                }
                break;
            case "type":
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "menu":
                shadowOf(current()).clickMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName()));
                break;
            case "dialog":
                Dialog dialog = shownDialog();
                int which = new int[]{0, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}[Integer.parseInt(arg)];
                if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                    ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
                } else {
                    ((android.app.AlertDialog) dialog).getButton(which).performClick();
                }
                break;
            case "tab":
                List<View> tabs = new ArrayList<>();
                collect(current().getWindow().getDecorView(), v -> v instanceof TabLayout, tabs);
                ((TabLayout) tabs.get(0)).getTabAt(Integer.parseInt(arg)).select();
                break;
            case "row":
                tapRow((RecyclerView) find(arg.substring(0, arg.indexOf('='))), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
                break;
            case "spinner":
                // The two-argument form: Robolectric's one-argument setSelection also calls the
                // listener itself, so the app would hear the pick twice.
                ((Spinner) find(arg.substring(0, arg.indexOf('=')))).setSelection(Integer.parseInt(arg.substring(arg.indexOf('=') + 1)), false);
                break;
            case "push":
                push(arg);
                break;
            case "notification":
                Notification last = lastNotification();
                if (arg.isEmpty()) {
                    open(shadowOf(last.contentIntent).getSavedIntent());
                } else {
                    draw(last);
                    last.actions[Integer.parseInt(arg)].actionIntent.send();
                }
                break;
            case "popup":
                ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
                menu.performItemClick(null, Integer.parseInt(arg), 0);
                break;
            case "search":
                search(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                break;
            case "back":
                if (shownDialog() != null) {
                    shownDialog().onBackPressed();
                } else {
                    current().onBackPressed();
                }
                break;
            case "fb":
                String[] account = arg.split("=", 2);
                String[] name = account[1].split(",", 2);
                int age = name.length > 1 ? Integer.parseInt(name[1]) : 0;
                Profile.setCurrentProfile(new Profile(account[0], name[0], "", "", name[0], null, age));
                break;
            case "item":
                Dialog list = shownDialog();
                ListView items = list instanceof androidx.appcompat.app.AlertDialog
                        ? ((androidx.appcompat.app.AlertDialog) list).getListView() : ((android.app.AlertDialog) list).getListView();
                items.performItemClick(null, Integer.parseInt(arg), Integer.parseInt(arg));
                break;
            case "photo":
                // A camera asked for no output file hands the picture back as the "data" extra.
                shadowOf(current()).receiveResult(asked, Activity.RESULT_OK, MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())
                        ? new Intent().putExtra("data", TestHost.photo())
                        : new Intent().setData(TestHost.picture()));
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    /** Hands the message to the service on a thread of its own, as FCM does, then draws what it posted. */
    private void push(String arg) throws Exception {
        Map<String, String> data = new HashMap<>();
        for (String pair : arg.split(",")) {
            data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Thread fcm = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        fcm.start();
        fcm.join();
        draw(lastNotification());
    }

    /** The notification posted last (the shade holds them in no order of posting). */
    private Notification lastNotification() {
        Notification last = null;
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (last == null || posted.when >= last.when) {
                last = posted;
            }
        }
        return last;
    }

    /** Prints a notification and draws it as the shade shows it. */
    private void draw(Notification notification) throws Exception {
        System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                + (notification.extras.get(Notification.EXTRA_PICTURE) != null ? " (with a picture)" : ""));
        FrameLayout shade = new FrameLayout(app);
        shade.setBackgroundColor(Color.WHITE);
        Notification.Builder shown = Notification.Builder.recoverBuilder(app, notification);
        boolean picture = notification.extras.get(Notification.EXTRA_PICTURE) != null;
        shade.addView((picture ? shown.createBigContentView() : shown.createContentView()).apply(app, shade));
        shade.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shade.layout(0, 0, shade.getMeasuredWidth(), shade.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(shade.getWidth(), Math.max(1, shade.getHeight()), Bitmap.Config.ARGB_8888);
        shade.draw(new Canvas(bitmap));
        write(bitmap, "Notification");
    }

    private void search(String name, String text) throws Exception {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> bars = new ArrayList<>();
        collect(current().getWindow().getDecorView(), v -> v instanceof Toolbar, bars);
        for (View bar : bars) {
            MenuItem item = ((Toolbar) bar).getMenu().findItem(id);
            if (item != null && item.getActionView() instanceof SearchView) {
                item.expandActionView();
                ((SearchView) item.getActionView()).setQuery(text, true);
                // Robolectric's SearchManager knows no searchable activity; Android reads it from
                // the manifest's meta-data and starts it with the query, as here.
                Bundle meta = app.getPackageManager().getActivityInfo(current().getComponentName(), PackageManager.GET_META_DATA).metaData;
                if (meta != null && meta.containsKey("android.app.searchable")) {
                    current().startActivity(new Intent(Intent.ACTION_SEARCH).setComponent(current().getComponentName())
                            .putExtra(SearchManager.QUERY, text));
                }
                return;
            }
        }
        TextView box = (TextView) find(name);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void printToasts() {
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Prints each download the app hands to DownloadManager. */
    private void printDownloads() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        for (; downloads < manager.getRequestCount(); downloads++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(downloads));
            System.out.println("Download: " + request.getUri() + " as " + request.getTitle() + " " + request.getRequestHeaders());
        }
    }

    /** Draws the current screen, and a dialog over it when one shows, into target/start/. */
    private void screenshot() throws Exception {
        View root = current().getWindow().getDecorView();
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        write(bitmap, current().getClass().getSimpleName());
    }

    private void write(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
