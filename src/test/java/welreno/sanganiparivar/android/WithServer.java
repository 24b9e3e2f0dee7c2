package welreno.sanganiparivar.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StartApp;
import stubserver.StubServer;

/**
 * Base of the tests: the stub server runs on a free loopback port and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        StartApp.asDevice(RuntimeEnvironment.getApplication());
        // FileProvider keeps its roots for the whole run, and each test has new shared storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The snackbar queue outlives a test too: one left showing would hold back every later one
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        server = new StubServer();
        System.setProperty("api.url", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.url");
    }

    /** Runs the main looper a frame at a time until the condition holds; replies arrive from background threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    public static void storeMember(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("LogInPref", Context.MODE_PRIVATE)
                .edit().putString("userID", userId).commit();
    }

    public static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LogInPref", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /** The next activity started from anywhere in the app, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String startedClass(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    /** The view of the main screen's page of that type, once it is there. */
    public static View page(MainActivity main, Class<? extends Fragment> type) throws Exception {
        View[] view = new View[1];
        waitFor(() -> {
            for (Fragment page : main.getSupportFragmentManager().getFragments()) {
                view[0] = type.isInstance(page) ? page.getView() : view[0];
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Selects the main screen's page of that type by its tab and returns the page's view. */
    public static View showPage(MainActivity main, Class<? extends Fragment> type) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (type.isInstance(((FragmentPagerAdapter) pager.getAdapter()).getItem(i))) {
                ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).select();
            }
        }
        return page(main, type);
    }

    /** Every text shown in the view tree, joined by "|". */
    public static String texts(View view) {
        return StartApp.texts(view);
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
