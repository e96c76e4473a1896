/*
 * Runs the app under Robolectric from a test: it optionally logs in, opens one activity, follows
 * every activity that activity starts in turn, and draws the last one to an image. The activity,
 * its extras and the login come from system properties. Between steps settle lets network answers
 * and posted work arrive, so each screen has loaded before it is read.
 */
package com.easy.take;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.easy.take.user.UserServerImp;
import com.easy.take.utils.HexUtils;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app on its host: boots App, opens -Dactivity (the launcher by default) with
 * -Dextras=key=value,..., follows the activities it starts, and writes target/screen.png.
 * -Dlogin=EMAIL:PASSWORD logs in first, for the screens that need a member.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Native graphics mode makes drawing the view produce real pixels, so the written image shows
     * the screen.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // With no activity property, the launch intent of the app's own package is used instead.
        Intent intent = name.isEmpty() ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        for (String extra : System.getProperty("extras", "").split(",")) {
            // Each entry is split at its first equals sign, so a value may itself contain one;
            // entries without one are skipped and every value is put as a string.
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            Map<String, String> map = new HashMap<>();
            // The email is what comes before the first colon and the password all the rest, so a
            // password may contain colons.
            map.put("email", login.substring(0, login.indexOf(':')));
            map.put("password", login.substring(login.indexOf(':') + 1));
            // The answer callback does nothing; the login only has to take effect before the
            // activity opens, which is what settle below allows for.
            UserServerImp.getInstance().login(map.get("email"), map.get("password"), HexUtils.encrypt(map, context), (data, code) -> { });
            settle();
        }
        Activity activity = null;
        // Keeps opening whatever the current activity started until it starts nothing, so activity
        // ends as the last one reached.
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs the lifecycle up to resume and visible() attaches the window, so the
            // decor view has a size when it is drawn below.
            activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
            settle();
            System.out.println("Start: opened " + cls.getName());
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the view is drawn into it through a
        // Canvas.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which must already contain a target
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: wrote target/screen.png");
    }

    /** Lets network answers and posted work arrive for a few seconds. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 100 ms each advance both real time and the main looper's clock by 3 seconds
        // in all, so answers from background threads and posted main-thread work both get a chance
        // to run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
