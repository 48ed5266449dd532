/*
 * Robolectric tests that drive MainActivity and MoreActivity against the in-process TestServer,
 * comparing what the screens show with the server's JSON snapshot for system messages, feedback,
 * the delivery address and the side menu's settings. Each test starts signed out, usually signs up
 * through Users, then calls start, which builds MainActivity and captures the Fragment_Placeholder
 * holding the home views and the side menu. Fragments are looked up by their simple class name as
 * tag, and asynchronous loading is waited out through Screens.await. The side-menu helper row
 * reads placeholder, so start must run before it.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.TestServer;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.lidroid.xutils.http.HttpHandler;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.AppRunner;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.Screens;
import com.zentevex.zhuan.Users;
import com.zentevex.zhuan.adapter.MyPagerAdapter;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.dialog.JPushDialogHint;
import com.zentevex.zhuan.dialog.RequestCallbackDialog;
import com.zentevex.zhuan.download.DownloadService;
import com.zentevex.zhuan.fragment.AddressFragment;
import com.zentevex.zhuan.fragment.FeedbackFragmentNew;
import com.zentevex.zhuan.fragment.Fragment_Placeholder;
import com.zentevex.zhuan.fragment.IntroductionFragment;
import com.zentevex.zhuan.fragment.SystemFragment;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.utils.UtilsBtye;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.SwitchView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 30–33: system messages, feedback, delivery address, the side menu's settings. */
@RunWith(AppRunner.class)
public class MiscJobsTest {

    /**
     * Both are set by start; row reads placeholder, so a test that taps the side menu must call
     * start first.
     */
    private MainActivity main;
    private Fragment_Placeholder placeholder;

    @Before
    public void signedOut() {
        // Clearing the stored sign-in means a test never inherits the user signed in by the
        // previous test; tests that need a user sign one up themselves.
        PreferenceManager.setSign_out();
    }


    private void start(Intent intent) {
        // setup drives the activity through create, start and resume so its fragments exist before
        // the lookup below; tests without extras pass a null intent.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The tag is the fragment's simple class name, the same convention shown and gone rely on.
        placeholder = (Fragment_Placeholder) main.getSupportFragmentManager()
                .findFragmentByTag(Fragment_Placeholder.class.getSimpleName());
    }

    /** Taps a row of the side menu (its listener drops taps closer than 500 ms). */
    private View row(int position) throws InterruptedException {
        // Sleeping just past the 500 ms guard makes every tap count, even when row is called back
        // to back as in the settings test.
        Thread.sleep(520);
        ListView list = placeholder.getView().findViewById(R.id.user_list_view);
        // A row that is not laid out yet has no child view, so the adapter builds one;
        // performItemClick still passes the position, so the listener sees the intended row either
        // way.
        View view = list.getChildAt(position) != null ? list.getChildAt(position)
                : list.getAdapter().getView(position, null, list);
        list.performItemClick(view, position, position);
        Screens.await(() -> true);
        return view;
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        // Waits for the tag to appear, then casts; a fragment of another type under that tag would
        // fail the cast.
        Screens.await(() -> activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()) != null);
        return cls.cast(activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()));
    }

    private static boolean gone(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Returns the wait's result instead of asserting, so callers wrap it in assertTrue.
        return Screens.await(() -> activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()) == null);
    }

    private static void opensFeedback(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so in the feedback
        // test the intent read after this one is the one started by side-menu row 2.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FeedbackFragmentNew.class.getName(), next.getStringExtra(MoreActivity.CLASS_TAG));
    }

    private static JsonObject user(String userid) {
        // Takes a fresh snapshot on each call, so later calls see server changes such as msg_num
        // dropping to 0 once the list is opened.
        return TestServer.server.snapshot().getAsJsonObject("users").getAsJsonObject(userid);
    }

    private static ListAdapter personalList(SystemFragment system) {
        ViewPager pager = system.getView().findViewById(R.id.view_pager);
        // The tab views carry string tags; tag "1" selects pager page 1, the personal list, and
        // the assertion confirms the pager moved there.
        system.getView().findViewWithTag("1").performClick();
        assertEquals(1, pager.getCurrentItem());
        PullToRefreshListView2 list = page(system).findViewById(R.id.incom_listview2);
        // Waits for at least one row, so this helper only suits a user who has messages; the
        // empty-list test reads the page directly instead.
        Screens.await(() -> rows(list.getRefreshableView()).getCount() > 0);
        return rows(list.getRefreshableView());
    }

    /** The list's own rows, without the pull-to-refresh header and footers. */
    private static ListAdapter rows(ListView list) {
        // The pull-to-refresh view wraps the adapter in a HeaderViewListAdapter; unwrapping makes
        // counts and positions exclude its header and footers.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View page(SystemFragment system) {
        // Takes page 1's fragment from MyPagerAdapter and returns its view, the page personalList
        // selects.
        return ((MyPagerAdapter) ((ViewPager) system.getView().findViewById(R.id.view_pager)).getAdapter()).getItem(1).getView();
    }

    /** Waits for the loading dialog of a request to close. */
    private static void answered() {
        // No dialog at all also counts as answered, so this returns at once if the request never
        // showed one.
        Screens.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Every text shown under the view. */
    private static String texts(View v) {
        // Each text ends in "|", so a container holding one label reads as that label plus "|", as
        // the empty-list test expects.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Groups that are not VISIBLE add nothing; a TextView is reported whatever its visibility,
        // since it is checked first.
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static long size(File f) {
        // Adds up file lengths recursively; a missing path gives 0, because listFiles returns null
        // for it. Two 1536-byte files give 3072.
        long n = f.isFile() ? f.length() : 0;
        File[] in = f.listFiles();
        if (in != null) for (File c : in) n += size(c);
        return n;
    }

    /** The row of the list whose title is this text. */
    private static View messageRow(ListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh without a parent; the clickable ll_system_parent inside
            // it is returned, not the row root.
            View v = adapter.getView(i, null, null);
            if (title.equals(((TextView) v.findViewById(R.id.tv_system_title)).getText().toString())) {
                return v.findViewById(R.id.ll_system_parent);
            }
        }
        throw new AssertionError("no message " + title);
    }

    @Test
    public void messagesOpenFromTheHomeBarAndSideMenuClearTheBadgeAndLeadOn() throws Exception {
        // The master signs up with no inviter; its userid becomes the inviter id of the second
        // sign-up.
        UserBean master = Users.signUp(TestServer.mobile(), "");
        String uid = App.getUserInfo().getUserid();
        Users.signUp(TestServer.mobile(), uid); // the apprentice's sign-up sends the master a message
        // Switches the stored sign-in back to the master, whose messages are under test.
        App.setsign(master, true);
        start(null);
        main.OnNavigation(12, null); // the user info refresh brings msg_num
        View home = placeholder.getView();
        TextView badge = home.findViewById(R.id.actionbar_right_count_click);
        // The expected count comes from the server, so the badge must show exactly the server's
        // msg_num.
        String unread = user(uid).get("msg_num").getAsString();
        assertTrue(Screens.await(() -> badge.getVisibility() == View.VISIBLE && unread.contentEquals(badge.getText())));

        home.findViewById(R.id.actionbar_right_view_click).performClick();
        // The badge hides as soon as the bar is tapped, before the message list has loaded.
        assertEquals(View.GONE, badge.getVisibility());
        SystemFragment system = shown(main, SystemFragment.class);
        ListAdapter rows = personalList(system);
        // One row per unread message, and opening the list resets msg_num on the server to 0.
        assertEquals(Integer.parseInt(unread), rows.getCount());
        assertEquals(0, user(uid).get("msg_num").getAsInt());
        system.getView().findViewById(R.id.actionbar_right_text_click).performClick();
        opensFeedback(main);

        messageRow(rows, "欢迎加入").performClick(); // seedid 103: the make-money tab
        assertTrue(gone(main, SystemFragment.class));
        ViewPager tabs = home.findViewById(R.id.view_pager);
        assertEquals(1, tabs.getCurrentItem());

        // Side menu row 1 reopens the messages in a new SystemFragment, so the helpers run again
        // on that instance.
        row(1);
        system = shown(main, SystemFragment.class);
        messageRow(personalList(system), "新徒弟加入").performClick(); // seedid 101: the home tab
        assertTrue(gone(main, SystemFragment.class));
        assertEquals(0, tabs.getCurrentItem());
    }

    @Test
    public void aNotificationsCatidOpensItsTabAndAnEmptyListSaysSo() {
        // catid 2 selects pager page 1, the personal list, as the next assertion checks.
        start(new Intent().putExtra("catid", 2)); // signed out, the personal list is empty (200005)
        SystemFragment system = shown(main, SystemFragment.class);
        assertEquals(1, ((ViewPager) system.getView().findViewById(R.id.view_pager)).getCurrentItem());
        View empty = page(system).findViewById(R.id.empty_container);
        assertTrue(Screens.await(() -> empty.getVisibility() == View.VISIBLE));
        // Only the no_item label shows inside the empty container; any other visible text would
        // change the string.
        assertEquals(main.getString(R.string.no_item) + "|", texts(empty));
    }

    @Test
    public void feedbackPagesBackSendsAndTheAnswerLeadsToTheGuide() throws Exception {
        Users.signUp(TestServer.mobile(), "");
        String uid = App.getUserInfo().getUserid();
        // Five messages, each answered, make ten rows, which fill the newest page; the service's
        // greeting is the older eleventh row.
        for (int i = 1; i <= 5; i++) Users.post(UtilsUrl.postFeedbackMessage("反馈" + i)); // each gets an answer
        start(null);
        placeholder.getView().findViewById(R.id.home_ll6).performClick();
        opensFeedback(main);
        row(2);
        // Built from the intent side-menu row 2 started, so both home_ll6 and that row lead to the
        // feedback screen.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        FeedbackFragmentNew feedback = shown(more, FeedbackFragmentNew.class);
        PullToRefreshListView2 pull = feedback.getView().findViewById(R.id.prlv_listview);
        ListView view = pull.getRefreshableView();
        ListAdapter list = rows(view);
        assertTrue(Screens.await(() -> list.getCount() == 10)); // the newest page
        Screens.pullDown(pull); // the older line: the service's greeting
        assertTrue(Screens.await(() -> list.getCount() == 11));
        assertTrue(texts(list.getView(0, null, view)).contains("您好"));
        // Once the older page has loaded and nothing older remains, pulling is disabled.
        assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());

        EditText input = feedback.getView().findViewById(R.id.et_feedback_content);
        View send = feedback.getView().findViewById(R.id.feedback_bt);
        send.performClick(); // empty: nothing is sent
        input.setText("提现多久到账？");
        send.performClick();
        // 13 rows are the 11 from before, the question just sent and its answer; a message sent by
        // the earlier empty click would have changed this count.
        assertTrue(Screens.await(() -> list.getCount() == 13));
        assertEquals("", input.getText().toString());
        assertTrue(texts(list.getView(11, null, view)).contains("提现多久到账？"));
        long mine = 0;
        for (JsonElement f : TestServer.server.snapshot().getAsJsonArray("feedback")) {
            JsonObject o = f.getAsJsonObject();
            if (o.get("userid").getAsString().equals(uid) && o.get("admin").getAsInt() == 0) mine++;
        }
        // Six of the user's own messages: five posted before the screen opened and the one sent
        // here; rows with admin 1 are answers.
        assertEquals(6, mine);

        // Row 12 is the answer to the question sent here; tapping it leads to
        // IntroductionFragment.
        list.getView(12, null, view).findViewById(R.id.ll_feedback_layout).performClick(); // is_status 1
        shown(more, IntroductionFragment.class);
    }

    @Test
    public void aPullOnAnEmptyFeedbackListEnds() {
        String m = TestServer.mobile();
        Users.signUp(m, "");
        Users.signInElsewhere(m); // the list is refused, so it stays empty
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra(MoreActivity.CLASS_TAG, FeedbackFragmentNew.class.getName())).setup().get();
        PullToRefreshListView2 pull = shown(more, FeedbackFragmentNew.class).getView().findViewById(R.id.prlv_listview);
        assertTrue(Screens.await(() -> texts(pull).contains("点击重试")));
        Screens.pullDown(pull);
        // A pull on a list that failed to load must still end its refreshing state.
        assertTrue(Screens.await(() -> !pull.isRefreshing()));
    }

    @Test
    public void theAddressIsCheckedSavedAndFilledInAgain() throws Exception {
        Users.signUp(TestServer.mobile(), "");
        String uid = App.getUserInfo().getUserid();
        start(null);
        row(5);
        AddressFragment address = shown(main, AddressFragment.class);
        // Waits for the address request's dialog to close before the fields are filled.
        answered();
        EditText name = address.getView().findViewById(R.id.address_name);
        EditText phone = address.getView().findViewById(R.id.address_phone);
        EditText detail = address.getView().findViewById(R.id.address_address);
        View submit = address.getView().findViewById(R.id.address_submit);
        // Fields are checked in order: name, then phone, then detail; each missing one has its own
        // toast and nothing is saved.
        submit.performClick();
        assertEquals(main.getString(R.string.address_tv4), ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        submit.performClick();
        assertEquals(main.getString(R.string.address_tv5), ShadowToast.getTextOfLatestToast());
        phone.setText("13800001111");
        submit.performClick();
        assertEquals(main.getString(R.string.address_tv6), ShadowToast.getTextOfLatestToast());
        assertTrue(user(uid).get("address") == null);

        detail.setText("北京市海淀区中关村大街1号");
        submit.performClick();
        assertTrue(Screens.await(() -> "收货地址保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(gone(main, AddressFragment.class));
        // Saving the address sets the user's default_site to 1 in the app.
        assertEquals(1, App.getUserInfo().getDefault_site());
        assertEquals("北京市海淀区中关村大街1号", user(uid).getAsJsonObject("address").get("detail").getAsString());

        row(5);
        EditText again = shown(main, AddressFragment.class).getView().findViewById(R.id.address_phone);
        // Reopening the screen fills the phone back in from the saved address.
        assertTrue(Screens.await(() -> "13800001111".equals(again.getText().toString())));
    }

    @Test
    public void theSideMenuSwitchesPushChecksForUpdatesAndClearsTheCache() throws Exception {
        Users.signUp(TestServer.mobile(), "");
        // setPushOnOff toggles the flag, so calling it only when getPushOnOff is true always
        // leaves push on for the test.
        if (PreferenceManager.getPushOnOff()) PreferenceManager.setPushOnOff(); // push on
        start(null);
        SwitchView push = row(0).findViewById(R.id.iv_push_message);
        assertTrue(push.isChecked());
        push.performClick();
        JPushDialogHint hint = (JPushDialogHint) ShadowDialog.getLatestDialog();
        // This button keeps push on: the dialog closes and the switch stays checked.
        hint.findViewById(R.id.tv_dialog_confirm).performClick(); // 取消关闭
        assertFalse(hint.isShowing());
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("确认关闭", ((TextView) hint.findViewById(R.id.tv_dialog_cancel)).getText().toString());
        hint.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(hint.isShowing());
        assertFalse(push.isChecked());
        // Turning push off stops JPush itself, not just the switch.
        assertTrue(JPushInterface.isPushStopped(main));
        push.performClick(); // turning it on asks nothing
        assertFalse(hint.isShowing());
        assertTrue(push.isChecked());
        assertFalse(JPushInterface.isPushStopped(main));

        row(3);
        assertTrue(Screens.await(() -> main.getString(R.string.not_update).equals(ShadowToast.getTextOfLatestToast())));

        // A download record is added so that clearing the cache must also empty the download list.
        DownloadService.getDownloadManager().addNewDownload(main, TestServer.server.url() + "/none.apk", "misc1",
                "com.example.misc", "", "misc", false, false);
        // the download settles before the cache is measured
        assertTrue(Screens.await(() -> DownloadService.getDownloadManager().getDownloadInfo(0).getState().compareTo(HttpHandler.State.LOADING) > 0));
        File kept = new File(FileManager.appFile, "img/a.png"), cached = new File(main.getCacheDir(), "c.bin");
        kept.getParentFile().mkdirs();
        for (File f : new File[]{kept, cached}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Two 1536-byte files give at least 3072 bytes, the bound checked below; other
                // files already there can add to it.
                out.write(new byte[1536]);
            }
        }
        // Measured before clearing, so the toast must report this exact total as converted by
        // bytetoKb.
        long size = size(FileManager.appFile) + size(main.getCacheDir());
        assertTrue(size >= 3072);
        row(4);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RequestCallbackDialog);
        assertTrue(Screens.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("共清除")));
        assertEquals("共清除" + UtilsBtye.bytetoKb(size) + "缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(kept.exists() || cached.exists());
        // Clearing the cache also removed the download record added above.
        assertEquals(0, DownloadService.getDownloadManager().getDownloadInfoListCount());
    }
}
