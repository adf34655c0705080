package com.prilavio.vpsxprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android would: the launcher intent, then each activity the app starts.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER intent, as the home screen sends it. */
    public static Intent launcherIntent() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();
    private static final Set<Activity> STOPPED = new HashSet<>();
    private static Context app;

    /** Starts the activity the intent resolves to. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        if (app != RuntimeEnvironment.getApplication()) {   // a new test: a new app
            app = RuntimeEnvironment.getApplication();
            CONTROLLERS.clear();
            STOPPED.clear();
        }
        for (Activity shown : new ArrayList<>(CONTROLLERS.keySet())) {
            leave(shown);   // one screen is in front at a time
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The activity comes back to the foreground (the one over it closed). */
    public static void resume(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.get(activity);
        if (controller != null && STOPPED.remove(activity)) {
            controller.restart().resume();
        }
        idle();
    }

    /** The activity goes to the background as another opens over it (destroyed if it finished). */
    private static void leave(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.get(activity);
        if (controller == null) {
            return;
        }
        if (STOPPED.add(activity)) {
            controller.pause().stop();
        }
        if (activity.isFinishing()) {
            controller.destroy();
            CONTROLLERS.remove(activity);
            STOPPED.remove(activity);
        }
    }

    /** The next activity that `from` started, started in turn. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
        }
        leave(from);
        return start(next);
    }

    /** Idles until `from` (or the app) starts an activity, then starts that one. */
    public static Activity awaitNext(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        leave(from);
        return start(next[0]);
    }

    /** From the app's start: the server URL typed and connected, the user id and password signed in; returns the main menu. */
    public static Activity signIn(String url, String user, String password) throws Exception {
        return signIn(follow(start(launcherIntent())), url, user, password);
    }

    /** From the connect screen shown: the server URL typed and connected, the user signed in; returns the screen that follows. */
    public static Activity signIn(Activity connect, String url, String user, String password) throws Exception {
        Activity credentials = connect(connect, url);
        ((TextView) credentials.findViewById(R.id.userid)).setText(user);
        ((TextView) credentials.findViewById(R.id.password)).setText(password);
        tap(credentials.findViewById(R.id.login_button));
        return awaitNext(credentials);
    }

    /** On the connect screen shown: the notice accepted, the server URL typed (unless null) and Connect tapped; returns the screen that follows. */
    public static Activity connect(Activity connect, String url) throws Exception {
        acceptPrivacyNotice(connect);
        if (url != null) {
            ((TextView) connect.findViewById(R.id.mobile_connector_url)).setText(url);
        }
        tap(connect.findViewById(R.id.connect_button));
        return awaitNext(connect);
    }

    /** On a first start the connect screen is under the privacy notice: its button is tapped. */
    public static void acceptPrivacyNotice(Activity connect) {
        View accept = connect.findViewById(R.id.hp_privacy_continue);
        if (accept != null && accept.isShown()) {
            tap(accept);
        }
    }

    /** Taps the view as a finger can: only when it is shown, enabled and laid out with a size (a list's row through its list). */
    public static void tap(View view) {
        reachable(view);
        if (view.getParent() instanceof AdapterView && !view.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
    }

    /** Presses the view long, as tap taps it. */
    public static void longPress(View view) {
        reachable(view);
        view.performLongClick();
        idle();
    }

    private static void reachable(View view) {
        idle();
        if (view == null || !view.isShown() || !view.isEnabled() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError("a user can't tap " + (view == null ? "a missing view" : view + " (shown "
                    + view.isShown() + ", enabled " + view.isEnabled() + ", " + view.getWidth() + "x" + view.getHeight() + ")"));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the app's HTTP runs on its own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the visible text views of the activity's screen, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add(hint.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
