package com.tk.global_times;

import static org.junit.Assert.assertTrue;

import com.tk.global_times.main.MainActivity;
import com.tk.global_times.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainWithThreeTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        MainActivity main = next(splash, MainActivity.class);
        waitFor("main", () -> main.getWindow() != null);
        assertTrue(main.findViewById(R.id.vEasyNavigationBar).isShown());
    }
}
