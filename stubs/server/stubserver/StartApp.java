package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start: runs the stub server, launches the manifest's launcher activity under Robolectric as a
 * device would, follows the screens it opens until one stays, then prints that screen with its
 * texts (also to target/start.txt) and saves its picture as target/start.png.
 * Run: mvn -q test -Dtest=StartApp [-Dmember=USER_ID] (start as that stored member).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("api.url", server.start(0));
        Application app = RuntimeEnvironment.getApplication();
        asDevice(app);
        String member = System.getProperty("member", "");
        if (!member.isEmpty()) {
            app.getSharedPreferences("LogInPref", Context.MODE_PRIVATE).edit().putString("userID", member).commit();
        }

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        long settled = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < settled) {
            if (next != null && next.getComponent() != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                settled = System.currentTimeMillis() + 3000;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            next = shadowOf(app).getNextStartedActivity();
        }

        View decor = screen.getWindow().getDecorView();
        String report = "Screen: " + screen.getClass().getSimpleName() + "\nTexts: " + texts(decor, true);
        System.out.println(report);
        new File("target").mkdirs();
        try (PrintStream out = new PrintStream(new File("target", "start.txt"), "UTF-8")) {
            out.println(report);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    /**
     * Runs the app as on a device: it is signed, and frames are drawn as the clock moves on (one a
     * loop of the start or a test), so that endless animations don't hold the looper.
     */
    public static void asDevice(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01})};
        ShadowChoreographer.setPaused(true);
    }

    /** Every text shown in the view tree, joined by "|". */
    public static String texts(View view) {
        return texts(view, false);
    }

    /** The texts, only those on the screen when asked. */
    public static String texts(View view, boolean onScreen) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out, onScreen);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || (onScreen && (view.getAlpha() == 0 || !view.getGlobalVisibleRect(new Rect())))) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out, onScreen);
            }
        }
    }
}
