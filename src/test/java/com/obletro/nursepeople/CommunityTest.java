/*
 * Robolectric tests for the community-activity attendance screens, the attendance statistics
 * screen and the LoginActivity of the login package. They check the toasts each screen shows and
 * also the rows and requests that StubServer records. Each test starts with
 * TestSupport.freshServer() and ends with TestSupport.settle(), and most log in first through
 * TestSupport.logIn. Fixtures come from the server's own data: activity(index) parses a row of the
 * activities table, and elder() parses a fixed archive record. The Intent extras therefore have
 * the same shape the screens receive from the app. Helpers read the newest attendee row back and
 * list a row's seven flag fields in one fixed order.
 */
package com.obletro.nursepeople;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obletro.nursepeople.model.OldmenModelTongji;
import com.obletro.nursepeople.model.TaskModle_Shequ;
import com.obletro.nursepeople.ui.activity.shequhuodong.HuodongOldmenActivity;
import com.obletro.nursepeople.ui.activity.shequhuodong.HuodongOldmenShoudongActivity;
import com.obletro.nursepeople.ui.activity.shequhuodong.SheQuhuodongTongjiActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.obletro.nursepeople.TestSupport.click;
import static com.obletro.nursepeople.TestSupport.requestsTo;
import static com.obletro.nursepeople.TestSupport.start;
import static com.obletro.nursepeople.TestSupport.type;
import static com.obletro.nursepeople.TestSupport.waitFor;
import static com.obletro.nursepeople.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Community activity attendance and statistics, and the MVP login. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Request path of the attendance save; the validation test counts requests to it to show that
     * locally refused input never reaches the server.
     */
    private static final String SAVE = "activityService/saveActivityPerson";

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    @Test
    public void scannedElderIsSavedWithTheTickedTags() {
        TestSupport.logIn("13800000001", "123456");
        Intent intent = new Intent().putExtra("oldmenModelTongji", elder())
                .putExtra("TaskModle_Shequ", activity(0));
        HuodongOldmenActivity screen = start(HuodongOldmenActivity.class, intent);
        // The header is filled from the elder() extra: the sex code "0" is shown as its label, and
        // age 81 is shown with a suffix.
        assertEquals("王德顺", text(screen, R.id.et_name));
        assertEquals("男", text(screen, R.id.et_sex));
        assertEquals("81岁", text(screen, R.id.age));

        // Each click toggles a tag: gaoning and dibao are pressed once and end selected, kongchao
        // is pressed twice and ends unselected, and the saved flags below must match that final
        // state.
        click(screen, R.id.gaoning);
        click(screen, R.id.dibao);
        click(screen, R.id.kongchao);
        click(screen, R.id.kongchao);
        assertTrue(screen.findViewById(R.id.gaoning).isSelected());
        assertFalse(screen.findViewById(R.id.kongchao).isSelected());
        click(screen, R.id.queding);
        waitForToast("提交成功！");
        assertTrue(screen.isFinishing());

        // lastAttendee() asserts the table now has six rows, so this also proves exactly one save
        // went through.
        JsonObject row = lastAttendee();
        assertEquals("a001", row.get("activityId").getAsString());
        assertEquals("e09", row.get("archivesId").getAsString());
        assertEquals("110101194403023311", row.get("idCard").getAsString());
        // createBy carries the name of the nurse logged in at the top of the test; no Intent extra
        // supplies it.
        assertEquals("李秀英", row.get("createBy").getAsString());
        // Flags in tags() order: only eld and subWance are 1, one for each tag left selected,
        // while the toggled-off kongchao leaves emptyNest at 0.
        assertEquals(Arrays.asList("1", "0", "0", "1", "0", "0", "0"), tags(row));
    }

    @Test
    public void typedInElderIsSavedWithTheCommunity() {
        TestSupport.logIn("13800000001", "123456");
        HuodongOldmenShoudongActivity screen = start(HuodongOldmenShoudongActivity.class,
                new Intent().putExtra("TaskModle_Shequ", activity(0)));
        type(screen, R.id.et_name, "周秀兰");
        click(screen, R.id.shineng);
        click(screen, R.id.qita);
        click(screen, R.id.queding);
        waitForToast("提交成功！");
        assertTrue(screen.isFinishing());

        JsonObject row = lastAttendee();
        assertEquals("周秀兰", row.get("name").getAsString());
        // A typed-in elder has no archive record, so archivesId goes out as JSON null rather than
        // being left out.
        assertTrue(row.get("archivesId").isJsonNull());
        // No community is typed on this screen, so the saved communityId is one the screen adds
        // itself.
        assertEquals("127976f95bbf4be9b87e8099c48153c9", row.get("communityId").getAsString());
        // The two tags clicked on this screen set the last two flags, disability and other.
        assertEquals(Arrays.asList("0", "0", "0", "0", "0", "1", "1"), tags(row));
    }

    @Test
    public void attendanceScreensRefuseWhatIsMissing() {
        TestSupport.logIn("13800000001", "123456");
        // No oldmenModelTongji extra: the click is refused before any request.
        HuodongOldmenActivity noElder = start(HuodongOldmenActivity.class,
                new Intent().putExtra("TaskModle_Shequ", activity(0)));
        click(noElder, R.id.queding);
        assertEquals("老人信息为空，请重新扫描", ShadowToast.getTextOfLatestToast());
        // The elder is present but the activity extra is missing, so the activity check gives its
        // own message.
        HuodongOldmenActivity noActivity = start(HuodongOldmenActivity.class,
                new Intent().putExtra("oldmenModelTongji", elder()));
        click(noActivity, R.id.queding);
        assertEquals("社区活动信息为空", ShadowToast.getTextOfLatestToast());

        HuodongOldmenShoudongActivity typed = start(HuodongOldmenShoudongActivity.class,
                new Intent().putExtra("TaskModle_Shequ", activity(0)));
        // A name made only of spaces counts as empty, so the name is trimmed before it is checked.
        type(typed, R.id.et_name, "   ");
        click(typed, R.id.queding);
        assertEquals("请填写老人姓名", ShadowToast.getTextOfLatestToast());
        // A valid name but no activity extra at all; the same activity message as the scanning
        // screen.
        HuodongOldmenShoudongActivity typedNoActivity = start(HuodongOldmenShoudongActivity.class, new Intent());
        type(typedNoActivity, R.id.et_name, "周秀兰");
        click(typedNoActivity, R.id.queding);
        assertEquals("社区活动信息为空", ShadowToast.getTextOfLatestToast());
        // None of the four refusals above sent a save request.
        assertEquals(0, requestsTo(SAVE));

        // the server's refusal is shown and the screen stays
        TaskModle_Shequ gone = activity(0);
        // An activity id the server does not know makes it answer with an error message instead of
        // saving.
        gone.setActivityId("a999");
        HuodongOldmenShoudongActivity refused = start(HuodongOldmenShoudongActivity.class,
                new Intent().putExtra("TaskModle_Shequ", gone));
        type(refused, R.id.et_name, "周秀兰");
        click(refused, R.id.queding);
        waitForToast("活动不存在");
        assertFalse(refused.isFinishing());
        // Still the five starting rows: the refused save added nothing.
        assertEquals(5, StubServer.db().getAsJsonArray("attendees").size());
    }

    @Test
    public void statisticsListAttendeesAndATapDeletesOne() {
        SheQuhuodongTongjiActivity screen = start(SheQuhuodongTongjiActivity.class,
                new Intent().putExtra("TaskModle_Shequ", activity(0)));
        // Counts arrive asynchronously, so the total is polled before the other labels are read.
        waitFor("counts", () -> "总共参加人数：3".equals(text(screen, R.id.zongji)));
        assertEquals("老年人健康讲座", text(screen, R.id.projectName));
        assertEquals("高龄人数：3", text(screen, R.id.gaoning));
        assertEquals("空巢：1", text(screen, R.id.kongchao));
        assertEquals("低保：1", text(screen, R.id.dibao));
        GridView grid = screen.findViewById(R.id.grideview);
        assertEquals(Arrays.asList("张桂兰", "刘建国", "孙淑芬"), names(grid));
        // Rows of activity 0 show the delete icon; the next test checks that activity 1 hides it.
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.image).getVisibility());

        // Tapping row 0 deletes that attendee on the server and the screen reloads its counts; the
        // kongchao count falling from 1 to 0 shows that attendee was the only one with that flag.
        grid.performItemClick(row(grid, 0), 0, 0);
        waitFor("counts after delete", () -> "总共参加人数：2".equals(text(screen, R.id.zongji)));
        assertEquals("空巢：0", text(screen, R.id.kongchao));
        assertEquals(Arrays.asList("刘建国", "孙淑芬"), names(grid));
        // Five starting rows minus the deleted one.
        assertEquals(4, StubServer.db().getAsJsonArray("attendees").size());
    }

    @Test
    public void anEndedActivityKeepsItsAttendees() throws Exception {
        SheQuhuodongTongjiActivity screen = start(SheQuhuodongTongjiActivity.class,
                new Intent().putExtra("TaskModle_Shequ", activity(1)));
        waitFor("counts", () -> "总共参加人数：2".equals(text(screen, R.id.zongji)));
        assertEquals("失能：1", text(screen, R.id.shineng));
        GridView grid = screen.findViewById(R.id.grideview);
        // On this activity the delete icon is GONE, and a tap must not delete anything.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.image).getVisibility());

        // Nothing visible changes after the tap, so the test sleeps and lets waitFor run once; a
        // delete request, if one were sent, would then have time to show up in the count below.
        grid.performItemClick(row(grid, 0), 0, 0);
        Thread.sleep(300);
        waitFor("idle", () -> true);
        assertEquals(0, requestsTo("activityService/activityPersonDel"));
        assertEquals(Arrays.asList("陈玉珍", "赵长顺"), names(grid));
    }

    @Test
    public void mvpLoginChecksThenShowsNurseOrError() {
        // This is the LoginActivity of the login package, not the ui.activity one used by
        // LoginTest, hence the full name.
        com.obletro.nursepeople.login.LoginActivity screen =
                start(com.obletro.nursepeople.login.LoginActivity.class, new Intent());
        // Seven digits fail the phone check before any request is made.
        type(screen, R.id.login_username, "1380000");
        type(screen, R.id.login_pwd, "123456");
        click(screen, R.id.login_btn);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // The phone with spaces passes the phone check, so the blank password is what gets refused
        // next.
        type(screen, R.id.login_username, "138 0000 0001");
        type(screen, R.id.login_pwd, " ");
        click(screen, R.id.login_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither local refusal called user/sysLogin.
        assertEquals(0, requestsTo("user/sysLogin"));

        type(screen, R.id.login_pwd, "654321");
        click(screen, R.id.login_btn);
        waitForToast("用户名或密码错误");
        // A failed login never goes on to fetch the nurse.
        assertEquals(0, requestsTo("nurse/getNurseByUserId"));

        type(screen, R.id.login_pwd, "123456");
        click(screen, R.id.login_btn);
        waitForToast("李秀英"); // the nurse's name
        // Keeps the params of the last nurse lookup; they must carry the userId and tokenid of the
        // matching users row, so the lookup is made with values from the login's answer.
        JsonObject params = null;
        for (JsonElement request : StubServer.db().getAsJsonArray("requests")) {
            if ("nurse/getNurseByUserId".equals(request.getAsJsonObject().get("path").getAsString())) {
                params = request.getAsJsonObject().getAsJsonObject("params");
            }
        }
        assertEquals("u1001", params.get("userId").getAsString());
        JsonObject user = StubServer.db().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals(user.get("tokenid").getAsString(), params.get("tokenid").getAsString());
    }

    /** The elder a QR scan gives: the archive record as JSON. */
    private static OldmenModelTongji elder() {
        // Gson maps these keys onto OldmenModelTongji's fields by name and silently ignores any
        // key with no matching field.
        return new Gson().fromJson("{\"id\":\"e09\",\"name\":\"王德顺\",\"sex\":\"0\",\"age\":81,"
                + "\"idcard\":\"110101194403023311\",\"phone\":\"13900000009\"}", OldmenModelTongji.class);
    }

    /** The nurse's activity as the activity list gives it. */
    private static TaskModle_Shequ activity(int index) {
        // Reads the row from the live table, so it must be called after freshServer(); index 0 is
        // the activity whose attendees show a delete icon, index 1 the one whose attendees do not.
        return new Gson().fromJson(StubServer.db().getAsJsonArray("activities").get(index), TaskModle_Shequ.class);
    }

    /**
     * Asserts exactly one new attendee (five starting rows plus one) and returns it, on the
     * condition that the server appends new rows at the end.
     */
    private static JsonObject lastAttendee() {
        JsonArray rows = StubServer.db().getAsJsonArray("attendees");
        assertEquals(6, rows.size());
        return rows.get(5).getAsJsonObject();
    }

    /** eld, eldNest, emptyNest, subWance, loffInd, disability, other */
    private static List<String> tags(JsonObject row) {
        // The order must match the javadoc and the expected lists in the tests; a row missing one
        // of these fields makes row.get(tag) return null and getAsString throw
        // NullPointerException.
        List<String> out = new ArrayList<String>();
        for (String tag : new String[]{"eld", "eldNest", "emptyNest", "subWance", "loffInd", "disability", "other"}) {
            out.add(row.get(tag).getAsString());
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh view with no convertView instead of reading the grid's
     * children, so it works whether or not the grid has laid out its rows.
     */
    private static View row(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /**
     * Collects each position's text label through row(), building one new view per position.
     */
    private static List<String> names(GridView grid) {
        ListAdapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) row(grid, i).findViewById(R.id.text)).getText().toString());
        }
        return out;
    }
}
