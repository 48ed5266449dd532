/*
 * Robolectric tests of inviting apprentices: the apprentice tab's totals, sharing from
 * ShareActivity to WeChat, QQ, Moments and Qzone with server-side credit and a three-per-day cap,
 * saving the invite card, and ShareActivityNew's share-key download. pair signs up a master and a
 * pupil registered under the master's id, leaving the pupil signed in; openApprenticeTab builds
 * MainActivity on tab ts_03, and openSheet opens the sheet from that screen, so it must come after
 * openApprenticeTab. Results are checked through toasts, the started intents (drained by started)
 * and the TestServer snapshot of balances and share records. NATIVE graphics mode gives real
 * bitmap decoding, which the card width check relies on.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.TestServer;

import com.google.gson.JsonElement;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.AppRunner;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.Screens;
import com.zentevex.zhuan.Users;
import com.zentevex.zhuan.activity.ShareActivity;
import com.zentevex.zhuan.activity.ShareActivityNew;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.fragment.Fragment_Placeholder;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.wxapi.WXEntryActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19–22: apprentice stats, inviting by WeChat / QQ with the credit and the daily cap, the invite card, the share key. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
    /**
     * app is set in signedOut, main by openApprenticeTab, and master and pupil by pair.
     */
    private Application app;
    private MainActivity main;
    private String master, pupil;

    @Before
    public void signedOut() {
        PreferenceManager.setSign_out();
        // Reset along with the sign-in so that this static state does not carry from one test into
        // the next.
        App.shareDownState = null;
        app = RuntimeEnvironment.getApplication();
    }


    /** A master and the pupil who registered with the master's id; the app stays signed in as the pupil. */
    private UserBean pair() {
        UserBean m = Users.signUp(TestServer.mobile(), "");
        master = m.getItems().getUserid();
        // The master's id is the inviter id, which links the pupil to the master.
        pupil = Users.signUp(TestServer.mobile(), master).getItems().getUserid();
        return m;
    }

    private void openApprenticeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(R.id.ts_03);
    }

    private void tab(int id) {
        ((Fragment_Placeholder) main.getSupportFragmentManager().findFragmentByTag(Fragment_Placeholder.class.getSimpleName()))
                .getView().findViewById(id).performClick();
        // idleFor advances the main looper's clock by a second so the pager's scroll settles
        // before the tab's views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager's scroll
    }

    /** appren_bt2 opens the share sheet, which loads its links. */
    private ShareActivity openSheet() {
        main.findViewById(R.id.appren_bt2).performClick();
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, started(ShareActivity.class.getName())).setup().get();
        assertEquals(3, ShareActivity.shareType);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The progress overlay is gone once the sheet's links have loaded.
        assertTrue(Screens.await(() -> sheet.findViewById(R.id.ll_progress_container).getVisibility() == View.GONE));
        return sheet;
    }

    /** The next started activity of that class name (others started meanwhile are skipped), or null. */
    private Intent started(String cls) {
        // Each getNextStartedActivity call removes an intent, so the skipped ones are lost to
        // later calls; the loop ends when the queue returns null.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registered with the shadow package manager, so the app's checks for an installed package
        // find it.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private int shares(String userid, int channel) {
        int n = 0;
        for (JsonElement s : TestServer.server.snapshot().getAsJsonArray("shares")) {
            // Counts share records by user and channel; as these tests check them, WeChat is 2, QQ
            // 5, Moments 1 and Qzone 4.
            if (s.getAsJsonObject().get("userid").getAsString().equals(userid) && s.getAsJsonObject().get("channel").getAsInt() == channel) n++;
        }
        return n;
    }

    @Test
    public void apprenticeTabShowsTheMastersApprenticesAndPlaceholdersSignedOut() {
        UserBean m = pair();
        App.setsign(m, true);
        openApprenticeTab();
        View root = main.findViewById(R.id.appren_userll).getRootView();
        // Waits for the totals to load; the master has exactly one apprentice.
        assertTrue(Screens.await(() -> "1".equals(text(root, R.id.appren_ljst))));
        assertEquals("0", text(root, R.id.appren_ljjl));
        assertEquals("0.30", text(root, R.id.appren_ljtc)); // a tenth of the pupil's sign-up bonus
        assertEquals(App.getStr(R.string.appren_id, master), ((ActionBar) ((View) main.findViewById(R.id.appren_userll)
                .getParent().getParent().getParent()).findViewById(R.id.action_bar)).getTitleText());
        assertEquals(PreferenceManager.getPupil_msg(), text(root, R.id.appren_mtv));
        assertFalse(PreferenceManager.getPupil_msg().isEmpty());

        PreferenceManager.setSign_out(); // signed out, coming back to the tab shows the placeholders
        tab(R.id.ts_01);
        tab(R.id.ts_03);
        assertEquals("0", text(root, R.id.appren_ljst));
        assertEquals("0.00", text(root, R.id.appren_ljtc));
    }

    @Test
    public void weChatInviteIsCreditedOnceAndACancelIsNot() {
        pair();
        install("com.tencent.mm");
        openApprenticeTab();
        ShareActivity sheet = openSheet();
        assertEquals(App.getStr(R.string.share_title_text2), text(sheet.getWindow().getDecorView(), R.id.sharesdk_title));
        sheet.findViewById(R.id.ll_wx).performClick();
        Intent answer = started(WXEntryActivity.class.getName());
        assertNotNull(answer);

        // A copy of the answer with wx_errCode -2 is the cancel case: a cancel toast appears and
        // the sheet stays open; the original intent is then replayed as a success.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(answer).putExtra("wx_errCode", -2)).setup();
        assertEquals(App.getStr(R.string.fenxiangquxiao), toast());
        assertFalse(sheet.isFinishing());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertEquals(App.getStr(R.string.fenxiangchenggong), toast());
        assertTrue(entry.isFinishing() && sheet.isFinishing());
        // credited on the server, then MainActivity refreshes the user
        assertTrue(Screens.await(() -> "3.10".equals(App.getUserInfo().getMoney())));
        // Only the success was credited: the pupil's balance rose from 3.00 to 3.10, and one
        // WeChat share record exists.
        assertEquals("3.10", TestServer.server.balance(pupil));
        assertEquals("3.31", TestServer.server.balance(master));
        assertEquals(1, shares(pupil, 2));
    }

    @Test
    public void qqInviteFailsWithoutQqAndIsCreditedThroughTheListener() {
        pair();
        openApprenticeTab();
        ShareActivity sheet = openSheet();
        sheet.findViewById(R.id.ll_wx).performClick();
        // Without WeChat installed the tap only toasts; QQ fails too until its package is
        // installed.
        assertEquals(App.getStr(R.string.weianzhuangzuixinban), toast());
        sheet.findViewById(R.id.ll_qq).performClick();
        // Runs the posted work that reports the QQ result before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.getStr(R.string.fenxiangshibai), toast());

        install("com.tencent.mobileqq");
        sheet.findViewById(R.id.ll_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.getStr(R.string.fenxiangchenggong), toast());
        assertTrue(sheet.isFinishing());
        assertTrue(Screens.await(() -> "3.10".equals(TestServer.server.balance(pupil))));
        assertEquals(1, shares(pupil, 5));
    }

    @Test
    public void momentsAndQzoneStopAtThreeSharesADay() {
        pair();
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        openApprenticeTab();
        PreferenceManager.setShareCountReset(); // what a new day's config does
        for (int i = 1; i <= 3; i++) {
            openSheet().findViewById(R.id.ll_wx_pyq).performClick();
            Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class.getName())).setup();
            openSheet().findViewById(R.id.ll_qzone).performClick();
            // Each round credits two shares of 0.10 from 3.00: i = 1 gives "3.20", i = 3 gives
            // "3.60".
            String expected = String.format("3.%d0", 2 * i);
            assertTrue(Screens.await(() -> expected.equals(TestServer.server.balance(pupil))));
        }
        openSheet().findViewById(R.id.ll_wx_pyq).performClick();
        assertEquals("每日分享最多3次", toast());
        // The fourth Moments share is refused before WeChat is started, so no entry intent is
        // queued.
        assertNull(started(WXEntryActivity.class.getName()));
        // Clears the earlier toast so the Qzone check cannot pass on it.
        ShadowToast.reset();
        openSheet().findViewById(R.id.ll_qzone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("每日分享最多3次", toast());
        assertEquals(3, shares(pupil, 1));
        assertEquals(3, shares(pupil, 4));
        // Refused shares leave no record and no credit, so the balance stays at 3.60.
        assertEquals("3.60", TestServer.server.balance(pupil));
    }

    @Test
    public void inviteCardIsSavedAndScannedAndAFailedSaveSaysSo() throws Exception {
        pair();
        openApprenticeTab();
        ShareActivity sheet = openSheet();
        sheet.findViewById(R.id.ll_share_tupian).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The card's invite text carries the signed-in pupil's id.
        assertEquals("注册时填写邀请 ID : " + pupil + " 领取3元 !", text(pop.getContentView(), R.id.tv_write_id));
        pop.getContentView().findViewById(R.id.tv_pop_save).performClick();
        assertTrue(Screens.await(() -> toast() != null && toast().startsWith("图片保存至目录:")));
        // The saved file's path is read back from the toast text.
        File card = new File(toast().substring("图片保存至目录:".length()));
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.apprentice_card).getWidth(),
                BitmapFactory.decodeByteArray(Files.readAllBytes(card.toPath()), 0, (int) card.length()).getWidth());
        assertFalse(pop.isShowing());
        // The last broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(Uri.fromFile(card), scan.getData());

        // Replacing the pictures folder with a plain file makes the next save fail.
        File pictures = card.getParentFile(); // a file where the pictures folder was: the save fails
        card.delete();
        assertTrue(pictures.delete() && pictures.createNewFile());
        sheet.findViewById(R.id.ll_share_tupian).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_save).performClick();
        assertTrue(Screens.await(() -> "图片保存失败~!".equals(toast())));
        // Removes that file again.
        pictures.delete();
    }

    /** ShareActivityNew, which nothing opens, started by its intent; it loads its links. */
    private ShareActivityNew openShareKey() {
        ShareActivityNew screen = Robolectric.buildActivity(ShareActivityNew.class, new Intent(app, ShareActivityNew.class)
                .putExtra("shareTitle", "邀请").putExtra("shareUrl", UtilsUrl.getAppren())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Screens.await(() -> screen.findViewById(R.id.ll_progress_container).getVisibility() == View.GONE));
        return screen;
    }

    @Test
    public void shareKeyIsDownloadedWithRetryInstalledThenOpened() {
        Users.signUp(TestServer.mobile(), "");
        File apk = new File(FileManager.appDownload, "com.zentevex.sharekey.apk");
        // A directory at the apk's path keeps the first download from writing the file.
        assertTrue(apk.mkdirs()); // a folder in the way: the first download fails
        ShareActivityNew screen = openShareKey();
        View root = screen.getWindow().getDecorView();
        assertEquals("安装分享钥匙", text(root, R.id.tv_share_btn_down));
        screen.findViewById(R.id.ll_share_click_wx).performClick();
        // Sharing before the key is installed only prompts for installation.
        assertEquals("请安装分享钥匙", toast());

        TextView down = screen.findViewById(R.id.tv_share_btn_down);
        down.performClick();
        assertTrue(Screens.await(() -> "下载失败，点击重新下载".equals(down.getText().toString())));
        // After a failure the button is enabled again for a retry, and no partial file is left.
        assertTrue(down.isEnabled());
        assertFalse(apk.exists());
        down.performClick();
        assertTrue(Screens.await(() -> "点击安装".equals(down.getText().toString())));
        assertTrue(apk.isFile() && apk.length() > 0);
        // A successful download starts the package installer on the saved apk.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        apk.delete(); // as clearing the cache does: the next screen offers the download again
        ShareActivityNew again = openShareKey();
        assertEquals("安装分享钥匙", text(again.getWindow().getDecorView(), R.id.tv_share_btn_down));

        install("com.zentevex.sharekey");
        again.findViewById(R.id.ll_share_click_wxpyq).performClick();
        // started skips other queued intents to find the one for the share key's activity.
        Intent key = started("com.zentevex.sharekey.ShareActivityUtils");
        assertEquals("com.zentevex.sharekey", key.getComponent().getPackageName());
        assertEquals(TestServer.server.url() + UtilsUrl.getAppren(), key.getStringExtra("shareUrl"));
        // The extra's default is true, so reading false shows the Moments tap set it to false.
        assertFalse(key.getBooleanExtra("isType", true));
    }
}
