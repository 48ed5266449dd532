/*
 * Drives the duobao screens against TestServer under Robolectric, with native graphics and a
 * paused Choreographer, so frames and countdowns move only when the helpers move the looper clock.
 * rich creates funded users through the app's own HTTP requests (post, login). stage and codes
 * read the server's stages straight from its snapshot. tap, click and until drive the UI,
 * alternating looper idles with real sleeps so work off the main thread can post back. The
 * draw-delay property makes the server draw a sold-out stage 4 s later; drawn waits out that real
 * time, then moves the shadow clock so the app's countdowns expire.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.TestServer;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.AppRunner;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.Screens;
import com.zentevex.zhuan.Users;
import com.zentevex.zhuan.adapter.MyPagerAdapter;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.dialog.IndianaDialog;
import com.zentevex.zhuan.dialog.IndianaInfoDialog;
import com.zentevex.zhuan.fragment.AddressFragment;
import com.zentevex.zhuan.fragment.AppViewPage_Fragment;
import com.zentevex.zhuan.fragment.ComputationalDetailsFragment;
import com.zentevex.zhuan.fragment.FragmentWeb;
import com.zentevex.zhuan.fragment.IndianaInfoFragment;
import com.zentevex.zhuan.fragment.IndianaPastFragment;
import com.zentevex.zhuan.fragment.IndianaTaskFragment;
import com.zentevex.zhuan.fragment.IndianaViewPagerFragment;
import com.zentevex.zhuan.fragment.ThesunFragment;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsJson;
import com.zentevex.zhuan.utils.UtilsShare;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.CountdownView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Jobs 23–27: the duobao (one-yuan lottery) lists, detail and buy, draw details, prize show, free coins. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuobaoJobsTest {

    /**
     * Set by start; goods, shown and the tab checks all work on this activity.
     */
    private MainActivity main;

    @Before
    public void signedOut() {
        PreferenceManager.setSign_out();
        // Read by the test server: a sold-out stage is drawn 4000 ms later, which drawn waits out
        // in real time.
        System.setProperty("zhuan.server.drawDelayMs", "4000");
        // frames only when the test moves the clock: each frame moves it on by itself, and a countdown would run out at once
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void restore() {
        // Cleared after each test so other test classes get the server's default draw timing.
        System.clearProperty("zhuan.server.drawDelayMs");
        idle(100); // the pending frame, whose layout barrier would hold the next test's answers back
        // Unpaused so later test classes get frames on their own again.
        ShadowChoreographer.setPaused(false);
    }


    /** Users.post waiting a frame at a time (a pending layout holds answers back until the next frame). */
    private static String post(Map<String, TreeMap<String, String>> request) {
        // A one-slot array, since the callbacks can only change effectively final locals; null
        // means no answer yet.
        String[] answer = new String[1];
        // Sends one request per url key; the wait below ends on whichever answer arrives first.
        for (String url : request.keySet()) {
            HttpManager.postString(request.get(url), url, new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    answer[0] = response;
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // An error answer becomes "" so the wait still ends; callers then see an empty
                    // answer instead of hanging until the timeout.
                    answer[0] = "";
                }
            });
        }
        // Returns null if no answer comes within until's limit of about 10 s.
        until(() -> answer[0] != null);
        return answer[0];
    }

    private static void login(String mobile) {
        // Signs in through the app's own login request, using the shared test password.
        String answer = post(UtilsUrl.postPhone(0, mobile, null, Users.PASSWORD, null, 0));
        UserBean b = UtilsJson.getObject(answer, UserBean.class);
        assertTrue(answer, b != null && b.isSuccess());
        // App.setsign stores the parsed user as signed in, so later requests carry this user's
        // session.
        App.setsign(b, true);
    }

    /** A new user, signed in, with 10 duobao coins from two newbie tasks: an apprentice (+5) and a share (+5). */
    private static String rich() {
        String m = TestServer.mobile();
        // Signs up the new user m, who becomes the current user.
        Users.signUp(m, "");
        // A second user is signed up with m's id, which per the doc comment earns m the apprentice
        // task's 5 coins.
        Users.signUp(TestServer.mobile(), App.getUserInfo().getUserid());
        login(m);
        // The share type fields are set before posting, so the server counts the share and adds 5
        // more coins.
        UtilsShare.Share_TYPE2 = "-1";
        App.Share_TYPE = 2;
        post(UtilsUrl.postshare());
        // Signs in again so the user info held by the app shows the coins from both tasks.
        login(m);
        return m;
    }

    /** The server's stage num of goods gid, or its open stage when num is null. */
    private static JsonObject stage(String gid, String num) {
        for (JsonElement e : TestServer.server.snapshot().getAsJsonArray("stages")) {
            JsonObject s = e.getAsJsonObject();
            // With num null the match is status 1, the open stage; otherwise the stage number must
            // match. Returns null if nothing matches.
            if (s.get("gid").getAsString().equals(gid) && (num == null ? s.get("status").getAsInt() == 1 : s.get("num").getAsString().equals(num))) return s;
        }
        return null;
    }

    /** The signed-in user buys the rest of goods gid's open stage (set-up, the app's request); the server draws 4 s later. */
    private static String buyRest(String gid) {
        JsonObject s = stage(gid, null);
        // sold maps each code sold to its buyer's id, so the rest is max minus sold.size(); for
        // example max 10 with 5 sold buys "5".
        post(UtilsUrl.postSubmit(String.valueOf(s.get("max").getAsInt() - s.getAsJsonObject("sold").size()), gid, s.get("num").getAsString()));
        return s.get("num").getAsString();
    }

    /** Waits (real time) for the stage's draw time, then lets the app's countdowns (looper clock) run out. */
    private static void drawn(String gid, String num) throws InterruptedException {
        // Real time until the draw, plus a 100 ms margin; if the draw time has already passed,
        // there is no sleep.
        long wait = stage(gid, num).get("prize_time").getAsLong() - new Date().getTime() + 100;
        if (wait > 0) Thread.sleep(wait);
        // Moves the shadow clock on by 5 s so the app's countdowns reach zero, then idles the
        // looper to run their callbacks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int codes(JsonObject s, String uid) {
        int n = 0;
        // Counts the sold codes whose buyer is uid.
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("sold").entrySet()) if (e.getValue().getAsString().equals(uid)) n++;
        return n;
    }

    /** Runs the main looper a frame (16 ms) at a time until the condition holds, at most about 10 s. */
    private static boolean until(BooleanSupplier c) {
        // Up to 500 rounds of 16 ms of looper time plus 20 ms of real sleep, about 10 s real in
        // all; the condition is checked after each idle.
        for (int i = 0; i < 500; i++) {
            idle(16);
            if (c.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Static, so the tap spacing also holds across tests in the same JVM.
     */
    private static long lastTap;

    /** A tap, at least 510 ms after the last one: the app's fast-click guards drop closer taps. */
    private static void tap(View v) {
        idle(100);
        // For example, a last tap at 1000 ms with the time now 1300 ms gives a sleep of 210 ms.
        long gap = lastTap + 510 - System.currentTimeMillis();
        if (gap > 0) {
            try {
                Thread.sleep(gap);
            } catch (InterruptedException e) {
                return;
            }
        }
        lastTap = System.currentTimeMillis();
        v.performClick();
        // A condition that is always true runs exactly one frame plus a short sleep, so the tap's
        // first effects are processed.
        until(() -> true);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String texts(View v) {
        // Each TextView's text is followed by "|", depth first, so assertions can match adjacent
        // fields such as a title followed by its progress.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static TextView find(View v, String text) {
        // Returns the first TextView, depth first, whose text contains the text, or null if there
        // is none.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the view (row, cell) that holds the text and listens for taps. */
    private static void click(View root, String text) {
        assertTrue(text, until(() -> find(root, text) != null));
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls, T not) {
        // The fragment must differ from not, so an older instance under the same tag is never
        // taken, and it must already have a view.
        assertTrue(cls.getSimpleName(), until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
            return f != null && f != not && f.getView() != null;
        }));
        // Extra looper time after the fragment appears, before its view is used.
        idle(400);
        return cls.cast(activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()));
    }

    private static void toast(String text) {
        assertTrue(text, until(() -> text.equals(ShadowToast.getTextOfLatestToast())));
        // Reset after a match, so a later check for the same text cannot pass on this toast.
        ShadowToast.reset();
    }

    private static DialogSystem ask(String content) {
        // Waits until the latest dialog is a DialogSystem with exactly this content.
        assertTrue(content, until(() -> ShadowDialog.getLatestDialog() instanceof DialogSystem
                && content.equals(((DialogSystem) ShadowDialog.getLatestDialog()).getContent())));
        return (DialogSystem) ShadowDialog.getLatestDialog();
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home screen's duobao entry exists.
        assertTrue(until(() -> main.findViewById(R.id.home_ll2) != null));
    }

    /** The duobao screen, opened from the home tab. */
    private IndianaViewPagerFragment duobao() {
        start();
        tap(main.findViewById(R.id.home_ll2));
        return shown(main, IndianaViewPagerFragment.class, null);
    }

    private static View page(IndianaViewPagerFragment f, int i) {
        ViewPager vp = f.getView().findViewById(R.id.vPager);
        // false switches without a smooth scroll; the frame that follows lets the page settle
        // before its view is read.
        vp.setCurrentItem(i, false);
        until(() -> true);
        return ((MyPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /** The detail of a goods, opened from the goods grid. */
    private IndianaInfoFragment goods(IndianaViewPagerFragment f, String title) {
        // The detail already shown, if any, so shown waits for a new instance instead of returning
        // this one.
        IndianaInfoFragment old = (IndianaInfoFragment) main.getSupportFragmentManager().findFragmentByTag("IndianaInfoFragment");
        click(page(f, 0), title);
        return loaded(shown(main, IndianaInfoFragment.class, old));
    }

    private static IndianaInfoFragment loaded(IndianaInfoFragment d) {
        // A non-empty name means the detail's data has arrived.
        assertTrue(until(() -> text(d.getView(), R.id.indiana_info_name).length() > 0));
        return d;
    }

    /** 参与: the count dialog, its + pressed n times; returns the dialog's view. */
    private static View buy(IndianaInfoFragment d, int n) {
        tap(d.getView().findViewById(R.id.indiana_info_canyu));
        // The count dialog is the latest dialog; + is found in its window's decor view.
        View dlg = ((IndianaDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), plus = dlg.findViewById(R.id.number_jia);
        for (int i = 0; i < n; i++) {
            long t = SystemClock.uptimeMillis();
            // Each press is a raw DOWN and UP touch at (5, 5), 50 ms apart, followed by 120 ms of
            // looper time.
            plus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            plus.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            idle(120);
        }
        // The count starts at 1 for a funded user, so 4 presses show 5; it is capped by coins and
        // codes left.
        return dlg;
    }

    @Test
    public void listsShowGoodsResultsCountdownAndMyRecords() throws Exception {
        rich();
        // The first rich user buys 5 codes of goods 1's open stage.
        post(UtilsUrl.postSubmit("5", "1", stage("1", null).get("num").getAsString()));
        rich(); // buys 2 codes of goods 3, and later the other 5 of the stage
        String uid = App.getUserInfo().getUserid();
        // The second user, now signed in, buys 2 codes of goods 3.
        post(UtilsUrl.postSubmit("2", "3", stage("3", null).get("num").getAsString()));
        IndianaViewPagerFragment f = duobao();
        // 10 coins minus the 2 just spent leaves 8.
        assertEquals("我的夺宝币：8", text(f.getView(), R.id.indiana_tv));
        View grid = page(f, 0);
        assertTrue(until(() -> texts(grid).contains("30元购物卡|开奖进度：")));
        String g = texts(grid);
        // Goods 1 shows 5/10 from the first user's purchase.
        assertTrue(g, g.contains("10元话费|开奖进度：5/10|") && g.contains("蓝牙耳机|开奖进度：") && g.contains("/30|"));

        // The second user buys goods 1's remaining 5 codes, which sells out the stage and starts
        // its draw.
        String num = buyRest("1");
        View results = page(f, 1);
        assertTrue(until(() -> texts(results).contains("第" + num + "期10元话费")));
        // The result row is the parent of the stage's title text.
        View row = (View) find(results, "第" + num + "期10元话费").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_ll1).getVisibility()); // counting down
        drawn("1", num);
        // After the draw the row switches from the countdown to the result view.
        assertTrue(until(() -> row.findViewById(R.id.list_item_ll2).getVisibility() == View.VISIBLE));
        JsonObject s = stage("1", num);
        // Status 3 marks a drawn stage; winner and lucky number must match the server's record.
        assertEquals(3, s.get("status").getAsInt());
        assertEquals("获奖者ID：" + s.get("winner").getAsString(), text(row, R.id.list_item_winner));
        assertEquals("幸运号码：" + s.get("prize_num").getAsString(), text(row, R.id.list_item_lucky_number));

        // Page 3 lists the signed-in user's own records: both the 2 codes of goods 3 and the 5 of
        // goods 1.
        View mine = page(f, 3);
        assertTrue(until(() -> texts(mine).contains("30元购物卡")));
        String m = texts(mine);
        assertTrue(m, m.contains("第" + num + "期10元话费") && m.contains("本期参与：2人次") && m.contains("本期参与：5人次"));
        // 10 - 2 - 5 leaves 3 coins.
        assertEquals(3, TestServer.server.drawNum(uid));
    }

    @Test
    public void buyCodesUntilTheStageIsDrawn() throws Exception {
        // x is created last, so x is the signed-in user.
        String y = rich(), x = rich();
        String xid = TestServer.server.userid(x), yid = TestServer.server.userid(y), num = stage("1", null).get("num").getAsString();
        IndianaViewPagerFragment f = duobao();
        IndianaInfoFragment d = goods(f, "10元话费");
        View top = d.getView();
        // The stage starts empty, at 0 of 10.
        assertEquals("开奖进度：0/10", text(top, R.id.indiana_info_jd));
        View dlg = buy(d, 4);
        assertEquals("5", text(dlg, R.id.number_tv));
        tap(dlg.findViewById(R.id.indiana_dialog_bt));
        toast("参与成功~！");
        assertEquals("我的夺宝号码(5)", text(top, R.id.indianatop_canyu_tv));
        // 10 coins minus 5 leaves 5, both in the app's user info and on the server.
        assertEquals(5, App.getUserInfo().getDraw_num());
        assertEquals(5, TestServer.server.drawNum(xid));
        assertEquals("我的夺宝币：5", text(f.getView(), R.id.indiana_tv));

        // meanwhile the other user buys 3 of the 5 left: x's 5 more get the remainder offered
        login(y);
        // y buys 3, so 8 of 10 are sold and 2 remain.
        post(UtilsUrl.postSubmit("3", "1", num));
        login(x);
        dlg = buy(d, 9);
        assertEquals("5", text(dlg, R.id.number_tv)); // min(5 left as the screen knows, 5 coins)
        tap(dlg.findViewById(R.id.indiana_dialog_bt));
        // The server answers that only 2 codes remain and asks whether to take them.
        DialogSystem rest = ask("本期商品剩余夺宝次数仅剩2次 ");
        // The detail has reloaded with the new progress of 8/10.
        assertEquals("开奖进度：8/10", text(top, R.id.indiana_info_jd));
        // Confirming buys the remaining 2, which sells out the stage; the screen then shows the
        // next stage and its countdown.
        tap(rest.getDelete_queding());
        toast("参与成功~！");
        assertTrue(until(() -> "新一期正在火热进行中".equals(text(top, R.id.indiana_info_tv))));
        assertEquals("揭晓倒计时", text(top, R.id.info_lucky_tv));
        drawn("1", num);
        assertTrue(until(() -> "幸运号码".equals(text(top, R.id.info_lucky_tv))));
        JsonObject s = stage("1", num);
        String winner = s.get("winner").getAsString();
        assertEquals(3, s.get("status").getAsInt());
        // The winner is the buyer of the code equal to prize_num.
        assertEquals(winner, s.getAsJsonObject("sold").get(s.get("prize_num").getAsString()).getAsString());
        assertEquals(s.get("prize_num").getAsString(), text(top, R.id.infi_lucky));
        assertEquals("获奖者ID：" + winner, text(top, R.id.info_winning_id));
        // x holds 5 + 2 = 7 codes and 10 - 7 = 3 coins; y holds 3 codes and 7 coins.
        assertEquals(7, codes(s, xid));
        assertEquals(3, codes(s, yid));
        assertEquals(3, TestServer.server.drawNum(xid));
        assertEquals(7, TestServer.server.drawNum(yid));

        ListView lv = ((PullToRefreshListView2) top.findViewById(R.id.incom_listview)).getRefreshableView();
        lv.setSelection(lv.getCount() - 1); // the records load when the list's end comes into view
        ListAdapter records = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Three purchase records: x's 5, y's 3 and x's 2.
        assertTrue(until(() -> records.getCount() == 3));
        String r = texts(records.getView(0, null, lv)) + texts(records.getView(1, null, lv));
        // Newest first, so x's 2 come before y's 3.
        assertTrue(r, r.matches(".*" + xid + ".*2人次.*" + yid + ".*3人次.*")); // newest first
    }

    @Test
    public void aRefusedReloadKeepsTheDetailItsButtonsUse() {
        String m = rich();
        IndianaInfoFragment d = goods(duobao(), "10元话费");
        // Signing in elsewhere ends this session, so the refresh below is refused.
        Users.signInElsewhere(m);
        Screens.pullDown(d.getView().findViewById(R.id.incom_listview));
        toast("您的账号已在其他设备登录，请重新登录");
        tap(d.getView().findViewById(R.id.indiana_info_canyu));
        // The participate button still opens the count dialog from the detail loaded before the
        // refusal.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof IndianaDialog));
    }

    @Test
    public void countdownsShowTheTimeLeftInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        CountdownView cv = new CountdownView(RuntimeEnvironment.getApplication());
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // +05:30
            cv.setstart(0, 0, true); // a draw time already past: nothing left
            assertEquals("00:00:00", cv.getText().toString());
        } finally {
            // Stops the countdown in finally, so its timer does not keep running after the zone is
            // restored.
            cv.setstop();
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aStageSoldOutMeanwhileOffersTheLatestStage() {
        String y = rich(), x = rich();
        IndianaInfoFragment d = goods(duobao(), "10元话费");
        login(y);
        // y takes every code left in the stage while x's detail is still open on it.
        String num = buyRest("1");
        login(x);
        // x submits the dialog without presses, on a stage that is already sold out.
        tap(buy(d, 0).findViewById(R.id.indiana_dialog_bt));
        tap(ask("本期商品已开奖\n是否在最新一期购买？").getDelete_queding());
        // Confirming opens the latest stage's detail, a new instance in place of d.
        IndianaInfoFragment latest = loaded(shown(main, IndianaInfoFragment.class, d));
        // The latest stage number is one more than the sold-out one.
        assertTrue(text(latest.getView(), R.id.indiana_info_name).startsWith("第" + (Integer.parseInt(num) + 1) + "期10元话费"));
        // x still has all 10 coins: going to the latest stage buys nothing.
        assertEquals(10, TestServer.server.drawNum(TestServer.server.userid(x)));
    }

    @Test
    public void buyChecksCountAddressAndSession() {
        String r = rich();
        // The newly signed-up user is the current user, with no coins and no address.
        Users.signUp(TestServer.mobile(), ""); // no coins, no address
        IndianaViewPagerFragment f = duobao();
        IndianaInfoFragment d = goods(f, "30元购物卡");
        View dlg = buy(d, 2);
        // With no coins the count stays 0 however many times + is pressed.
        assertEquals("0", text(dlg, R.id.number_tv));
        tap(dlg.findViewById(R.id.indiana_dialog_bt));
        toast("购买数量必须大于0！");
        // Closes the count dialog before opening another goods.
        tap(dlg.findViewById(R.id.indiana_dialog_x));

        tap(goods(f, "蓝牙耳机").getView().findViewById(R.id.indiana_info_canyu));
        toast("请先填写收货地址~！");
        // Without an address, participating leads to the address screen.
        shown(main, AddressFragment.class, null);

        // r signs in again and its session is then ended from elsewhere, so the next submit is
        // refused.
        login(r);
        Users.signInElsewhere(r);
        dlg = buy(d, 20);
        assertEquals("10", text(dlg, R.id.number_tv)); // capped by the 10 coins
        tap(dlg.findViewById(R.id.indiana_dialog_bt));
        DialogSystem out = ask("您的账号已在其他设备登录，请重新登录");
        // The refusal clears the signed-in user before the dialog is confirmed.
        assertEquals("", App.getUserInfo().getUserid());
        tap(out.getDelete_queding());
        // Confirming the dialog finishes the main screen and kills the process, as the shadow
        // records.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void drawDetailsAndPastResults() throws Exception {
        rich();
        // The single rich user buys all 10 codes, so the stage is drawn.
        String num = buyRest("1");
        drawn("1", num);
        IndianaInfoFragment d = goods(duobao(), "10元话费");
        tap(d.getView().findViewById(R.id.indianatop_wangqi_bt));
        IndianaPastFragment past = shown(main, IndianaPastFragment.class, null);
        JsonObject s = stage("1", num);
        assertTrue(until(() -> texts(past.getView()).contains("第" + num + "期|")));
        // The whole past-result item is two levels above the stage title.
        View item = (View) find(past.getView(), "第" + num + "期").getParent().getParent();
        assertTrue(texts(item).contains("获奖者ID：" + s.get("winner").getAsString()));
        tap(item.findViewById(R.id.annou_winning_ll));
        IndianaInfoDialog codes = (IndianaInfoDialog) ShadowDialog.getLatestDialog();
        // The code dialog lists the user's codes, among them the winning number.
        assertTrue(texts(codes.getWindow().getDecorView()).contains(s.get("prize_num").getAsString()));
        tap(codes.findViewById(R.id.dialog_indiana_bt));

        tap(item.findViewById(R.id.annou_ll1));
        IndianaInfoFragment drawn = loaded(shown(main, IndianaInfoFragment.class, d));
        assertEquals(s.get("prize_num").getAsString(), text(drawn.getView(), R.id.infi_lucky));
        tap(drawn.getView().findViewById(R.id.infi_computational_details));
        View v = shown(main, ComputationalDetailsFragment.class, null).getView();
        assertTrue(until(() -> v.findViewById(R.id.comput_ll).getVisibility() == View.VISIBLE));
        tap(v.findViewById(R.id.comput_open));
        long a = 0; // number A: the sum of the HHmmssSSS of the purchase times listed
        // Each purchase time appears after " > " as nine digits, which are captured and summed.
        Matcher m = Pattern.compile(" > (\\d{9})").matcher(texts(v.findViewById(R.id.comput_all)));
        while (m.find()) a += Long.parseLong(m.group(1));
        assertEquals(String.valueOf(a), text(v, R.id.comput_atv));
        String b = text(v, R.id.comput_btv);
        assertEquals(s.get("numB").getAsString(), b);
        // The winning code is 10000001 + (A + B) mod 10; for example A = 100 and B = 25 give 125 %
        // 10 = 5, so the code is 10000006.
        assertEquals(String.valueOf(10000001 + (a + Long.parseLong(b)) % 10), text(v, R.id.comput_nubmer));
        assertEquals(s.get("prize_num").getAsString(), text(v, R.id.comput_nubmer));
        // The query button opens FragmentWeb on the server's lottery page for the stage's aid.
        tap(v.findViewById(R.id.comput_query));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentWeb.class.getName(), web.getStringExtra(MoreActivity.CLASS_TAG));
        assertEquals(TestServer.server.url() + "/caipiao/" + s.get("aid").getAsString() + ".html", web.getStringExtra("WebUrl"));
    }

    @Test
    public void drawDetailsLeftWhileLoadingDropTheirAnswers() {
        rich();
        String num = buyRest("1");
        start();
        android.app.Dialog[] first = new android.app.Dialog[1];
        TestServer.stalled(() -> { // two loads wait: the first and a refresh
            // Adds the details fragment to main directly, without the list screens.
            UtilsFragment.newInstance().addFragment(main, ComputationalDetailsFragment.instance("1", num), true);
            View v = shown(main, ComputationalDetailsFragment.class, null).getView();
            // The loading dialog shown for the first load.
            first[0] = ShadowDialog.getLatestDialog();
            // A refresh starts the second stalled load; back then leaves the screen while both are
            // still pending.
            tap(v.findViewById(R.id.actionbar_right_text_click));
            tap(v.findViewById(R.id.actionbar_left_view_click));
            assertTrue(until(() -> main.getSupportFragmentManager().findFragmentByTag("ComputationalDetailsFragment") == null));
        });
        assertTrue(until(() -> !first[0].isShowing())); // the first load's answer came
    }

    /** Needs java.io opened to Robolectric (surefire argLine --add-opens java.base/java.io=ALL-UNNAMED) for the image decoding. */
    @Test
    public void theWinnerPostsAPrizeShowWithAPhoto() throws Exception {
        rich();
        String uid = App.getUserInfo().getUserid(), num = buyRest("1");
        drawn("1", num);
        IndianaViewPagerFragment f = duobao();
        click(page(f, 3), "去晒单");
        // The submit button is the action bar's right text on the main activity.
        View v = shown(main, ThesunFragment.class, null).getView(), submit = main.findViewById(R.id.actionbar_right_text_click);
        EditText et = v.findViewById(R.id.thesun_et);
        // Submitting with no text, with text under 5 characters and then with no image each gives
        // its own toast, in this order.
        tap(submit);
        toast("写点啥呗~！");
        et.setText("很好用");
        tap(submit);
        toast("文字必须大于5个~！");
        et.setText("话费已到账，很快！");
        tap(submit);
        toast("至少上传一张图片~！");

        // A 64 by 48 red PNG written to the cache dir to serve as the picked photo.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup imgs = v.findViewById(R.id.thesun_img_ll);
        // The first cell is the add button, which starts the image picker.
        tap(imgs.getChildAt(0));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns the file's URI as the picker's result.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(until(() -> imgs.getChildCount() == 2)); // the photo and the add cell
        tap(submit);
        toast("晒单成功~！");
        JsonObject show = null;
        // The last entry is the show just posted.
        for (JsonElement e : TestServer.server.snapshot().getAsJsonArray("shows")) show = e.getAsJsonObject();
        assertEquals(uid, show.get("uid").getAsString());
        assertEquals(1, show.getAsJsonArray("images").size());
        assertEquals(stage("1", num).get("aid").getAsInt(), show.get("aid").getAsInt());

        View shows = page(f, 2);
        assertTrue(until(() -> texts(shows).contains("话费已到账，很快！")));
        // My records now mark the stage as already shown.
        assertTrue(until(() -> texts(page(f, 3)).contains("已晒单")));
    }

    @Test
    public void freeCoinTasksShowTheirStateAndOpenTheirTabs() {
        rich(); // shared once and has an apprentice, has tried no app
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)
                .putExtra(MoreActivity.CLASS_TAG, IndianaTaskFragment.class.getName())).setup().get();
        View v = shown(more, IndianaTaskFragment.class, null).getView();
        // Items 1 and 3 show as done and item 2 as still to do, as rich left them.
        assertTrue(until(() -> "已完成".equals(text(v, R.id.greenhand_item1tv))));
        assertEquals("去完成", text(v, R.id.greenhand_item2tv));
        assertEquals("已完成", text(v, R.id.greenhand_item3tv));
        // The broadcast text is the server's seeded newbie config value.
        assertEquals(TestServer.server.snapshot().getAsJsonObject("seed").getAsJsonObject("config").get("newbie").getAsString(), text(v, R.id.appren_guangbo));

        // its rows switch the main screen's tabs (where the code's other duobao screens are added)
        start();
        ViewPager tabs = main.findViewById(R.id.view_pager);
        // The same task screen added on top of the main activity.
        UtilsFragment.newInstance().addFragment(main, IndianaTaskFragment.instance(), true);
        // Item 1 closes the task screen and switches the main tabs to 1.
        tap(shown(main, IndianaTaskFragment.class, null).getView().findViewById(R.id.greenhand_item1));
        assertTrue(until(() -> main.getSupportFragmentManager().findFragmentByTag("IndianaTaskFragment") == null));
        assertEquals(1, tabs.getCurrentItem());
        UtilsFragment.newInstance().addFragment(main, IndianaTaskFragment.instance(), true);
        // Item 3 switches the main tabs to 2.
        tap(shown(main, IndianaTaskFragment.class, null).getView().findViewById(R.id.greenhand_item3));
        assertEquals(2, tabs.getCurrentItem());
        UtilsFragment.newInstance().addFragment(main, IndianaTaskFragment.instance(), true);
        // Item 2 opens the app trials screen instead of switching tabs.
        tap(shown(main, IndianaTaskFragment.class, null).getView().findViewById(R.id.greenhand_item2));
        shown(main, AppViewPage_Fragment.class, null); // the app trials, where that task is done
    }
}
