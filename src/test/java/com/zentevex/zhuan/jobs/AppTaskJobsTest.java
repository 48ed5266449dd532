/*
 * Robolectric tests cover the app-task screens. MainActivity's more tab (Fragment_Task) lists
 * entries, and tapping row 1 adds AppViewPage_Fragment, whose tabs hold AppFragment lists of apps.
 * Each row's button goes through download, install, open and reward. The fields controller and
 * main are set by moreTab or by a test and read by added and restart, which tears the activity
 * down and clears DownloadService's static manager field. Installs are faked through the shadow
 * package manager, with or without a PACKAGE_ADDED broadcast, and rewards are checked against the
 * server balance and the cached user.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.TestServer;

import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.AppRunner;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.Screens;
import com.zentevex.zhuan.SplashActivity;
import com.zentevex.zhuan.Users;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.download.DownloadInfo;
import com.zentevex.zhuan.download.DownloadService;
import com.zentevex.zhuan.download.ViewHolderDownload;
import com.zentevex.zhuan.fragment.AppFragment;
import com.zentevex.zhuan.fragment.AppViewPage_Fragment;
import com.zentevex.zhuan.fragment.Fragment_BaiduWall;
import com.zentevex.zhuan.fragment.Fragment_Task;
import com.zentevex.zhuan.fragment.IndianaViewPagerFragment;
import com.zentevex.zhuan.fragment.SystemFragment;
import com.zentevex.zhuan.fragment.user.LoginFragment;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UtilsFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16–18: app task lists, download-install-open reward, offer walls. */
@RunWith(AppRunner.class)
public class AppTaskJobsTest {
    /**
     * Kept so restart can run the activity's pause, stop and destroy steps.
     */
    private ActivityController<MainActivity> controller;
    /**
     * added searches this activity's fragment manager, so a test that builds MainActivity itself
     * must assign it before calling added.
     */
    private MainActivity main;

    @Before
    public void signedOut() {
        PreferenceManager.setSign_out();
    }

    private static String signUp() {
        return Users.signUp(TestServer.mobile(), "").getItems().getUserid();
    }

    private static void idle(long ms) {
        // Advances the main looper by ms of simulated time, running posted and delayed work that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ListView list(Fragment f, int id) {
        // The id names a PullToRefreshListView2 wrapper, and the ListView holding the rows is its
        // refreshable view.
        return ((PullToRefreshListView2) f.getView().findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView lv) {
        // Counts the wrapped adapter's items, so header and footer views added by the
        // pull-to-refresh list are not included.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    private static boolean shows(View v, String text) {
        // A hidden view ends the search of its whole subtree, so only text a user could see
        // counts.
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // Depth-first over the children of a ViewGroup. The loop condition also stops it for plain
        // views that have no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts MainActivity and opens the more tab (Fragment_Task) with its rows loaded. */
    private ListView moreTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // ts_04 is the tab that shows Fragment_Task, and a second of idling lets the fragment
        // transaction and first load run.
        main.findViewById(R.id.ts_04).performClick();
        idle(1000);
        Fragment task = null;
        // Fragment_Task is a child of the fragment tagged Fragment_Placeholder. The loop keeps the
        // last match and leaves task null if there is none.
        for (Fragment c : main.getSupportFragmentManager().findFragmentByTag("Fragment_Placeholder")
                .getChildFragmentManager().getFragments()) {
            task = c instanceof Fragment_Task ? c : task;
        }
        ListView lv = list(task, R.id.prlv_listview);
        // More than one row means the server's entries have arrived next to the local row 0.
        assertTrue(Screens.await(() -> rows(lv) > 1));
        return lv;
    }

    private void tapRow(ListView lv, int row) {
        // Adapter positions include header views. With one header, row 1 becomes position 2.
        int pos = row + lv.getHeaderViewsCount();
        // getView builds a real row view, so the item click listener gets the same kind of view a
        // tap would pass.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        idle(10);
    }

    private Fragment added(Class<?> type) {
        // The fragments are added under their simple class names. If the wait times out, the
        // lookup returns null.
        Screens.await(() -> main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()) != null);
        return main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /** Job 16's start: the more tab's row of type 1 (the server's first entry, after the local duobao row). */
    private AppViewPage_Fragment appTasks() {
        tapRow(moreTab(), 1);
        return (AppViewPage_Fragment) added(AppViewPage_Fragment.class);
    }

    /** Taps the tab of AppFragment(index) and returns its list. */
    private static ListView page(AppViewPage_Fragment f, int index) {
        // The tab views are tagged with zero-based indexes, so AppFragment index 1 is the tab
        // tagged "0".
        f.getView().findViewById(R.id.incom_csv).findViewWithTag(String.valueOf(index - 1)).performClick();
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            if (c instanceof AppFragment && c.getArguments().getInt("index") == index) {
                return list(c, R.id.incom_listview2);
            }
        }
        return null;
    }

    /** The laid-out row whose view id shows text. */
    private static View row(ListView lv, int id, String text) {
        // Waits for adapter items and then idles so the ListView lays them out; only laid-out
        // children are searched.
        Screens.await(() -> rows(lv) > 0);
        idle(100);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView tv = lv.getChildAt(i).findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    /** The button (app_xiazai_ll) of the laid-out row of app id. */
    private static View button(ListView lv, String id) {
        idle(100);
        for (int i = 0; i < lv.getChildCount(); i++) {
            Object tag = lv.getChildAt(i).getTag();
            // Each row's tag is its ViewHolderDownload, whose bean id identifies the app, so rows
            // are found by id, not position.
            if (tag instanceof ViewHolderDownload && id.equals(((ViewHolderDownload) tag).getAppListBean().getId())) {
                return lv.getChildAt(i).findViewById(R.id.app_xiazai_ll);
            }
        }
        return null;
    }

    private static String label(View button) {
        return ((TextView) button.findViewById(R.id.app_xziv)).getText().toString();
    }

    /** Taps the row's button as a user does, past ViewHolderDownloadItem's 500 ms guard. */
    private static void tap(View button) throws InterruptedException {
        // A real sleep, not looper idling, so the two taps are at least 510 ms apart.
        Thread.sleep(510);
        button.performClick();
    }

    private static boolean labelled(ListView lv, String id, int text) {
        View b = button(lv, id);
        // Compares against the string resource, so the check follows the label the code sets from
        // that resource.
        return b != null && label(b).equals(App.getStr(text));
    }

    /** The installer: the package appears in the package manager (with a launcher activity) and PACKAGE_ADDED is sent. */
    private static void install(String pkg, boolean broadcast) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(pi);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        // A launcher activity with a MAIN/LAUNCHER filter lets a launch intent resolve for the
        // installed package, which the app needs to open it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Without the broadcast, the package is present but the running app is not told, as if
        // installed while the app was not running.
        if (broadcast) {
            app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            idle(10);
        }
    }

    /** Process death: the download manager is read again from its database, as in a new process. */
    private void restart() throws Exception {
        // Destroys the activity so the next MainActivity starts the way it would in a new process.
        controller.pause().stop().destroy();
        Field f = DownloadService.class.getDeclaredField("DOWNLOAD_MANAGER");
        f.setAccessible(true);
        // Nulls the static download manager so the next access cannot reuse the one held in
        // memory.
        f.set(null, null);
    }

    @Test
    public void appTaskListsHideInstalledAppsAndShowTheirEnds() throws Exception {
        signUp();
        // The reader package is installed before the list loads, and tab 1 then holds exactly two
        // rows, ids 11 and 12.
        install("com.example.reader", false);
        AppViewPage_Fragment f = appTasks();
        ListView trial = page(f, 1);
        assertTrue(Screens.await(() -> rows(trial) == 2));
        assertNotNull(button(trial, "11"));
        assertNotNull(button(trial, "12"));
        assertEquals("下载", label(button(trial, "11")));
        // pulled up to the end: page 2 answers 200001
        assertTrue(Screens.await(() -> shows(trial, App.getStr(R.string.no_app))));

        page(f, 2);
        // The second tab shows this text for a signed-in user.
        assertTrue(Screens.await(() -> shows(f.getView(), "完成体验任务后开放...")));
    }

    @Test
    public void downloadInstallOpenCreditsTheRewardOnce() throws Exception {
        String userid = signUp();
        // The starting balance is read so the reward can be checked as an exact difference.
        double before = Double.parseDouble(TestServer.server.balance(userid));
        ListView trial = page(appTasks(), 1);
        assertTrue(Screens.await(() -> button(trial, "11") != null));
        View b = button(trial, "11");
        tap(b);
        assertEquals("暂停", label(b));
        // The install label appears only after the download finishes. The bar is then full and the
        // recorded progress equals the file's length.
        assertTrue(Screens.await(() -> labelled(trial, "11", R.string.anzhuang)));
        DownloadInfo info = DownloadService.getDownloadManager().getDownloadInfo("11");
        File apk = new File(info.getFileSavePath());
        ProgressBar pb = button(trial, "11").findViewById(R.id.app_xiazai_pb);
        assertEquals(pb.getMax(), pb.getProgress());
        assertEquals(apk.length(), info.getProgress());
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // On completion the app starts the installer with an ACTION_VIEW intent for the saved
        // file.
        assertEquals(Uri.fromFile(apk), installer.getData());

        // The broadcast leads the app to launch the package, delete the download record and credit
        // 5 on the server.
        install("com.example.ledger", true);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.example.ledger", opened.getComponent().getPackageName());
        assertNull(DownloadService.getDownloadManager().getDownloadInfo("11"));
        assertTrue(Screens.await(() -> String.format("%.2f", before + 5).equals(TestServer.server.balance(userid))));
        // The app id is queued in the preference list that the next start uses to confirm the
        // install again.
        assertTrue(PreferenceManager.getPager(app()).contains("11"));
        // the lists reload: the trial is gone from tab 1
        idle(1000);
        assertTrue(Screens.await(() -> rows(trial) == 2 && button(trial, "11") == null));
        // 122 seconds of simulated time let the periodic user refresh bring the cached money up to
        // the new balance.
        idle(122 * 1000);
        assertTrue(Screens.await(() -> String.format("%.2f", before + 5).equals(App.getUserInfo().getMoney())));

        // the next start confirms the queued install again (no second credit); its 102 message opens the app tasks
        restart();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("catid", 2)).setup();
        main = controller.get();
        ListView msgs = null;
        for (Fragment c : added(SystemFragment.class).getChildFragmentManager().getFragments()) {
            msgs = c.getArguments().getInt("index") == 3 ? list(c, R.id.incom_listview2) : msgs;
        }
        View msg = row(msgs, R.id.tv_system_title, "体验奖励");
        assertNotNull(msg);
        msg.findViewById(R.id.ll_system_parent).performClick();
        ListView follow = page((AppViewPage_Fragment) added(AppViewPage_Fragment.class), 2);
        // On start the queued id is confirmed and removed, and the balance stays at before + 5, so
        // the server does not credit it twice.
        assertTrue(Screens.await(() -> PreferenceManager.getPager(app()).isEmpty()));
        assertEquals(String.format("%.2f", before + 5), TestServer.server.balance(userid));
        assertTrue(Screens.await(() -> labelled(follow, "11", R.string.weiwancheng)));
        tap(button(follow, "11"));
        assertEquals("com.example.ledger", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(Screens.await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        // Opening the app from the follow-up tab claims 0.5 more, bringing the balance to before +
        // 5.5, after which the row shows the next-day label.
        assertEquals(String.format("%.2f", before + 5.5), TestServer.server.balance(userid));
        assertTrue(Screens.await(() -> labelled(follow, "11", R.string.mingriqi)));
    }

    @Test
    public void pauseAndResumeKeepTheRecordAcrossARestart() throws Exception {
        signUp();
        ListView trial = page(appTasks(), 1);
        assertTrue(Screens.await(() -> button(trial, "12") != null));
        View b = button(trial, "12");
        tap(b);
        assertEquals("暂停", label(b));
        tap(b);
        // The second tap pauses the download, and the record with its paused state must survive
        // the restart below.
        assertEquals("继续", label(b));

        restart();
        ListView again = page(appTasks(), 1);
        assertTrue(Screens.await(() -> labelled(again, "12", R.string.jixu)));
        tap(button(again, "12"));
        assertTrue(Screens.await(() -> labelled(again, "12", R.string.anzhuang)));
        DownloadInfo info = DownloadService.getDownloadManager().getDownloadInfo("12");
        // Resuming after the restart finishes the download: the file on disk has the length
        // recorded for it.
        assertEquals(new File(info.getFileSavePath()).length(), info.getFileLength());

        // installed while the app was not running: the next start re-checks the record
        install("com.example.weather", false);
        restart();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The record shows the package installed on the next start even though no broadcast was
        // sent.
        assertTrue(DownloadService.getDownloadManager().getDownloadInfo("12").isIsanzhuang());
    }

    @Test
    public void signedOutTheDownloadOffersSignInOrGoingOn() throws Exception {
        // the screen as its starts add it (signed out, only the sign-in gate stands before them)
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Adds the screen directly, since only the sign-in gate stops a signed-out user from
        // reaching it.
        UtilsFragment.newInstance().addFragment(main, AppViewPage_Fragment.instance(), true);
        AppViewPage_Fragment f = (AppViewPage_Fragment) added(AppViewPage_Fragment.class);
        ListView trial = page(f, 1);
        assertTrue(Screens.await(() -> button(trial, "13") != null));

        tap(button(trial, "13"));
        DialogSystem dialog = (DialogSystem) ShadowDialog.getLatestDialog();
        assertEquals("登录体验", dialog.getDelete_queding().getText().toString());
        // The confirm button asks for a sign-in and starts MoreActivity with LoginFragment.
        dialog.getDelete_queding().performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), login.getStringExtra(MoreActivity.CLASS_TAG));

        tap(button(trial, "13"));
        dialog = (DialogSystem) ShadowDialog.getLatestDialog();
        assertEquals("直接体验", dialog.getDelete_quxiao().getText().toString());
        // The other button downloads without signing in, so the row reaches the install label.
        dialog.getDelete_quxiao().performClick();
        assertTrue(Screens.await(() -> labelled(trial, "13", R.string.anzhuang)));

        page(f, 2);
        assertTrue(Screens.await(() -> shows(f.getView(), "登录后显示追加任务...")));
        // Opening the second tab while signed out shows the sign-in text and also starts the login
        // screen.
        assertEquals(LoginFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra(MoreActivity.CLASS_TAG));
    }

    @Test
    public void moreTabOpensEachOfferWallForTheUser() throws Exception {
        String userid = signUp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // SplashActivity initialises an offer-wall SDK for the signed-up user, which logs this
        // line under the "Stub" tag.
        assertTrue(ShadowLog.getLogsForTag("Stub").stream().anyMatch(l -> l.msg.equals("DOW init user " + userid)));

        ListView lv = moreTab();
        // Twelve rows: row 0 opens IndianaViewPagerFragment, row 1 the app tasks, and rows 2 to 11
        // the ten offer walls.
        assertEquals(12, rows(lv));
        tapRow(lv, 0);
        assertNotNull(added(IndianaViewPagerFragment.class));
        for (int row = 2; row <= 11; row++) {
            tapRow(lv, row);
        }
        assertNotNull(added(Fragment_BaiduWall.class));
        long walls = ShadowLog.getLogsForTag("Stub").stream()
                .filter(l -> l.msg.endsWith(" user " + userid + ": no wall available")).count();
        // Each of the ten wall rows logs that no wall is available for this user, so the count is
        // exactly 10.
        assertEquals(10, walls);
    }
}
