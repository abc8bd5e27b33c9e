package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import common.AppCache;
import nordebex.smartdinein.R;

/**
 * Does the host's part for the app under Robolectric: the stand-in server, the device, the
 * permissions, the terms, and waiting for the app's requests and screens.
 */
public final class Host {

    /** Starts the stand-in server once per JVM and gives it fresh seed data. */
    public static void freshServer() {
        BackendServer.start();
        BackendServer.reset();
    }

    /** Runs the main looper until cond holds (15 s at most). */
    public static void idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Runs the main looper until no request of the app is running or waiting. */
    public static void settle() {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] quiet = {0};
        idleUntil(() -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    /**
     * Starts the app as the launcher does on the given device: grants the manifest's permissions,
     * reports the device id, accepts the terms when they show and runs the splash until it has
     * redirected. Answers the screen it landed on. A second sign-in in one JVM starts as a new
     * process would.
     */
    public static Activity signIn(String deviceId) {
        device(deviceId);
        Activity splash = Robolectric.buildActivity(screens.SplashActivity.class).setup().get();
        settle();
        View terms = splash.findViewById(R.id.termsScreen);
        if (terms.getVisibility() == View.VISIBLE) {
            splash.findViewById(R.id.btnAccept).performClick();
        }
        return next();
    }

    /**
     * Readies the host for a new start of the app on the given device, as a new process: grants
     * the manifest's permissions and reports the device id.
     */
    public static void device(String deviceId) {
        Context app = RuntimeEnvironment.getApplication();
        // The app only ever sets these.
        AppCache.DeviceId = "";
        AppCache.HisUserID = "";
        AppCache.IsWaiter = AppCache.IsChef = AppCache.IsCashier = AppCache.IsRestaurant = false;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
    }

    /** Waits for the screen the app starts next and opens it. */
    public static Activity next() {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens the screen an intent names and lets its requests finish. */
    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of each row a list shows, a row's text views joined by " | ". */
    public static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The visible texts under a view, joined by " | ". */
    public static String texts(View view) {
        List<String> parts = new ArrayList<>();
        collect(view, parts);
        return String.join(" | ", parts);
    }

    private static void collect(View view, List<String> parts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            parts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), parts);
        }
    }
}
