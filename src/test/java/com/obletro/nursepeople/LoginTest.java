/*
 * Robolectric tests for the login flow in ui.activity: password login, automatic login from a
 * stored user or a username extra, password reset by SMS code, and the information form a nurse is
 * sent to after login. Tests drive the screens through the TestSupport helpers and then check
 * three places. These are what the screen started or showed in a toast, the SharedPrefUtils values
 * and FinalDb UserInfo rows the app keeps, and StubServer's tables and recorded requests. row()
 * and lastParams() read those tables. Several flows are chained, each next screen being started
 * from the Intent the previous one produced.
 */
package com.obletro.nursepeople;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.ui.activity.LoginActivity;
import com.obletro.nursepeople.ui.activity.MainActivity;
import com.obletro.nursepeople.ui.activity.RegisterActivity;
import com.obletro.nursepeople.ui.activity.SetNewPassActivity;
import com.obletro.nursepeople.ui.activity.user.ImproveActivity;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.umeng.message.UmengRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.smssdk.SMSSDK;
import stubserver.StubServer;

import static com.obletro.nursepeople.TestSupport.click;
import static com.obletro.nursepeople.TestSupport.requestsTo;
import static com.obletro.nursepeople.TestSupport.start;
import static com.obletro.nursepeople.TestSupport.type;
import static com.obletro.nursepeople.TestSupport.waitFor;
import static com.obletro.nursepeople.TestSupport.waitForStart;
import static com.obletro.nursepeople.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in (phone, stored user, launch extras), recovering the password, completing the nurse's information. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        // One test sets this JVM-wide system property; clearing it here keeps it from reaching
        // tests that run later in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        TestSupport.settle();
    }

    @Test
    public void phoneLoginChecksPasswordKeepsUserBindsDeviceAndOpensMain() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_username, "13800000001");
        // No password typed: refused on the device, with no request.
        click(login, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsTo("user/sysLogin"));

        type(login, R.id.login_pwd, "654321");
        click(login, R.id.login_btn);
        waitForToast("用户名或密码错误");
        // A wrong password leaves the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.login_pwd, "123456");
        click(login, R.id.login_btn);
        // waitForStart returns the Intent for MainActivity once the login chain has finished.
        Intent main = waitForStart(login, MainActivity.class);
        assertTrue(main.getBooleanExtra("isComplete", false));
        JsonObject user = row("users", "userId", "u1001");
        // The session read back from SharedPrefUtils must hold the token the server stored for
        // u1001.
        assertEquals(user.get("tokenid").getAsString(), pref("TOKENID"));
        assertEquals("u1001", pref("USERID"));
        assertEquals("李秀英", pref("USERNAME"));
        assertEquals("", pref("PASSWORD")); // the password is not kept
        // The device token is bound after login in the background, so this is polled: exactly one
        // bind request and a non-empty deviceToken stored on the user row.
        waitFor("device token bound", () -> requestsTo("user/bindDeviceToken") == 1
                && user.has("deviceToken") && !user.get("deviceToken").getAsString().isEmpty());
        // The stored token equals the registration id UmengRegistrar gives this context.
        assertEquals(UmengRegistrar.getRegistrationId(login), user.get("deviceToken").getAsString());
        // One local UserInfo row for the user, filled from the nurse record (id n1001 and its ID
        // card) rather than from the users row.
        List<UserInfo> stored = NursepeopleApplication.getInstance().getFinalDb()
                .findAllByWhere(UserInfo.class, "userId = 'u1001'");
        assertEquals(1, stored.size());
        assertEquals("n1001", stored.get(0).getId());
        assertEquals("110101198803154526", stored.get(0).getIdCard());
    }

    @Test
    public void storedUserGoesStraightToMain() {
        // logIn stores the user; a new LoginActivity then forwards to MainActivity and finishes
        // without calling user/sysLogin again, so the single request is the one logIn made.
        TestSupport.logIn("13800000001", "123456");
        LoginActivity again = start(LoginActivity.class, new Intent());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(1, requestsTo("user/sysLogin"));
    }

    @Test
    public void launchExtrasLogInWithoutTyping() {
        // A username extra logs in through user/jyLogin with no typing; an unknown name shows the
        // server's error and starts nothing.
        LoginActivity unknown = start(LoginActivity.class, new Intent().putExtra("username", "jy_nobody"));
        waitForToast("用户不存在");
        assertNull(shadowOf(unknown).getNextStartedActivity());

        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("username", "jy_zhanglei"));
        waitForStart(login, MainActivity.class);
        // Two requests: the failed one above and this one.
        assertEquals(2, requestsTo("user/jyLogin"));
        // lastParams returns the latest matching request, here the successful one.
        assertEquals("jy_zhanglei", lastParams("user/jyLogin").get("loginName").getAsString());
        assertEquals("u1003", pref("USERID"));
        assertEquals(row("users", "userId", "u1003").get("tokenid").getAsString(), pref("TOKENID"));
        assertEquals(1, NursepeopleApplication.getInstance().getFinalDb()
                .findAllByWhere(UserInfo.class, "userId = 'u1003'").size());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        // A RegisterActivity built and torn down before the real one opens; its views are checked
        // later to show that the countdown only updates the live screen.
        ActivityController<RegisterActivity> left = Robolectric.buildActivity(RegisterActivity.class).setup();
        left.pause().stop().destroy(); // a screen opened before and left: it hears no more SMS events
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_forget_pwd);
        // The forgot-password link starts RegisterActivity, which is then started for real from
        // the Intent the login screen produced.
        RegisterActivity register = start(RegisterActivity.class, waitForStart(login, RegisterActivity.class));

        pickOffice(register, "东城社区卫生服务站"); // not the phone's community: binding it fails

        String phone = "13800000002";
        type(register, R.id.ed2, phone);
        click(register, R.id.tv1);
        waitForToast("验证码已发送至您绑定的手机请查收");
        assertFalse(register.findViewById(R.id.tv1).isClickable()); // no new code while counting down
        // The destroyed screen's button still shows its original label.
        assertEquals("获取验证码", ((TextView) left.get().findViewById(R.id.tv1)).getText().toString());
        // SMSSDK.lastCodeFor gives the code that was sent to this phone.
        String code = SMSSDK.lastCodeFor(phone);
        // Any code other than the real one: 1111 when the real code happens to be 0000, otherwise
        // 0000.
        type(register, R.id.ed3, code.equals("0000") ? "1111" : "0000");
        click(register, R.id.login_btn);
        // A wrong code is refused with a toast, and no screen opens.
        waitForToast("验证码发送失败");
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.ed3, code);
        click(register, R.id.login_btn);
        // The right code but the wrong community: the nurse/update bind is refused with the
        // server's message.
        waitForToast("该社区下没有此手机号的护士");
        assertNull(shadowOf(register).getNextStartedActivity());
        // Choosing the phone's community makes the second bind succeed, so nurse/update is called
        // twice in all.
        pickOffice(register, "佳艺社区卫生服务中心");
        click(register, R.id.login_btn);
        Intent next = waitForStart(register, SetNewPassActivity.class);
        assertEquals(code, next.getStringExtra("code"));
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(2, requestsTo("nurse/update"));
        // The successful bind sends the phone and the chosen community's officeId.
        JsonObject bound = lastParams("nurse/update");
        assertEquals(phone, bound.get("phone").getAsString());
        assertEquals("127976f95bbf4be9b87e8099c48153c9", bound.get("officeId").getAsString());

        SetNewPassActivity setPass = start(SetNewPassActivity.class, next);
        // et_idcard shows the phone passed along in the extras.
        assertEquals(phone, ((TextView) setPass.findViewById(R.id.et_idcard)).getText().toString());
        // Five characters fail the length check before the two entries are compared.
        type(setPass, R.id.et_password, "65432");
        type(setPass, R.id.et_comfirm_password, "65432");
        click(setPass, R.id.btn_modify_pass);
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        type(setPass, R.id.et_password, "654321");
        type(setPass, R.id.et_comfirm_password, "654320");
        click(setPass, R.id.btn_modify_pass);
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        // Neither local refusal sent user/updatePwdByCode.
        assertEquals(0, requestsTo("user/updatePwdByCode"));

        type(setPass, R.id.et_comfirm_password, "654321");
        click(setPass, R.id.btn_modify_pass);
        // The result appears in a dialog, found through its tv_tips text.
        waitFor("tips dialog", () -> tips() != null && "密码修改成功！".equals(tips().getText().toString()));
        // The server stored the new password for u1002, the user with this phone.
        assertEquals("654321", row("users", "userId", "u1002").get("password").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // performClick returns true only when the button has a click listener; confirming finishes
        // the screen.
        assertTrue(dialog.findViewById(R.id.btn_sure).performClick());
        assertTrue(setPass.isFinishing());

        // The new password logs in, and this nurse is sent to ImproveActivity rather than to
        // MainActivity.
        Intent after = TestSupport.logIn(phone, "654321");
        assertEquals(ImproveActivity.class.getName(), after.getComponent().getClassName());
    }

    @Test
    public void nurseWithoutIdCardCompletesInformation() {
        // logIn returns the Intent the login screen started: for this nurse it is ImproveActivity
        // with the phone as an extra, and isComplete is stored false.
        Intent improveIntent = TestSupport.logIn("13800000002", "123456");
        assertEquals(ImproveActivity.class.getName(), improveIntent.getComponent().getClassName());
        assertEquals("13800000002", improveIntent.getStringExtra("phone"));
        assertFalse(SharedPrefUtils.getBoolean(context(), "isComplete"));

        // Robolectric's spinner otherwise reports a selection without the selected view, which the screen reads
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ImproveActivity improve = start(ImproveActivity.class, improveIntent);
        Spinner level = improve.findViewById(R.id.improveLevel);
        // Service levels load asynchronously; the spinner is used only once its adapter holds all
        // four.
        waitFor("service levels", () -> level.getAdapter() != null && level.getAdapter().getCount() == 4);
        Spinner jiguan = improve.findViewById(R.id.improveJiguan);
        ((Spinner) improve.findViewById(R.id.improveSex)).setSelection(0);
        // The province is picked by its label, and position() throws if the label is absent; it is
        // saved as the code checked below.
        jiguan.setSelection(position(jiguan, "浙江省"));
        level.setSelection(1);
        // Lets the posted selection callbacks run, because the screen reads the selected views
        // when saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(improve, R.id.improveName, "王芳");
        type(improve, R.id.improvePhone, "13800000002");
        click(improve, R.id.buttonSave);

        // Saving is asynchronous; MainActivity opening marks its end, so the success toast is
        // checked after it.
        waitForStart(improve, MainActivity.class);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Both the server's nurse row and the local UserInfo row hold the new values.
        JsonObject nurse = row("nurses", "id", "n1002");
        assertEquals("男", nurse.get("sex").getAsString());
        assertEquals("330000", nurse.get("nativePlace").getAsString());
        assertEquals("中级护理", nurse.get("nurseRangeName").getAsString());
        List<UserInfo> stored = NursepeopleApplication.getInstance().getFinalDb()
                .findAllByWhere(UserInfo.class, "userId = 'u1002'");
        assertEquals("中级护理", stored.get(0).getNurseRangeName());
    }

    @Test
    public void nurseWithoutIdCardOrPhoneIsAskedToCompleteInformation() {
        // The nurse's phone is removed on the server before login; ImproveActivity still opens but
        // has no phone extra, so the extra comes from the server's nurse row.
        row("nurses", "id", "n1002").remove("phone");
        Intent improveIntent = TestSupport.logIn("13800000002", "123456");
        assertEquals(ImproveActivity.class.getName(), improveIntent.getComponent().getClassName());
        assertNull(improveIntent.getStringExtra("phone"));
    }

    /**
     * Opens the community picker and waits for its dialog list, which must offer exactly two
     * offices. It taps the named office by position with a null view and then checks that ed1
     * shows that name.
     */
    private static void pickOffice(RegisterActivity register, String name) {
        click(register, R.id.ed1);
        waitFor("community list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        ListView offices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(2, offices.getCount());
        int at = position(offices, name);
        offices.performItemClick(null, at, at);
        assertEquals(name, ((TextView) register.findViewById(R.id.ed1)).getText().toString());
    }

    private static TextView tips() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Text view of the latest dialog, or null before any dialog has been shown or when that
        // dialog has no tv_tips.
        return dialog == null ? null : dialog.findViewById(R.id.tv_tips);
    }

    /**
     * Compares the adapter items themselves with the text, so it only finds items that are equal
     * Strings; a missing label throws AssertionError instead of returning -1.
     */
    private static int position(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(text + " not in list");
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String pref(String key) {
        return SharedPrefUtils.getString(context(), key);
    }

    /**
     * First row whose key field equals value; the returned JsonObject is the live row, so changing
     * it changes what the server answers, as the last test does. A row lacking the key throws
     * NullPointerException.
     */
    private static JsonObject row(String table, String key, String value) {
        for (JsonElement e : StubServer.db().getAsJsonArray(table)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(table + " has no " + value);
    }

    /**
     * Walks all recorded requests and keeps the last match, or null if the path was never
     * requested.
     */
    private static JsonObject lastParams(String path) {
        JsonObject found = null;
        for (JsonElement e : StubServer.db().getAsJsonArray("requests")) {
            if (path.equals(e.getAsJsonObject().get("path").getAsString())) {
                found = e.getAsJsonObject().getAsJsonObject("params");
            }
        }
        return found;
    }
}
