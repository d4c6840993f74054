package com.tk.global_times;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The README's start command, mvn -B test -Dtest=StartApp (not part of the test suite): starts the backend stand-in,
 * launches the app from its launcher, prints the texts each screen shows and writes a PNG of each to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pictureOf(splash);
        show("1-splash", splash.getWindow().getDecorView());
        MainActivity main = next(splash, MainActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("2-privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.vYes).performClick();
        Dialog notify = ShadowDialog.getLatestDialog();
        show("3-notifications", notify.getWindow().getDecorView());
        notify.findViewById(R.id.vLeft).performClick();
        String[] tabs = {"Home", "Video", "Me"};
        for (int i = 0; i < tabs.length; i++) {
            StartTest.tab(main, tabs[i]).performClick();
            settle(2000);
            show((4 + i) + "-" + tabs[i].toLowerCase(), main.getWindow().getDecorView());
        }
        // The next start shows the promo the first one fetched from the server.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pictureOf(again);
        show("7-splash-promo", again.getWindow().getDecorView());
    }

    private static void pictureOf(Activity splash) {
        waitFor("splash picture", () -> ((ImageView) splash.findViewById(R.id.vSplashImage)).getDrawable() != null);
    }

    /** Runs the main looper for a while (without moving its clock), letting requests and pictures arrive. */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    private static void show(String name, View root) throws IOException {
        settle(300);
        System.out.println("== " + name);
        for (TextView t : StartTest.shownTexts(root, new ArrayList<>())) {
            System.out.println("   " + t.getText().toString().replace('\n', ' '));
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
    }
}
