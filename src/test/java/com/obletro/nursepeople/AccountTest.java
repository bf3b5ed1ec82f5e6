/*
 * Robolectric tests that drive the account screens end to end against StubServer. Each test opens
 * a screen and types, taps and picks through the TestSupport helpers. It then waits on the main
 * looper for server answers and toasts, and checks both the views and the records in
 * StubServer.db(). Every test starts with TestSupport.freshServer() and ends with settle(), and
 * several add to or change the db in between. fromMine and pick carry the shared steps: fromMine
 * logs in and opens an entry from the Mine tab, and pick sets a date-time through the wheel
 * dialog.
 */
package com.obletro.nursepeople;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obletro.nursepeople.ui.activity.MainActivity;
import com.obletro.nursepeople.ui.activity.LoginActivity;
import com.obletro.nursepeople.ui.activity.NotificationActivity;
import com.obletro.nursepeople.ui.activity.TrainsListActivity;
import com.obletro.nursepeople.ui.activity.user.AboutUsActivity;
import com.obletro.nursepeople.ui.activity.user.BanbenXingxiActivity;
import com.obletro.nursepeople.ui.activity.user.FeedBackActivity;
import com.obletro.nursepeople.ui.activity.user.ShouRuMingxiActivity;
import com.obletro.nursepeople.ui.activity.user.UpdataPwdActivity;
import com.obletro.nursepeople.widget.xlistview.XListView;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static com.obletro.nursepeople.TestSupport.click;
import static com.obletro.nursepeople.TestSupport.footer;
import static com.obletro.nursepeople.TestSupport.rows;
import static com.obletro.nursepeople.TestSupport.requestsTo;
import static com.obletro.nursepeople.TestSupport.type;
import static com.obletro.nursepeople.TestSupport.waitFor;
import static com.obletro.nursepeople.TestSupport.waitForStart;
import static com.obletro.nursepeople.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points detail, password, feedback, version and about, training notices, push. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Toast the points screen shows for a refused range.
     */
    private static final String BAD_RANGE = "您选择的时间有误，请重新选择，谢谢";

    @Before
    public void setUp() {
        // Each test begins with a fresh server, since the tests add records and change a password
        // in the db.
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pointsDetailRefusesBadRangesAndTotalsEveryPageOfAGoodOne() {
        ShouRuMingxiActivity s = fromMine(R.id.tv_sourumingxi, ShouRuMingxiActivity.class);
        // Values go year, month, day, hour, minute, and the month is the 1-based value the wheel
        // shows, so 11 gives 2026-11-01.
        pick(s, R.id.open_time, 2026, 11, 1, 0, 0);
        assertEquals("2026-11-01 00:00", text(s, R.id.open_time));
        pick(s, R.id.end_time, 2099, 1, 1, 0, 0); // later than now
        refused(s);
        pick(s, R.id.end_time, 2026, 11, 1, 0, 0); // not after the start
        refused(s);
        // Both refusals happen on the device, and no query reached the server.
        assertEquals(0, requestsTo("integealDetail/list"));

        for (int day = 3; day <= 8; day++) { // 12 dates in all, 10 to a page
            // Each copy of the first integral record gets a new date, a new id and 5 points.
            JsonObject record = StubServer.db().getAsJsonArray("integrals").get(0).getAsJsonObject().deepCopy();
            record.addProperty("recordDate", "2026-11-0" + day + " 10:00:00");
            record.addProperty("id", "j20" + day);
            record.addProperty("integral", 5);
            StubServer.db().getAsJsonArray("integrals").add(record);
        }
        pick(s, R.id.end_time, 2026, 12, 10, 8, 30);
        assertEquals("2026-12-10 08:30", text(s, R.id.end_time));
        click(s, R.id.chaxun);
        // page 1: 10 dates, 14 records: +8+10 | -20+15 | +10 | +6-30+10 | +12 | +5 x5
        waitFor("page 1", () -> "总计：46".equals(text(s, R.id.zhongji)));
        XListView list = s.findViewById(R.id.list);
        assertEquals(14, rows(list));
        footer(list).performClick();
        // page 2: 11-03 +5 and 11-02 +8+10, after the rows already shown
        waitFor("page 2", () -> "总计：69".equals(text(s, R.id.zhongji)));
        assertEquals(17, rows(list));
        // After the last page comes back, the footer is hidden.
        assertEquals(View.GONE, footer(list).getVisibility());
        // Row 0 is the header, so adapter position 7 is the seventh record, the −30 in the
        // breakdown above.
        View deducted = list.getAdapter().getView(1 + 6, null, list);
        assertEquals("扣除积分", text(deducted, R.id.type));
        assertEquals("-30", text(deducted, R.id.shouru));
        // Position 17 is the last row, the final 11-02 record of page 2.
        assertEquals("2026-11-02 09:30:00", text(list.getAdapter().getView(1 + 16, null, list), R.id.time));

        click(s, R.id.chaxun); // a new query starts again from page 1
        waitFor("page 1 again", () -> "总计：46".equals(text(s, R.id.zhongji)));
        // The new query replaces the earlier rows instead of adding to them.
        assertEquals(14, rows(list));

        pick(s, R.id.open_time, 2026, 10, 1, 0, 0);
        pick(s, R.id.end_time, 2026, 10, 31, 0, 0); // no records in October
        click(s, R.id.chaxun);
        waitForToast("暂时没有记录，请重新选择日期！");
        // An empty result clears both the rows and the total.
        assertEquals(0, rows(list));
        assertEquals("总计：0", text(s, R.id.zhongji));
    }

    @Test
    public void changePasswordChecksTheFieldsShowsTheServersRefusalAndLogsOut() {
        UpdataPwdActivity p = fromMine(R.id.tv_xiugaimima, UpdataPwdActivity.class);
        passwords(p, "", "", "");
        assertEquals("请输入旧密码", error(p, R.id.oldpassword));
        passwords(p, "123456", "", "");
        assertEquals("请输入新密码", error(p, R.id.newpassword));
        passwords(p, "123456", "123456", "");
        assertEquals("新密码和旧密码相同", error(p, R.id.affirmpassword));
        passwords(p, "123456", "654321", "");
        assertEquals("请再次输入新密码", error(p, R.id.affirmpassword));
        passwords(p, "123456", "654321", "654320");
        assertEquals("确认密码不同，请重新输入", error(p, R.id.affirmpassword));
        assertEquals(0, requestsTo("user/updatePwd"));

        // A wrong old password passes the local checks; the server refuses it and the screen stays
        // open.
        passwords(p, "111111", "654321", "654321");
        waitForToast("原密码错误");
        assertFalse(p.isFinishing());

        // Success sends the user back to login and changes the stored password.
        passwords(p, "123456", "654321", "654321");
        waitForToast("密码修改成功，请重新登录");
        waitForStart(p, LoginActivity.class);
        assertTrue(p.isFinishing());
        assertEquals("654321", user("13800000001").get("password").getAsString());
    }

    @Test
    public void feedbackChecksEmptyAndOver200ThenSendsAndCloses() {
        FeedBackActivity f = fromMine(R.id.tv_yijianfankui, FeedBackActivity.class);
        click(f, R.id.tijiao); // the button is the screen's listener
        // An empty field gets a field error, while text that is too long gets a toast.
        assertEquals("请输入详细意见！", error(f, R.id.jianyi));
        type(f, R.id.jianyi, "好".repeat(201));
        click(f, R.id.tijiao);
        assertEquals("最多输入200个字，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requestsTo("userFeedback/saveUserFeedback"));

        // The saved text has no spaces, so they are stripped before both the length check and the
        // sending.
        type(f, R.id.jianyi, "好 ".repeat(200)); // 200 once the spaces are gone
        click(f, R.id.tijiao);
        waitForToast("提交成功");
        assertTrue(f.isFinishing());
        JsonObject saved = StubServer.db().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("好".repeat(200), saved.get("feedback").getAsString());
        // The feedback is stored under the logged-in user's id.
        assertEquals("u1001", saved.get("userId").getAsString());
    }

    @Test
    public void versionShowsVersionNameAndAboutUsReplacesItsTextWithTheServers() {
        BanbenXingxiActivity v = fromMine(R.id.tv_banbenxingxi, BanbenXingxiActivity.class);
        // The version name follows a label and two spaces.
        assertEquals("版本号  1.0", text(v, R.id.textViewVersion));

        // created only, so the server's answer waits on the main looper
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, new Intent()).create().get();
        // Before the server answers, the content is the screen's built-in text, indented by two
        // full-width spaces.
        assertTrue(text(about, R.id.content).startsWith("　　示例康乐服务站"));
        String server = StubServer.db().getAsJsonArray("about").get(0).getAsJsonObject().get("content").getAsString();
        // The server's text replaces it with the same indent.
        waitFor("server's about text", () -> ("　　" + server).equals(text(about, R.id.content)));
    }

    @Test
    public void trainingNoticesLoadPageByPageAndATapOpensTheNotice() {
        TestSupport.logIn("13800000001", "123456");
        TrainsListActivity t = TestSupport.start(TrainsListActivity.class, new Intent());
        XListView list = t.findViewById(R.id.list);
        // The first page holds 10 notices, and the footer offers more.
        waitFor("first page", () -> rows(list) == 10);
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        JsonObject undated = StubServer.db().getAsJsonArray("trains").get(0).getAsJsonObject().deepCopy();
        undated.remove("startTime");
        StubServer.db().getAsJsonArray("trains").add(undated); // the server cannot sort it: 500
        footer(list).performClick();
        // A failed page shows the server's error as a toast.
        waitFor("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("服务器内部错误"));
        StubServer.db().getAsJsonArray("trains").remove(undated);
        footer(list).performClick(); // the failed page again
        // The retry adds the 2 remaining notices to the 10 shown, so the failed page is requested
        // again, not skipped.
        waitFor("second page", () -> rows(list) == 12);

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // the header is row 0
        Intent open = waitForStart(t, NotificationActivity.class);
        // The tapped notice's key reaches the next screen in the UMessage.key extra.
        assertEquals("t001", open.getStringExtra("UMessage.key"));
        NotificationActivity notice = TestSupport.start(NotificationActivity.class, open);
        waitFor("notice", () -> "护理技能培训第12期".equals(text(notice, R.id.title)));
        assertEquals("培训师：王主任", text(notice, R.id.trainer));
    }

    @Test
    public void pushUsesTheAppLayoutForBuilder1AndAClickOpensTheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Push registration must have produced an id before messages are delivered.
        assertFalse(UmengRegistrar.getRegistrationId(app).isEmpty());
        PushAgent push = PushAgent.getInstance(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // builder_id 1 gets the app's notification_view layout, filled with the message's title
        // and text.
        UMessage custom = message(1, "培训通知", "第11期明天开始", "t002");
        push.deliver(custom);
        Notification own = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(R.layout.notification_view, own.contentView.getLayoutId());
        View shown = own.contentView.apply(app, new FrameLayout(app));
        assertEquals("培训通知", text(shown, R.id.notification_title));
        assertEquals("第11期明天开始", text(shown, R.id.notification_text));
        // builder_id 0 falls back to the default style, whose title sits in the notification
        // extras.
        push.deliver(message(0, "其他", "默认样式", "t003"));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Removing the first notification leaves only the one posted for builder 0.
        posted.remove(own);
        assertEquals(1, posted.size());
        assertNotEquals(R.layout.notification_view, posted.get(0).contentView.getLayoutId());
        assertEquals("其他", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        // Clicking the custom message starts NotificationActivity, which loads the notice for its
        // key.
        push.click(custom);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity notice = TestSupport.start(NotificationActivity.class, open);
        waitFor("notice", () -> "护理技能培训第11期".equals(text(notice, R.id.title)));
    }

    /** Logs in, opens the Mine tab, taps the entry and starts the screen it asked for. */
    private static <T extends Activity> T fromMine(int entry, Class<T> type) {
        // logIn gives the intent MainActivity starts with, and waitForStart hands back the intent
        // the entry tap launched, which is then started for real.
        MainActivity main = TestSupport.start(MainActivity.class, TestSupport.logIn("13800000001", "123456"));
        main.findViewById(R.id.myinfo).performClick(); // the tab has no click listener: its group switches
        // Runs the posted tab switch so the entry is on screen before the click.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, entry);
        return TestSupport.start(type, waitForStart(main, type));
    }

    /** Opens the date-time wheel from the field, turns the pickers and presses 确定. */
    private static void pick(Activity a, int field, int... time) {
        click(a, field);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lays out the dialog, so the width checks below see real sizes.
        shadowOf(Looper.getMainLooper()).idle();
        int rowWidth = dialog.findViewById(R.id.timePicker).getWidth(); // the wheels fit in one row
        assertTrue(dialog.findViewById(R.id.min).getWidth() > 0 && dialog.findViewById(R.id.time_layout).getRight() <= rowWidth);
        int[] pickers = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min};
        // time must hold five values, one per picker, in this order.
        for (int i = 0; i < pickers.length; i++) {
            ((NumberPicker) dialog.findViewById(pickers[i])).setValue(time[i]);
        }
        // The positive button takes the values set above; after idling, the dialog is checked to
        // be closed.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static void refused(Activity s) {
        // Counting toasts proves that exactly one new toast came, not just that the last one
        // matches.
        int toasts = ShadowToast.shownToastCount();
        click(s, R.id.chaxun);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(BAD_RANGE, ShadowToast.getTextOfLatestToast());
    }

    private static void passwords(Activity p, String old, String neu, String again) {
        type(p, R.id.oldpassword, old);
        type(p, R.id.newpassword, neu);
        type(p, R.id.affirmpassword, again);
        click(p, R.id.btn_updata);
    }

    private static UMessage message(int builder, String title, String text, String key) throws Exception {
        // Builds the push payload: a body with title, text and builder_id, and extra.key1 carrying
        // the notice key.
        return new UMessage(new JSONObject().put("body", new JSONObject().put("title", title).put("text", text)
                .put("builder_id", builder)).put("extra", new JSONObject().put("key1", key)));
    }

    private static JsonObject user(String loginName) {
        for (var u : StubServer.db().getAsJsonArray("users")) {
            if (loginName.equals(u.getAsJsonObject().get("loginName").getAsString())) {
                return u.getAsJsonObject();
            }
        }
        // A missing login name fails the test with that name.
        throw new AssertionError(loginName);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(Activity a, int id) {
        CharSequence error = ((EditText) a.findViewById(id)).getError();
        // null means the field shows no error.
        return error == null ? null : error.toString();
    }
}
