package testsupport;

import android.app.Activity;
import android.app.Application;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import unnamed.AppSettings;

/**
 * The start command (README): starts the app from its launcher under Robolectric, with the stand-in server, then
 * prints the texts of the screen in front and writes its PNG to target/screen.png. Not a test: surefire's default
 * includes don't match it; README's start command names it. Settings: -Dstart.firstLaunch=false (a later launch),
 * -Dstart.tv=true (a later launch with TV mode stored).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if ("false".equals(System.getProperty("start.firstLaunch"))) {
            AppSettings.getInstance(app).setFirstLaunch(app, false);
        }
        if ("true".equals(System.getProperty("start.tv"))) {
            AppSettings.getInstance(app).setFirstLaunch(app, false);
            AppSettings.getInstance(app).setChooseTypeScreen(app, true);
        }
        Activity activity = AppDriver.launch();
        System.out.println("== Screen: " + activity.getClass().getName());
        for (String text : AppDriver.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        File png = AppDriver.screenshot(activity, new File("target/screen.png"));
        System.out.println("== PNG: " + png.getAbsolutePath());
    }
}
