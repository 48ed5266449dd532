/*
 * Robolectric tests of the home tab of MainActivity against TestServer, covering balances signed
 * in and out, the daily red packet, income statistics, monthly rankings, announcements and guides.
 * Each test starts signed out and prepares users and server records through Users and UtilsUrl
 * posts. Only then does it call start, which builds MainActivity and keeps the activity and the
 * home fragment's view in main and home for the taps. The helpers find a fragment by its tag and
 * reach a ViewPager page through its adapter. They also turn each list row into its TextView texts
 * joined by '|', which the assertions search.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.TestServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import com.zentevex.zhuan.dialog.RedDialog;
import com.zentevex.zhuan.dialog.RegisterDialog;
import com.zentevex.zhuan.fragment.AnnouncementViewpagerFragment;
import com.zentevex.zhuan.fragment.ApprenticeSkillsFragment;
import com.zentevex.zhuan.fragment.ExchangeRulesFragment;
import com.zentevex.zhuan.fragment.Fragment_Placeholder;
import com.zentevex.zhuan.fragment.IncomeStatisticsFragment;
import com.zentevex.zhuan.fragment.IntroductionFragment;
import com.zentevex.zhuan.fragment.MonthlyListFragmentNew;
import com.zentevex.zhuan.fragment.MonthlyViewPagerFragment;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UtilsShare;
import com.zentevex.zhuan.utils.UtilsUrl;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6–11 of the home tab: balance, red packet, income statistics, ranking, announcements, guides. */
@RunWith(AppRunner.class)
public class HomeJobsTest {

    /**
     * Set by start; null until a test calls it.
     */
    private MainActivity main;
    private View home;

    @Before
    public void signedOut() {
        PreferenceManager.setSign_out();
    }


    /**
     * The home fragment is looked up by the simple class name of Fragment_Placeholder, which
     * serves as its tag.
     */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.getSupportFragmentManager().findFragmentByTag(Fragment_Placeholder.class.getSimpleName()).getView();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due in that time, such as
        // delayed balance refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(View v) throws InterruptedException {
        Thread.sleep(520); // the fast-click guards drop taps closer than 500 ms
        v.performClick();
        Screens.await(() -> true);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        // Fragments are tagged with their simple class name, so this waits until the fragment has
        // been added and then returns it cast to its class.
        assertTrue(Screens.await(() -> activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()) != null));
        return cls.cast(activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()));
    }

    private static View page(Fragment pager, int page) {
        // The announcement pager uses view_pager and the others use vPager; the page is taken from
        // the adapter, so it need not be the one on screen.
        ViewPager vp = pager.getView().findViewById(pager instanceof AnnouncementViewpagerFragment ? R.id.view_pager : R.id.vPager);
        return ((MyPagerAdapter) vp.getAdapter()).getItem(page).getView();
    }

    /** The texts of the list's rows, once at least min have come; with toEnd, scrolled until its footer shows the end. */
    private static String list(View root, int min, boolean toEnd) {
        ListView lv = ((PullToRefreshListView2) root.findViewById(R.id.incom_listview2)).getRefreshableView();
        assertTrue(Screens.await(() -> lv.getAdapter() != null && rows(lv) >= min));
        // At most five scroll rounds. Each puts the last row on top so that the footer can load
        // the next page, and the loop stops once the footer shows an end text.
        for (int i = 0; toEnd && i < 5 && !end(root); i++) {
            int before = rows(lv);
            lv.setSelection(lv.getHeaderViewsCount() + before - 1); // the last row on top, the footer below it
            // A short idle lets the scroll's load start before the wait for more rows or for the
            // end.
            idle(50);
            Screens.await(() -> rows(lv) > before || end(root));
        }
        assertTrue("the footer shows the end", !toEnd || end(root));
        // Lets late view bindings settle before the rows are read.
        idle(400);
        StringBuilder b = new StringBuilder();
        for (int i = lv.getHeaderViewsCount(); i < lv.getHeaderViewsCount() + rows(lv); i++)
            b.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
        return b.toString();
    }

    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static boolean end(View root) {
        String t = text(root, R.id.tv_footer_loading);
        // Either footer text counts as the end: the list's no-more-data text or the monthly list's
        // own message.
        return t.equals(App.getStr(R.string.footer_no_more_data)) || t.equals(App.getStr(R.string.monthly_list_info));
    }

    /** Every text under the view. */
    private static String texts(View v) {
        // Each TextView adds its text and a '|', so a row reads like "…|徒弟<id>提成|…|+0.60|"; views
        // that are neither a TextView nor a ViewGroup add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The signed-in user earns the experience reward of an app: downloads its apk, then confirms the install. */
    private static void earn(String appId) throws Exception {
        // The apk URL carries the device id and user id in its query; the body is read to the end
        // before postCallback reports the app id as a JSON array.
        try (InputStream in = new URL(TestServer.server.url() + "/apk/" + appId + ".apk?device_id=" + App.getDevice_id()
                + "&userid=" + App.getUserInfo().getUserid()).openStream()) {
            in.readAllBytes();
        }
        Users.post(UtilsUrl.postCallback("[\"" + appId + "\"]"));
    }

    /** A master with four apprentices, each earning two app rewards (the master 19.60 yuan, each apprentice 14.00). */
    private static UserBean[] masterWithPupils() throws Exception {
        Users.post(UtilsUrl.postObtain("[]"));
        UserBean[] u = new UserBean[5];
        u[0] = Users.signUp(TestServer.mobile(), "");
        // Round 0 adds no user and only earns; rounds 1 to 4 each first sign up a pupil with the
        // master's user id as inviter, then earn both rewards.
        for (int i = 0; i < 5; i++) {
            if (i > 0) u[i] = Users.signUp(TestServer.mobile(), u[0].getItems().getUserid());
            earn("11");
            earn("12");
        }
        // Makes the master the signed-in user again before the test starts the screen.
        App.setsign(u[0], true);
        return u;
    }

    /**
     * The server-side balance, which the home texts are compared against.
     */
    private static String balance(UserBean u) {
        return TestServer.server.balance(u.getItems().getUserid());
    }

    @Test
    public void homeShowsTheBalancesOfTheSignedInUserAndZerosSignedOut() {
        start();
        // Signed out, the three-second idle lets the home screen settle; it then offers the
        // register dialog while both balances read 0.00.
        idle(3000);
        assertEquals("0.00", text(home, R.id.tv_money));
        assertEquals("0.00", text(home, R.id.tv_yesterday_money));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);

        UserBean user = Users.signUp(TestServer.mobile(), "");
        App.setUserInfo(null); // a later start: the user comes from the stored preferences
        TestServer.stalled(() -> { // the refresh answers late: the stored balance first
            start();
            idle(3000);
            assertEquals("3.00", text(home, R.id.tv_money));
            assertEquals("0.00", text(home, R.id.tv_jmoney));
        });
        // Once the late refresh answers, today's money is 3.00, and the home figures follow it
        // after the next idle.
        assertTrue(Screens.await(() -> "3.00".equals(App.getUserInfo().getToday_money())));
        idle(3000);
        assertEquals("3.00", text(home, R.id.tv_money));
        assertEquals("3.00", text(home, R.id.tv_jmoney));
        assertEquals("0.00", text(home, R.id.tv_yesterday_money));
        assertEquals(balance(user), text(home, R.id.tv_money));
        assertEquals(PreferenceManager.getNotice(), text(home, R.id.home_tv));
        assertFalse(PreferenceManager.getNotice().isEmpty());
    }

    @Test
    public void redPacketRaisesTheBalanceOnceThenTheServerRefuses() throws Exception {
        UserBean user = Users.signUp(TestServer.mobile(), "");
        start();
        tap(home.findViewById(R.id.home_ll1));
        RedDialog red = (RedDialog) ShadowDialog.getLatestDialog();
        red.findViewById(R.id.red_dialog_bt2).performClick();
        assertTrue(Screens.await(() -> red.findViewById(R.id.red_ll2).getVisibility() == View.VISIBLE));
        String got = text(red.getWindow().getDecorView(), R.id.red_tv4);
        // The server balance must be 3.00 plus the amount the dialog shows, formatted to two
        // decimals; a shown 0.25 would give 3.25.
        assertEquals(String.format("%.2f", 3 + Double.parseDouble(got)), balance(user));
        idle(3000);
        assertEquals(balance(user), text(home, R.id.tv_money));
        assertEquals(balance(user), text(home, R.id.tv_jmoney));
        // Clicking the same button again after the reward closes the dialog.
        red.findViewById(R.id.red_dialog_bt2).performClick();
        assertFalse(red.isShowing());

        tap(home.findViewById(R.id.home_ll1));
        RedDialog again = (RedDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.red_dialog_bt2).performClick();
        assertTrue(Screens.await(() -> !again.isShowing()));
        // The second try of the day is refused with this toast, and the balance keeps only the
        // single reward.
        assertEquals("今天的红包已经领过了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals(String.format("%.2f", 3 + Double.parseDouble(got)), balance(user));
    }

    @Test
    public void incomeStatisticsListsEachTypePageByPageToTheEnd() throws Exception {
        UserBean[] u = masterWithPupils();
        start();
        tap(home.findViewById(R.id.home_top_fl));
        IncomeStatisticsFragment income = shown(main, IncomeStatisticsFragment.class);
        // Page 0 is article income, which this user has none of, so the page's empty view shows
        // the prompt.
        View article = page(income, 0);
        assertTrue(Screens.await(() -> article.findViewById(R.id.empty_container).isShown()
                && texts(article.findViewById(R.id.empty_container)).contains("暂无文章收入 , 快去赚吧！")));

        // Tab tag "2" selects page 2, whose title is checked against income_statistics7.
        income.getView().findViewWithTag("2").performClick();
        assertEquals(App.getStr(R.string.income_statistics7), text(income.getView(), R.id.incom_list_name));
        // Twelve rows at ten a page: one scroll loads the last two rows, and the next check finds
        // the end footer.
        String rows = list(page(income, 2), 10, true); // 10 a page: scrolled to the end, the next page, then no more
        assertEquals(12, rows.split("\n").length); // 4 apprentices: registration and two app rewards each, newest first
        // The top row belongs to the last pupil, u[4]: an app-reward commission of +0.60.
        assertTrue(rows.split("\n")[0].endsWith("|徒弟" + u[4].getItems().getUserid() + "提成|体验天气通|+0.60|"));

        // ts_03 switches to the apprentice tab, whose appren_userll opens income statistics
        // already on page 2.
        home.findViewById(R.id.ts_03).performClick();
        tap(home.findViewById(R.id.appren_userll));
        assertEquals(2, ((ViewPager) shown(main, IncomeStatisticsFragment.class).getView().findViewById(R.id.vPager)).getCurrentItem());
    }

    @Test
    public void incomeRefusedForASessionEndedElsewhereOffersARetry() throws Exception {
        String m = TestServer.mobile();
        Users.signUp(m, "");
        start();
        idle(3000); // the start's own user refresh has answered
        // A second sign-in of the same mobile ends this session, so the income request is refused
        // and page 0 shows its retry view.
        Users.signInElsewhere(m);
        tap(home.findViewById(R.id.home_top_fl));
        View article = page(shown(main, IncomeStatisticsFragment.class), 0);
        assertTrue(Screens.await(() -> article.findViewById(R.id.repeat_container).isShown()));
    }

    @Test
    public void monthlyRankingsAreComputedFromTheUsersIncome() throws Exception {
        String ma = TestServer.mobile(), mb = TestServer.mobile();
        // a shares, b signs up under a and shares, and a third user signs up under b, so a and b
        // each have one pupil and one share.
        UserBean a = Users.signUp(ma, "");
        share();
        UserBean b = Users.signUp(mb, a.getItems().getUserid());
        share();
        Users.signUp(TestServer.mobile(), b.getItems().getUserid());
        App.setsign(a, true);
        start();
        tap(home.findViewById(R.id.home_ll5));
        MonthlyListFragmentNew ranking = shown(main, MonthlyListFragmentNew.class);
        String rows = list(ranking.getView(), 3, true);
        // Each row reads as user id followed by two amounts; a's row with 3.41 must come before
        // b's row with 3.40.
        String ra = a.getItems().getUserid() + "|0.00|3.41|", rb = b.getItems().getUserid() + "|0.00|3.40|";
        assertTrue(rows.contains(ra) && rows.indexOf(ra) < rows.indexOf(rb));

        // MoreActivity hosts the fragment named by CLASS_TAG, here the monthly tabs for shares and
        // pupils.
        FragmentActivity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent().putExtra(MoreActivity.CLASS_TAG, MonthlyViewPagerFragment.class.getName())).setup().get();
        MonthlyViewPagerFragment tabs = shown(more, MonthlyViewPagerFragment.class);
        String shares = list(page(tabs, 0), 2, true);
        // Mobiles appear masked, and a and b each show one share worth 0.10.
        assertTrue(shares.contains(mask(ma) + "|转发1次|0.10|") && shares.contains(mask(mb) + "|转发1次|0.10|"));
        tabs.getView().findViewWithTag("1").performClick();
        String pupils = list(page(tabs, 1), 2, true);
        // a earns 0.31 from its pupil and b earns 0.30.
        assertTrue(pupils.contains(mask(ma) + "|收徒1人|0.31|") && pupils.contains(mask(mb) + "|收徒1人|0.30|"));
    }

    private static String mask(String mobile) {
        // Keeps the first three and the last four digits of an 11-digit number: 13812345678
        // becomes 138****5678.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static void share() {
        App.Share_TYPE = 2;
        UtilsShare.Share_TYPE2 = "-1";
        Users.post(UtilsUrl.postshare());
    }

    /** The last cash-out of the user, settled by the payout desk. */
    private static void settle(UserBean u, int status, String reason) {
        JsonArray cash = TestServer.server.snapshot().getAsJsonArray("cash");
        int id = 0;
        // The loop keeps overwriting id, so it ends on the user's last cash record in snapshot
        // order; if there is none, id stays 0.
        for (JsonElement c : cash) if (c.getAsJsonObject().get("userid").getAsString().equals(u.getItems().getUserid())) id = c.getAsJsonObject().get("id").getAsInt();
        TestServer.server.settleCash(id, status, reason);
    }

    @Test
    public void announcementsListTheExchangesByResultAndLeadToTheRules() throws Exception {
        UserBean[] u = masterWithPupils();
        for (int i = 1; i <= 2; i++) {
            App.setsign(u[i], true);
            // Two pupils each exchange 10 夺宝币, which is settled at once, and these fill the
            // success tab.
            Users.post(UtilsUrl.postTake(10, "3", "", "", "")); // 夺宝币: paid at once
        }
        App.setsign(u[0], true);
        Users.post(UtilsUrl.postTake(20, "2", "", "13800000000", "13800000000"));
        // Status 2 marks the first 话费 exchange as failed with its reason, and status 3 after the
        // second post marks that one refused; each is expected on its own tab.
        settle(u[0], 2, "号码有误");
        Users.post(UtilsUrl.postTake(20, "2", "", "13800000000", "13800000000"));
        settle(u[0], 3, "重复刷单");
        start();
        tap(home.findViewById(R.id.home_tv));
        AnnouncementViewpagerFragment focus = shown(main, AnnouncementViewpagerFragment.class);
        // Each tab is read to its end before it is searched; tags "1" and "2" select the failed
        // and refused tabs.
        String done = list(page(focus, 0), 2, true);
        for (int i = 1; i <= 2; i++) assertTrue(done.contains("|用户" + u[i].getItems().getUserid() + "成功兑换10个夺宝币|"));
        focus.getView().findViewWithTag("1").performClick();
        String failed = list(page(focus, 1), 1, true);
        assertTrue(failed.contains("|用户" + u[0].getItems().getUserid() + "兑换20元话费失败|号码有误|"));
        focus.getView().findViewWithTag("2").performClick();
        String refused = list(page(focus, 2), 1, true);
        assertTrue(refused.contains("|用户" + u[0].getItems().getUserid() + "兑换20元话费被拒绝|重复刷单|"));
        // The action bar's right text opens the exchange rules.
        focus.getView().findViewById(R.id.actionbar_right_text_click).performClick();
        shown(main, ExchangeRulesFragment.class);
    }

    @Test
    public void guidesOpenFromTheHomeAndApprenticeTabs() throws Exception {
        start();
        tap(home.findViewById(R.id.home_ll4));
        IntroductionFragment intro = shown(main, IntroductionFragment.class);
        ListView lv = intro.getView().findViewById(R.id.list_view);
        idle(100);
        // Child 1 is the second guide row on screen; tapping its title expands the row to show the
        // matching entry of wanfa_info.
        View row = lv.getChildAt(1);
        row.findViewById(R.id.ll_guide_title).performClick();
        idle(100);
        // The row is looked up again after idling, since the list may have rebound its views.
        TextView info = lv.getChildAt(1).findViewById(R.id.tv_guide_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(App.getAppResource().getStringArray(R.array.wanfa_info)[1], info.getText().toString());
        // The apprentice tab's appren_bt1 opens the apprentice skills guide.
        home.findViewById(R.id.ts_03).performClick();
        tap(home.findViewById(R.id.appren_bt1));
        shown(main, ApprenticeSkillsFragment.class);
    }
}
