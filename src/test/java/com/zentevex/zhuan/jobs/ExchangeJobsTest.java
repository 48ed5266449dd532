/*
 * Robolectric tests that drive ExchangeActivity against the in-process TestServer. The screen is
 * opened from the home tab, the duobao header and a duobao goods page, and the tests then check
 * the server balance, the toasts, the result handed back to MainActivity and the paged records
 * list. Each test starts signed out. richUser then creates a fresh account funded by apprentice
 * commission and stores its mobile and id in me and uid, which cash and lastCash use to filter the
 * server snapshot. The helpers pick a grid item, fill the two account fields and submit, so every
 * exchange goes through the views a user touches.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.TestServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.AppRunner;
import com.zentevex.zhuan.ExchangeActivity;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.Screens;
import com.zentevex.zhuan.Users;
import com.zentevex.zhuan.bean.RecordExchangeBean;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UtilsJson;
import com.zentevex.zhuan.utils.UtilsUrl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 28 (exchange on the three tabs, from its three openers, with the account checks) and job 29 (records). */
@RunWith(AppRunner.class)
public class ExchangeJobsTest {
    /**
     * Set by richUser for the current test; cash and lastCash filter server records by uid, so
     * they must run after richUser.
     */
    private String me, uid;

    /**
     * Runs before each test so a session stored by an earlier test does not carry over.
     */
    @Before
    public void signedOut() {
        PreferenceManager.setSign_out();
    }

    /** Signs a new user up with n apprentices (each brings 0.30 of commission on its 3.00 sign-up bonus), then in again. */
    private void richUser(int n) {
        // Example: n = 91 gives 3.00 + 91 × 0.30 = 30.30, the balance the first test asserts; 24
        // gives 10.20 and 57 gives 20.10.
        me = TestServer.mobile();
        uid = Users.signUp(me, "").getItems().getUserid();
        List<String> pupils = new ArrayList<>();
        for (int i = 0; i < n; i++) pupils.add(TestServer.mobile());
        // Every pupil first asks for a register code; only after all of those answer does the
        // second pass sign each one up, with the code the server last issued to that mobile and
        // with uid as master.
        all(pupils, m -> UtilsUrl.postSend(m, "register"));
        all(pupils, m -> UtilsUrl.postPhone(1, m, TestServer.server.lastCode(m), Users.PASSWORD, uid, 0));
        // A fresh password sign-in of the master, whose answer is parsed into a UserBean and set
        // as the signed-in user, so the app holds the balance raised by the commissions.
        App.setsign(UtilsJson.getObject(Users.post(UtilsUrl.postPhone(0, me, "", Users.PASSWORD, "", 0)), UserBean.class), true);
    }

    private static void all(List<String> mobiles, Function<String, Map<String, TreeMap<String, String>>> request) {
        // Starts at one per mobile; both callbacks lower it, so a failed request ends the wait
        // just as a successful one does.
        AtomicInteger left = new AtomicInteger(mobiles.size());
        for (String m : mobiles)
            for (Map.Entry<String, TreeMap<String, String>> e : request.apply(m).entrySet())
                HttpManager.postString(e.getValue(), e.getKey(), new SimpleRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        left.decrementAndGet();
                    }

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        left.decrementAndGet();
                    }
                });
        // Retries the wait up to six times while requests remain, then the assert fails the test
        // if any request never answered.
        for (int i = 0; i < 6 && left.get() > 0; i++) Screens.await(() -> left.get() == 0); // a busy machine is slow
        assertEquals(0, left.get());
    }

    /** This user's cash records on the server, oldest first. */
    private List<Integer> cash() {
        // Reads the whole cash table from the server snapshot and keeps only the ids whose userid
        // matches uid, in snapshot order.
        List<Integer> ids = new ArrayList<>();
        for (JsonElement c : TestServer.server.snapshot().getAsJsonArray("cash"))
            if (uid.equals(((JsonObject) c).get("userid").getAsString())) ids.add(((JsonObject) c).get("id").getAsInt());
        return ids;
    }

    private int lastCash() {
        // Throws IndexOutOfBoundsException when the user has no cash record, so call it only after
        // a cash-out was posted.
        List<Integer> ids = cash();
        return ids.get(ids.size() - 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pick(Activity a, int position) {
        // Runs pending main-looper work so the grid has laid out its children; otherwise
        // getChildAt can return null and the click has no view.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.grid_view);
        // Passes the child view, then its position as both position and id, which is what the
        // grid's item listener receives from a touch.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * Only fills the fields and clicks; the caller reads the toast or the finishing state to see
     * whether the screen accepted the input.
     */
    private static void submit(Activity a, String account, String name) {
        ((EditText) a.findViewById(R.id.exc_pay_account)).setText(account);
        ((EditText) a.findViewById(R.id.exc_pay_name)).setText(name);
        a.findViewById(R.id.tv_submit).performClick();
    }

    /** Submits and waits for the screen to close with RESULT_OK. */
    private static void done(ExchangeActivity ex, String account, String name) {
        submit(ex, account, name);
        // The exchange request is asynchronous, so the test waits for the activity to finish
        // before reading the toast and the result code.
        assertTrue(Screens.await(ex::isFinishing));
        assertEquals("提交成功~!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(ex).getResultCode());
    }

    /** A home tab tap, 520 ms after the last: the home tab's fast-click guard drops closer taps. */
    private static void tapHome(MainActivity main, int id) throws InterruptedException {
        Thread.sleep(520);
        main.findViewById(id).performClick();
    }

    @Test
    public void exchangeOnEachTabFromHomeAndTheDuobaoScreens() throws Exception {
        // 91 apprentices give 30.30, enough for the 30.00 item on the exchange_tv3 tab with 0.30
        // left over.
        richUser(91);
        assertEquals("30.30", TestServer.server.balance(uid));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHome(main, R.id.home_ll3);
        // The home tab opens the exchange screen for a result with request code 2; the same intent
        // is reused later to open another exchange screen.
        ShadowActivity.IntentForResult home = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, home.requestCode);
        ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class, home.intent).setup().get();
        assertEquals("话费充值", text(ex, R.id.money_title));
        // Submit stays disabled until a grid item is picked.
        assertFalse(ex.findViewById(R.id.tv_submit).isEnabled());

        // 支付宝 30 costs its face value; wrong account and name first
        ex.findViewById(R.id.exchange_tv3).performClick();
        pick(ex, 0);
        assertEquals("需支付：30.00元", text(ex, R.id.tv_selection));
        // Ten digits fail the phone check before the name is looked at; the next two submissions
        // fail only the rule of 2 to 4 Chinese characters.
        submit(ex, "1380013800", "张三");
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        submit(ex, "13800138000", "张");
        assertEquals("姓名须为2至4个汉字", ShadowToast.getTextOfLatestToast());
        submit(ex, "13800138000", "zhang");
        assertEquals("姓名须为2至4个汉字", ShadowToast.getTextOfLatestToast());
        done(ex, "13800138000", "张三");
        // 30.30 − 30.00 = 0.30 on the server.
        assertEquals("0.30", TestServer.server.balance(uid));
        // Hands the exchange screen's RESULT_OK back to MainActivity, then idles three seconds so
        // the home balance shows the new 0.30.
        shadowOf(main).receiveResult(home.intent, Activity.RESULT_OK, shadowOf(ex).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0.30", text(main, R.id.tv_money));
        // Status 2 with a reason refunds the 30.00, so the server is back at 30.30 while the app
        // still holds 0.30.
        TestServer.server.settleCash(lastCash(), 2, "账号与姓名不符");
        assertEquals("30.30", TestServer.server.balance(uid));

        // 话费 20 costs 19.50; the confirmation must match. The home tab's refresh brings the refunded balance
        main.OnNavigation(12, null);
        assertTrue(Screens.await(() -> "30.30".equals(App.getUserInfo().getMoney())));
        tapHome(main, R.id.home_ll3);
        ex = Robolectric.buildActivity(ExchangeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        pick(ex, 0);
        // No tab is clicked here, so the screen opens on its first tab, 话费, where the first item
        // costs 19.5.
        assertEquals("需支付：19.5元", text(ex, R.id.tv_selection));
        // On this tab the second field is the confirmation number; a ten-digit confirmation, and
        // then a valid but different number, both get the mismatch toast.
        submit(ex, "13900139000", "1390013900");
        assertEquals("两次输入号码不一致！", ShadowToast.getTextOfLatestToast());
        // Clears the toast record so that the next assert proves a new toast was shown, rather
        // than reading the previous one.
        ShadowToast.reset();
        submit(ex, "13900139000", "13900139001"); // two valid numbers that differ
        assertEquals("两次输入号码不一致！", ShadowToast.getTextOfLatestToast());
        done(ex, "13900139000", "13900139000");
        // 30.30 − 19.50 = 10.80.
        assertEquals("10.80", TestServer.server.balance(uid));

        // 夺宝币 10 from the duobao header: 9.80, draw_num + 10
        tapHome(main, R.id.home_ll2);
        shadowOf(Looper.getMainLooper()).idle();
        // app_bt sits in the duobao tab's header; the intent it starts carries index 2, the 夺宝币
        // tab.
        main.findViewById(R.id.app_bt).performClick();
        Intent duobao = shadowOf(main).getNextStartedActivity();
        assertEquals(2, duobao.getIntExtra("index", 0));
        ex = Robolectric.buildActivity(ExchangeActivity.class, duobao).setup().get();
        // The 夺宝币 tab hides the account inputs, so submit is clicked without filling them.
        assertEquals(View.GONE, ex.findViewById(R.id.ll_input_exchange).getVisibility());
        // Read before the exchange so that the +10 can be checked both on the server and in App's
        // user info.
        int draws = TestServer.server.drawNum(uid);
        pick(ex, 0);
        assertEquals("需支付：9.8元", text(ex, R.id.tv_selection));
        ex.findViewById(R.id.tv_submit).performClick();
        assertTrue(Screens.await(ex::isFinishing));
        assertEquals(draws + 10, TestServer.server.drawNum(uid));
        // 10.80 − 9.80 = 1.00.
        assertEquals("1.00", TestServer.server.balance(uid));
        assertEquals(draws + 10, App.getUserInfo().getDraw_num());

        // saved accounts come back filled and locked
        ex = Robolectric.buildActivity(ExchangeActivity.class, home.intent).setup().get();
        EditText account = ex.findViewById(R.id.exc_pay_account);
        assertEquals("13900139000", account.getText().toString());
        assertFalse(account.isEnabled());
        ex.findViewById(R.id.exchange_tv3).performClick();
        assertEquals("13800138000", account.getText().toString());
        assertEquals("张三", text(ex, R.id.exc_pay_name));
        assertFalse(account.isEnabled());
        // With 1.00 left, the 30.00 item disables submit, and the button's label reads 余额不足.
        pick(ex, 0);
        assertFalse(ex.findViewById(R.id.tv_submit).isEnabled());
        assertEquals("余额不足", text(ex, R.id.tv_submit));
    }

    @Test
    public void fromADuobaoGoodsAnInvalidSessionSignsOutAndExits() throws Exception {
        // 24 apprentices give 3.00 + 24 × 0.30 = 10.20, enough for the first 夺宝币 item.
        richUser(24);
        assertEquals("10.20", TestServer.server.balance(uid));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHome(main, R.id.home_ll2);
        shadowOf(Looper.getMainLooper()).idle();
        // The duobao pager's first child fragment holds the goods list, and its view is searched
        // by text once the list has loaded.
        View page = main.getSupportFragmentManager().findFragmentByTag("IndianaViewPagerFragment")
                .getChildFragmentManager().getFragments().get(0).getView(); // 夺宝: goods open for buying
        assertTrue(Screens.await(() -> withText(page, "10元话费") != null));
        View row = withText(page, "10元话费");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        assertTrue(Screens.await(() -> main.findViewById(R.id.indiana_info_bt) != null && "兑换夺宝币".equals(text(main, R.id.indiana_info_bt))));
        main.findViewById(R.id.indiana_info_bt).performClick();
        ShadowActivity.IntentForResult goods = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, goods.requestCode);
        assertEquals(2, goods.intent.getIntExtra("index", 0));
        ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class, goods.intent).setup().get();
        pick(ex, 0);
        // the same account signs in on another device
        String here = App.getDevice_id();
        App.setDevice_id("another");
        Users.post(UtilsUrl.postPhone(0, me, "", Users.PASSWORD, "", 1));
        App.setDevice_id(here);
        ex.findViewById(R.id.tv_submit).performClick();
        // The refusal shows DialogSystem and clears the stored user id, while the balance stays at
        // 10.20 because nothing was charged.
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof DialogSystem));
        assertTrue(TextUtils.isEmpty(App.getUserInfo().getUserid()));
        assertEquals("10.20", TestServer.server.balance(uid));
        // Confirming the dialog closes both the exchange screen and MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_queding).performClick();
        assertTrue(ex.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void recordsListNewestFirstPageByPage() throws Exception {
        // 3.00 + 57 × 0.30 = 20.10.
        richUser(57); // each 话费 20 refused by the payout desk is refunded
        assertEquals("20.10", TestServer.server.balance(uid));
        for (int i = 0; i < 11; i++) {
            // i from 0 to 10 gives 13900139010 through 13900139020, eleven 11-digit numbers, each
            // used as account, number and confirmation.
            String phone = "139001390" + (10 + i);
            Users.post(UtilsUrl.postTake(20, "2", phone, phone, phone));
            // Status 2 refunds each of the first ten; only the last (i = 10) is settled with
            // status 1 and stays paid, so the balance ends at 20.10 − 19.50 = 0.60.
            TestServer.server.settleCash(lastCash(), i == 10 ? 1 : 2, "号码有误");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapHome(main, R.id.home_ll3);
        ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The action bar's right text opens the records list.
        ex.findViewById(R.id.actionbar_right_text_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView2) ex.findViewById(R.id.incom_listview2)).getRefreshableView();
        // The first page holds ten rows, and the newest record, the one settled with status 1, is
        // on top.
        assertTrue(Screens.await(() -> rows(list) == 10));
        RecordExchangeBean.RecordExchangeInfo first = (RecordExchangeBean.RecordExchangeInfo) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("已到账", first.getStatus());
        assertTrue(withText(list, "20元话费") != null);
        // end scrolls to the last row on each check, which loads the second page holding the
        // single oldest record.
        assertTrue(Screens.await(() -> end(list) && rows(list) == 11)); // scrolled to the end, the next page comes
        // Row 10 is the oldest exchange, settled with status 2 and the reason 号码有误.
        assertEquals("失败:号码有误", ((RecordExchangeBean.RecordExchangeInfo) list.getItemAtPosition(list.getHeaderViewsCount() + 10)).getStatus());
        // After the last page, the footer shows the library's no-more-data text.
        assertTrue(Screens.await(() -> end(list) && withText(list, ex.getString(com.handmark.pulltorefresh.library.R.string.footer_no_more_data)) != null));
        assertEquals(11, rows(list));
        assertEquals(11, cash().size());
        assertEquals("0.60", TestServer.server.balance(uid));
    }

    /**
     * Always returns true, so it can sit in an await condition and scroll on every check while the
     * other part of the condition decides the outcome.
     */
    private static boolean end(ListView list) {
        list.setSelection(list.getHeaderViewsCount() + rows(list) - 1); // the last row on top, the footer below it
        return true;
    }

    private static int rows(ListView list) {
        // ListView counts header and footer views, so they are subtracted to leave data rows only.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View withText(View v, String text) {
        // A depth-first search that returns the first shown TextView whose text matches exactly,
        // or null when there is none; hidden views with the same text are skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
