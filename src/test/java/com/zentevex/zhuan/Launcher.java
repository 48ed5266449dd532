package com.zentevex.zhuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host's part only. Launches SplashActivity as a launcher does, follows the
 * activities it starts to the main screen, and saves a screenshot of each in target/screens.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("replacement server at " + TestServer.server.url());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 1; activity != null; i++) {
            final Activity shown = activity;
            Screens.await(() -> shadowOf(shown.getApplication()).peekNextStartedActivity() != null);
            System.out.println("screen " + i + ": " + shown.getClass().getSimpleName() + " -> "
                    + Screens.shot(shown, i + "-" + shown.getClass().getSimpleName()));
            Intent next = shadowOf(shown.getApplication()).getNextStartedActivity();
            activity = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("device registered as " + App.getDevice_id());
    }
}
