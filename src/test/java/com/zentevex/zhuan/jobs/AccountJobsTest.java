/*
 * Robolectric tests drive the account screens end to end against a TestServer. Each test starts
 * signed out, builds MainActivity or a MoreActivity that hosts a sign-up, login or password
 * fragment, types into fields, clicks, and waits for an expected toast. The helpers share one
 * field, asked. open fills it when an activity requests the sign-in screen, and returnResult later
 * hands that screen's result back to the caller, so open must run first. Assertions read both the
 * app's cached user (App, PreferenceManager) and the server's snapshot, so client and server state
 * are checked together.
 */
package com.zentevex.zhuan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.TestServer;

import com.google.gson.JsonObject;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.AppRunner;
import com.zentevex.zhuan.MainActivity;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.Screens;
import com.zentevex.zhuan.Users;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.dialog.RegisterDialog;
import com.zentevex.zhuan.fragment.user.LoginFragment;
import com.zentevex.zhuan.fragment.user.SignInFragment;
import com.zentevex.zhuan.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2–5: register, log in (201046, the sign-in gate), reset password, user info refresh and forced sign-out. */
@RunWith(AppRunner.class)
public class AccountJobsTest {


    @Before
    public void signedOut() {
        // Clears the stored user so every test begins from the signed-out state, whatever the
        // previous test left behind.
        PreferenceManager.setSign_out();
        // Tests compare App.getDevice_id with the device the server records for a user, so they
        // must not start before an id exists.
        Screens.await(() -> !android.text.TextUtils.isEmpty(App.getDevice_id()));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast. */
    private static void click(Activity a, int id, String toast) {
        // Without the reset, a toast with the same text from an earlier step could satisfy the
        // wait before this click has any effect.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The expected toast text is also the assertion message, so a timeout names the step that
        // failed.
        assertTrue(toast, Screens.await(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The intent that started the sign-in screen, kept because receiveResult needs it to match the
     * result to its request.
     */
    private Intent asked;

    /** The sign-in screen the activity asked for with request code 2. */
    private MoreActivity open(Activity from) {
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // The caller must use request code 2 for the sign-in screen, and returnResult delivers the
        // result for that same request.
        assertEquals(2, next.requestCode);
        asked = next.intent;
        return Robolectric.buildActivity(MoreActivity.class, asked).setup().get();
    }

    /** The finished screen's result goes back to the activity that asked for it. */
    private void returnResult(MoreActivity more, Activity to) {
        // The screen finishes itself once the login or sign-up succeeds, so the wait fails if the
        // server rejected it.
        assertTrue(Screens.await(more::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        // Robolectric does not route results between activities on its own, so the finished
        // screen's result intent is passed to the caller by hand.
        shadowOf(to).receiveResult(asked, Activity.RESULT_OK, shadowOf(more).getResultIntent());
    }

    private static String homeMoney(MainActivity main) {
        // Three seconds of looper time let the caller's refresh of the money label run before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return text(main, R.id.tv_money);
    }

    private static JsonObject serverUser(String userid) {
        return TestServer.server.snapshot().getAsJsonObject("users").getAsJsonObject(userid);
    }

    private static MoreActivity screen(Class<?> fragment) {
        // An explicit intent whose CLASS_TAG extra names the fragment makes MoreActivity host it
        // directly, with no calling activity waiting for a result.
        Intent intent = new Intent().setClassName("com.zentevex.zhuan", MoreActivity.class.getName())
                .putExtra(MoreActivity.CLASS_TAG, fragment.getName());
        return Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
    }

    @Test
    public void registerFromTheHomeDialogSignsInWithTheInviter() {
        // The inviter signs up first and is then signed out, so the home screen opens for a
        // signed-out user and shows the register dialog.
        String inviter = Users.signUp(TestServer.mobile(), "").getItems().getUserid();
        PreferenceManager.setSign_out();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The register dialog appears only after some looper time, so two seconds pass before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RegisterDialog);
        dialog.findViewById(R.id.regiter_dialog_bt).performClick();
        MoreActivity more = open(main);

        String m = TestServer.mobile();
        type(more, R.id.et_sign_in_get_phone, m);
        click(more, R.id.tv_sign_in_code_click, "验证码已发送");
        // Sending a code disables the button, and after one second of idling it shows the
        // countdown text checked next.
        assertFalse(more.findViewById(R.id.tv_sign_in_code_click).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", text(more, R.id.tv_sign_in_code_click));
        // The code typed is the one the server last issued for this mobile, so the registration
        // passes the code check.
        type(more, R.id.et_sign_in_get_code, TestServer.server.lastCode(m));
        type(more, R.id.et_sign_in_get_password, "pass123");
        type(more, R.id.et_sign_in_get_invitation, inviter);
        // Registering with the inviter's user id credits the new user 3, giving the "3.00" balance
        // checked below.
        click(more, R.id.tv_sign_in_click, "注册成功，获得3元");

        String userid = TestServer.server.userid(m);
        assertEquals(userid, App.getUserInfo().getUserid());
        assertEquals(inviter, serverUser(userid).get("inviter").getAsString());
        assertEquals("3.00", TestServer.server.balance(userid));
        returnResult(more, main);
        // Returning the result to MainActivity dismisses the register dialog and refreshes the
        // home money label.
        assertFalse(dialog.isShowing());
        assertEquals("3.00", homeMoney(main));
    }

    @Test
    public void registerChecksItsFields() {
        MoreActivity more = screen(SignInFragment.class);
        // With the phone field still empty, even the code request is refused with the phone-number
        // toast.
        click(more, R.id.tv_sign_in_code_click, "请输入正确的手机号");
        // A digit replaced by a letter fails the phone check on submit too.
        type(more, R.id.et_sign_in_get_phone, "1370000x000");
        click(more, R.id.tv_sign_in_click, "请输入正确的手机号");
        String m = TestServer.mobile();
        type(more, R.id.et_sign_in_get_phone, m);
        click(more, R.id.tv_sign_in_click, "请输入验证码");
        type(more, R.id.et_sign_in_get_code, "123456");
        type(more, R.id.et_sign_in_get_password, "abc 123");
        // A space makes the password invalid, so it is rejected before its length is checked.
        click(more, R.id.tv_sign_in_click, "密码只能由字母或数字组成");
        type(more, R.id.et_sign_in_get_password, "abc12");
        // Five characters fall one short of the six-character minimum.
        click(more, R.id.tv_sign_in_click, "密码不能少于6位");
        click(more, R.id.tv_sign_in_code_click, "验证码已发送");
        // Sixty-one seconds outlast the countdown that showed its 59-second text one second after
        // sending in the previous test, so the button is enabled again with its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(more.findViewById(R.id.tv_sign_in_code_click).isEnabled());
        assertEquals("获取验证码", text(more, R.id.tv_sign_in_code_click));
        String code = TestServer.server.lastCode(m);
        // Chooses a code that cannot equal the issued one: "654321" if the server issued "123456",
        // otherwise "123456".
        type(more, R.id.et_sign_in_get_code, code.equals("123456") ? "654321" : "123456");
        type(more, R.id.et_sign_in_get_password, "abc123");
        click(more, R.id.tv_sign_in_click, "验证码错误或已过期");
        // A rejected code keeps the screen open and creates no server user for this mobile.
        assertFalse(more.isFinishing());
        assertNull(TestServer.server.userid(m));
    }

    @Test
    public void theSignInGateOpensLoginAndRefreshesTheCaller() {
        String m = TestServer.mobile();
        // Users.signUp registers the mobile with Users.PASSWORD and a 3 credit, which the home
        // label shows after the login.
        Users.signUp(m, "");
        PreferenceManager.setSign_out();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home_ll6 needs a signed-in user, so for a signed-out user it starts MoreActivity with
        // the LoginFragment tag checked below.
        main.findViewById(R.id.home_ll6).performClick();
        MoreActivity more = open(main);
        assertTrue(more.getSupportFragmentManager().findFragmentByTag("LoginFragment") != null);

        type(more, R.id.et_login_get_phone, m);
        type(more, R.id.et_login_get_password, "wrong1");
        click(more, R.id.tv_login_click, "手机号或密码错误");
        type(more, R.id.et_login_get_password, Users.PASSWORD);
        click(more, R.id.tv_login_click, "登录成功");
        assertEquals(TestServer.server.userid(m), App.getUserInfo().getUserid());
        returnResult(more, main);
        assertEquals("3.00", homeMoney(main));
    }

    @Test
    public void loginFromAnotherPhoneAsksThenSignsTheFirstPhoneOut() {
        String m = TestServer.mobile();
        String userid = Users.signUp(m, "").getItems().getUserid();
        // The first phone's id is kept so it can be restored in the finally block and used later
        // as the phone that gets signed out.
        String firstPhone = App.getDevice_id();
        PreferenceManager.setSign_out();
        App.setDevice_id("secondphone");
        try {
            MoreActivity more = screen(SignInFragment.class);
            // The action bar's right text switches the sign-up screen to the login fragment, and
            // idling commits that change.
            more.findViewById(R.id.actionbar_right_text_click).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            type(more, R.id.et_login_get_phone, m);
            type(more, R.id.et_login_get_password, Users.PASSWORD);
            more.findViewById(R.id.tv_login_click).performClick();
            // The server binds the user to the first phone, so a login from another device shows a
            // DialogSystem asking whether to continue.
            assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof DialogSystem));
            DialogSystem ask = (DialogSystem) ShadowDialog.getLatestDialog();
            assertEquals("继续", ask.getDelete_queding().getText().toString());
            // Cancelling leaves the second phone signed out and the server's device binding
            // unchanged.
            ask.getDelete_quxiao().performClick();
            assertEquals("", App.getUserInfo().getUserid());
            assertEquals(firstPhone, serverUser(userid).get("device").getAsString());

            more.findViewById(R.id.tv_login_click).performClick();
            // The second attempt must open a new DialogSystem, not find the one already cancelled.
            assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != ask
                    && ShadowDialog.getLatestDialog() instanceof DialogSystem));
            ShadowToast.reset();
            ((DialogSystem) ShadowDialog.getLatestDialog()).getDelete_queding().performClick();
            assertTrue(Screens.await(more::isFinishing));
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertEquals("secondphone", serverUser(userid).get("device").getAsString());
        } finally {
            // Restoring the id in finally keeps later tests on the original device even if an
            // assertion above fails.
            App.setDevice_id(firstPhone);
        }

        // the first phone, still signed in as this user, refreshes and is signed out
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity refreshes the user with the first phone's id, which no longer matches the
        // server's binding, so a sign-out dialog opens.
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof DialogSystem
                && ShadowDialog.getLatestDialog().isShowing()));
        DialogSystem out = (DialogSystem) ShadowDialog.getLatestDialog();
        assertEquals("", App.getUserInfo().getUserid());
        assertEquals("您的账号已在其他设备登录，请重新登录", out.getContent());
        // With the cached user cleared, the home label falls back to "0.00".
        assertEquals("0.00", homeMoney(main));
        out.getDelete_queding().performClick();
        assertTrue(main.isFinishing());
        // Confirming the dialog finishes the activity and kills the process, which ShadowProcess
        // records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void resetPasswordFromLogin() {
        String m = TestServer.mobile();
        Users.signUp(m, "");
        PreferenceManager.setSign_out();
        MoreActivity more = screen(LoginFragment.class);
        more.findViewById(R.id.tv_login_forget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(more, R.id.et_forget_get_phone, m);
        click(more, R.id.tv_forget_code_click, "验证码已发送");
        // Chooses a wrong code for certain: "111111" if the server issued "000000", otherwise
        // "000000".
        type(more, R.id.et_forget_get_code, "000000".equals(TestServer.server.lastCode(m)) ? "111111" : "000000");
        type(more, R.id.et_forget_get_password, "newpass1");
        click(more, R.id.tv_forget_click, "密码修改失败");
        type(more, R.id.et_forget_get_code, TestServer.server.lastCode(m));
        click(more, R.id.tv_forget_click, "密码修改成功");
        shadowOf(Looper.getMainLooper()).idle();
        // After a successful reset, the password fragment is removed and the login fragment is
        // showing again.
        assertTrue(more.getSupportFragmentManager().findFragmentByTag("ForgetPasswordFragment") == null);

        type(more, R.id.et_login_get_phone, m);
        type(more, R.id.et_login_get_password, Users.PASSWORD);
        // The old password is refused and only the new one logs in, so the reset reached the
        // server.
        click(more, R.id.tv_login_click, "手机号或密码错误");
        type(more, R.id.et_login_get_password, "newpass1");
        click(more, R.id.tv_login_click, "登录成功");
        assertEquals(TestServer.server.userid(m), App.getUserInfo().getUserid());
    }

    @Test
    public void theMainScreenRefreshesTheUserFromTheServer() {
        UserBean master = Users.signUp(TestServer.mobile(), "");
        // A second user signs up with the master as inviter, which adds 0.30 to the master's 3.00
        // on the server.
        Users.signUp(TestServer.mobile(), master.getItems().getUserid());
        // The cache holds the master with the stale 3.00, so the later "3.30" can only come from a
        // server refresh.
        App.setsign(master, true);
        assertEquals("3.00", App.getUserInfo().getMoney());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.await(() -> "3.30".equals(App.getUserInfo().getMoney())));
        // The refreshed user is saved to preferences as well as held in App.
        assertEquals("3.30", PreferenceManager.getUserInfo().getMoney());
        assertEquals("3.30", homeMoney(main));
    }
}
