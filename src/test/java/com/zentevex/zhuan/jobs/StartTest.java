/*
 * Drives the app through start-up and exit under Robolectric, with a signed-out user reset before
 * each test. The first test follows the splash screen until the device id reaches the test server,
 * then starts MainActivity from the splash's next intent and checks its pager tabs. The second
 * test makes the SIM absent and expects the splash to stop at the SIM dialog. The third test uses
 * the back key to close the side menu, then show a toast, then finish the activity and kill the
 * process.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.text.TextUtils;

import backend.TestServer;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.AppRunner;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.Screens;
import com.zentevex.zhuan.SplashActivity;
import com.zentevex.zhuan.dialog.RegisterDialog;
import com.zentevex.zhuan.dialog.SIMDialog;
import com.zentevex.zhuan.fragment.Fragment_Placeholder;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.sim.CTelephoneManager;
import com.zentevex.zhuan.widget.DragLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (start-up) and job 34 (exit). */
@RunWith(AppRunner.class)
public class StartTest {

    /**
     * JUnit runs this before every test, so each test starts from the state that setSign_out
     * leaves.
     */
    @Before
    public void signedOut() {
        PreferenceManager.setSign_out();
    }

    @Test
    public void splashLeadsToTheMainScreenWithTheDeviceRegistered() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The device id is filled in asynchronously, so the test polls until it is non-empty; if
        // await returns false, the test fails here.
        assertTrue(Screens.await(() -> !TextUtils.isEmpty(App.getDevice_id())));
        // Registration counts only if the id the app stored appears in the text of the server's
        // snapshot.
        assertTrue(TestServer.server.snapshot().toString().contains(App.getDevice_id()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building MainActivity from the splash's own intent keeps any extras the splash passed
        // along.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment_Placeholder placeholder = (Fragment_Placeholder) main.getSupportFragmentManager()
                .findFragmentByTag(Fragment_Placeholder.class.getSimpleName());
        ViewPager pager = placeholder.getView().findViewById(R.id.view_pager);
        // The pager holds 4 pages, and ts_03 selects index 2, the third page, because the index
        // starts at 0.
        assertEquals(4, pager.getAdapter().getCount());
        placeholder.getView().findViewById(R.id.ts_03).performClick();
        assertEquals(2, pager.getCurrentItem());
        placeholder.getView().findViewById(R.id.ts_01).performClick();
        // signed out, the home tab offers registration after its delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The dialog appears only once the main looper has been advanced past the home tab's
        // delay.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
    }

    @Test
    public void withNoSimReadyTheSplashStopsAtTheSimDialog() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // App.sim is read again after the SIM state changes, so the splash sees the absent SIM
        // instead of a value read earlier.
        App.sim = CTelephoneManager.getIMSInfo(context);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of main-looper time let the splash's delayed steps run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SIMDialog);
        // A null next intent shows that the splash never moved on to another screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backClosesTheSideMenuThenAsksThenExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DragLayout drag = ((Fragment_Placeholder) main.getSupportFragmentManager()
                .findFragmentByTag(Fragment_Placeholder.class.getSimpleName())).mDragLayout;
        drag.open();
        // onKeyDown is called directly, so only the activity's own back handling runs, with no
        // view dispatch.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(DragLayout.Status.Close, drag.getStatus());
        // Closing the open menu uses up the first back press without showing the exit toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        // The second press only warns; the activity keeps running until a further press.
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // The third press both finishes the activity and kills the app's own process id.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
