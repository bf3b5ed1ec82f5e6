/*
 * Robolectric tests of MainActivity after login: the tabs and the two-press exit, the disclaimer
 * popup, the version-update download, and the home card and lists. They also cover paging and
 * reloads of the history and info lists, the news detail with its banner, and the mine tab with
 * logout. Most tests begin with startMain(), which logs in nurse n1001 and starts MainActivity
 * from the Intent the login screen produced. Server behaviour is steered by editing
 * StubServer.db() tables before or between requests, through drop(), added rows and changed
 * fields. Results are read from views, Robolectric shadows, SharedPrefUtils, FinalDb and the
 * recorded requests. Helpers idle the main looper after taps so that posted work has run before
 * the asserts.
 */
package com.obletro.nursepeople;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obletro.nursepeople.adapter.ViewPagerAdapter;
import com.obletro.nursepeople.base.NursepeopleApplication;
import com.obletro.nursepeople.model.HistoryTaskModle_huli;
import com.obletro.nursepeople.model.InfoModle;
import com.obletro.nursepeople.model.UserInfo;
import com.obletro.nursepeople.ui.activity.LoginActivity;
import com.obletro.nursepeople.ui.activity.MainActivity;
import com.obletro.nursepeople.ui.activity.RegisterActivity;
import com.obletro.nursepeople.ui.activity.home.MyInfoActivity;
import com.obletro.nursepeople.ui.activity.home.OldmenInfoActivity;
import com.obletro.nursepeople.ui.activity.info.InfoActivity;
import com.obletro.nursepeople.ui.activity.user.BanbenXingxiActivity;
import com.obletro.nursepeople.ui.activity.user.FeedBackActivity;
import com.obletro.nursepeople.ui.activity.user.ShouRuMingxiActivity;
import com.obletro.nursepeople.ui.activity.user.UpdataPwdActivity;
import com.obletro.nursepeople.ui.fragment.InfoFragment;
import com.obletro.nursepeople.ui.fragment.ServerHistoryFragment;
import com.obletro.nursepeople.ui.fragment.UserInfoFragment;
import com.obletro.nursepeople.util.SharedPrefUtils;
import com.obletro.nursepeople.util.UpdateUitl;
import com.obletro.nursepeople.widget.LoadingDialog;
import com.obletro.nursepeople.widget.xlistview.XListView;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Predicate;

import stubserver.StubServer;

import static com.obletro.nursepeople.TestSupport.click;
import static com.obletro.nursepeople.TestSupport.footer;
import static com.obletro.nursepeople.TestSupport.rows;
import static com.obletro.nursepeople.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: its tabs, the version check, home, history, info, news detail and mine. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Text of the update prompt; dialogSaying(PROMPT) shows whether the version check asked to
     * update.
     */
    private static final String PROMPT = "有新版本更新,是否更新到最新版本";

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    /** Logs in as nurse n1001 and starts the MainActivity the login screen asked for. */
    private MainActivity startMain() {
        return TestSupport.start(MainActivity.class, TestSupport.logIn("13800000001", "123456"));
    }

    /**
     * Returns the live table, so edits to it change what later requests see.
     */
    private static JsonArray table(String name) {
        return StubServer.db().getAsJsonArray(name);
    }

    /** Removes the server's rows that match. */
    private static void drop(String name, Predicate<JsonObject> which) {
        JsonArray rows = table(name);
        // Walks backwards so that removing row i does not shift the rows still to be tested.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (which.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
            }
        }
    }

    /**
     * First shown dialog that is still showing and whose text_dialog_cancel_order view has exactly
     * this text, or null; dialogs of other layouts are skipped because the lookup returns null.
     */
    private static Dialog dialogSaying(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.text_dialog_cancel_order);
            if (dialog.isShowing() && view != null && text.equals(view.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps one of the four tabs at the bottom. */
    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Runs the fragment transaction the tap posts, so shown() sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * Delegates to the View overload so that screens, list rows and dialogs are read the same way.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger pulling the list down from its top, which asks for page 1 again. */
    private static void pullDown(View list) {
        // Down at y 20, moved to 400 and released there: a 380-pixel drag from the top that the
        // list takes as a pull-to-refresh, all three events sharing the same down time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** Taps the list's row-th row (0 is the first data row, below any header) and returns what it started. */
    private static Intent tapRow(MainActivity main, ListView list, int row) {
        // Row 0 is the first data row, so the header count is added: with one header, row 3 is
        // position 4.
        int position = row + list.getHeaderViewsCount();
        // Scrolls the position into view so getChildAt finds its view; getChildAt counts from the
        // first visible position, hence the subtraction.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        // Returns and consumes the next started activity, so a second call sees the one after it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void back(MainActivity main) {
        // Sends both halves of a back press so a handler acting on either key action sees it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchAndBackTwiceLeavesWithoutPromptForEqualVersion() {
        MainActivity main = startMain();
        ListView orders = main.findViewById(R.id.listView);
        // Home orders load asynchronously; nurse n1001 has three.
        waitFor("home orders", () -> rows(orders) == 3);
        // Exactly one version check, and with the versions table unchanged no prompt appears.
        assertEquals(1, TestSupport.requestsTo("app/requestApp"));
        assertNull(dialogSaying(PROMPT));

        tab(main, R.id.duihuan);
        assertTrue(shown(main) instanceof ServerHistoryFragment);
        tab(main, R.id.info);
        assertTrue(shown(main) instanceof InfoFragment);
        tab(main, R.id.myinfo);
        assertTrue(shown(main) instanceof UserInfoFragment);
        assertEquals("退出登录", text(main, R.id.textViewExit));
        tab(main, R.id.home);
        assertEquals("李秀英", text(main, R.id.tv_name));

        // The first press only shows a toast and keeps the activity.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // two seconds later a press counts as the first again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void disclaimerShowsWhileIncompleteAndItsButtonsAct() {
        Intent intent = TestSupport.logIn("13800000001", "123456");
        // Sets the flag to false after logIn so that the popup has a reason to show.
        SharedPrefUtils.setBoolean(RuntimeEnvironment.getApplication(), "isComplete", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The popup is shown from the window-focus callback, so focus is delivered by hand here
        // and again after each change to the flag.
        controller.windowFocusChanged(true);
        MainActivity main = controller.get();
        View popup = popupHolding(main, R.id.btn1);
        assertTrue(popup.isShown());

        // btn2 closes the popup and marks the nurse complete, so the next focus change shows
        // nothing.
        popup.findViewById(R.id.btn2).performClick();
        assertFalse(popup.isAttachedToWindow());
        assertTrue(SharedPrefUtils.getBoolean(main, "isComplete"));
        controller.windowFocusChanged(true);
        assertNull(popupHolding(main, R.id.btn1));

        SharedPrefUtils.setBoolean(main, "isComplete", false);
        controller.windowFocusChanged(true);
        // btn1 opens RegisterActivity and also marks the nurse complete, closing the popup.
        popupHolding(main, R.id.btn1).findViewById(R.id.btn1).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPrefUtils.getBoolean(main, "isComplete"));
        assertNull(popupHolding(main, R.id.btn1));
    }

    /**
     * Searches the roots held by Robolectric's window manager for an attached one that contains
     * the view; a dismissed popup's root is detached and so is skipped.
     */
    private static View popupHolding(MainActivity main, int id) {
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            if (root.isAttachedToWindow() && root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void newerVersionPromptsAndDownloadsToTheInstaller() throws Exception {
        // A newer appVersion on the server makes the version check prompt.
        table("versions").get(0).getAsJsonObject().addProperty("appVersion", 29);
        MainActivity main = startMain();
        waitFor("the update prompt", () -> dialogSaying(PROMPT) != null);
        Dialog prompt = dialogSaying(PROMPT);
        // Confirming closes the prompt and shows UpdateUitl's progress dialog while the APK
        // downloads.
        prompt.findViewById(R.id.dialog_btn_sure).performClick();
        assertFalse(prompt.isShowing());
        assertTrue(UpdateUitl.updateprogress.isShowing());

        // When the download ends the app starts the package installer on the saved file.
        waitFor("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file lands in external storage at elink/nursepeople.apk and must hold exactly the
        // served bytes.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "elink/nursepeople.apk"), apk);
        byte[] sent = Files.readAllBytes(Paths.get("stubs/data/stubserver/upload/app/nursepeople.apk"));
        assertArrayEquals(sent, Files.readAllBytes(apk.toPath()));
        // Progress counts whole KiB by integer division: a 5000-byte file gives a max of 4 and a
        // final progress of 4, and the dialog is closed afterwards.
        assertEquals(sent.length / 1024, UpdateUitl.updateprogress.getMax());
        assertEquals(sent.length / 1024, UpdateUitl.updateprogress.getProgress());
        assertFalse(UpdateUitl.updateprogress.isShowing());
    }

    @Test
    public void homeShowsCardNewsAndOrdersAndTapsOpenThem() {
        MainActivity main = startMain();
        ListView news = main.findViewById(R.id.list_1);
        ListView orders = main.findViewById(R.id.listView);
        // Ten news rows and three orders; the extra idle lets the lists lay out their child views
        // before getChildAt is used.
        waitFor("home lists", () -> rows(news) == 10 && rows(orders) == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李秀英", text(main, R.id.tv_name));
        assertEquals("HL2016001", text(main, R.id.tv_bianhao));
        assertEquals("4星", text(main, R.id.tv_xingji));
        assertEquals("本月优秀护理员表彰", text(news.getChildAt(0), R.id.title));
        // The name line is a prefix and a space followed by the first orders row's fullNm.
        assertEquals("姓名： " + table("orders").get(0).getAsJsonObject().get("fullNm").getAsString(),
                text(orders.getChildAt(0), R.id.tv_name));

        // News row 1 carries its InfoModle, id news16, into InfoActivity.
        Intent detail = tapRow(main, news, 1);
        assertEquals(InfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("news16", ((InfoModle) detail.getSerializableExtra("InfoModle")).getId());
        Intent order = tapRow(main, orders, 0);
        assertEquals(OldmenInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("o1001", ((HistoryTaskModle_huli) order.getSerializableExtra("HistoryTaskModle_huli")).getId());
        // Home orders open with isCancel true, while history rows open with it false, as the
        // history paging test checks.
        assertTrue(order.getBooleanExtra("isCancel", false));
        // The avatar opens MyInfoActivity with the nurse's UserInfo, id n1001.
        click(main, R.id.imageAvatar);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(MyInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("n1001", ((UserInfo) profile.getSerializableExtra("UserInfo")).getId());
    }

    @Test
    public void homeShowsAnOrderWithoutOrderStateAndClearsWhenAllAreDone() {
        table("orders").get(2).getAsJsonObject().remove("orderState"); // o1003
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                TestSupport.logIn("13800000001", "123456")).setup();
        ListView orders = controller.get().findViewById(R.id.listView);
        waitFor("home orders", () -> rows(orders) == 3);
        // An order without orderState renders with an empty status text.
        assertEquals("", text(orders.getAdapter().getView(2, null, orders), R.id.tv_fuwuzhuangtai));

        table("orders").forEach(o -> o.getAsJsonObject().addProperty("state", "2")); // all served
        // The request count before the reload lets waitFor tell the new request from the first;
        // the list must then be empty, so an empty answer clears the adapter.
        int asked = TestSupport.requestsTo("nurse/findNurseReserve");
        controller.pause().resume(); // back from another screen: home reloads
        waitFor("no orders", () -> TestSupport.requestsTo("nurse/findNurseReserve") > asked && rows(orders) == 0);
    }

    /** Asks for page 2 while the server fails on an undated row, then again once it is gone. */
    private static void loadMoreFailsThenLoads(XListView list, String name, JsonObject row, String date) {
        // A copy of the row without its date field, added to the same table.
        JsonObject undated = row.deepCopy();
        undated.remove(date);
        table(name).add(undated); // the server cannot sort it: 500
        footer(list).performClick();
        // Child 1 of the footer is its hint text; once it shows the resting label again, the
        // failure has released the footer so it can be clicked again.
        TextView hint = (TextView) ((ViewGroup) footer(list)).getChildAt(1);
        waitFor("the failure to free the footer", () -> "点击加载更多".equals(hint.getText().toString()));
        // With the bad row gone, the same footer tap loads page 2: ten rows plus two.
        table(name).remove(undated);
        footer(list).performClick();
        waitFor("page 2", () -> rows(list) == 12);
    }

    @Test
    public void historyAndInfoLoadAFailedPageAgain() {
        MainActivity main = startMain();
        tab(main, R.id.duihuan);
        XListView history = main.findViewById(R.id.list);
        waitFor("history page 1", () -> rows(history) == 10);
        loadMoreFailsThenLoads(history, "orders", table("orders").get(3).getAsJsonObject(), "startDate");
        tab(main, R.id.info);
        XListView info = infoList(main);
        waitFor("info page 1", () -> rows(info) == 10);
        loadMoreFailsThenLoads(info, "news", table("news").get(0).getAsJsonObject(), "createDate");
    }

    @Test
    public void historyPagesOnAndATapOpensTheOrder() {
        MainActivity main = startMain();
        tab(main, R.id.duihuan);
        XListView list = main.findViewById(R.id.list);
        waitFor("page 1", () -> rows(list) == 10);
        // Ten rows fill page 1, so the footer offers more.
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        assertTrue(footer(list).performClick());
        // Page 2 holds only the last two rows, fewer than a page, and after it the footer is
        // hidden.
        waitFor("page 2", () -> rows(list) == 12);
        assertEquals(View.GONE, footer(list).getVisibility());

        // Row 11 is the last of twelve; its id o1112 shows page 2 was appended after page 1.
        Intent order = tapRow(main, list, 11);
        assertEquals(OldmenInfoActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("o1112", ((HistoryTaskModle_huli) order.getSerializableExtra("HistoryTaskModle_huli")).getId());
        // History rows open with isCancel false; the default of true makes the assert fail if the
        // extra is missing.
        assertFalse(order.getBooleanExtra("isCancel", true));
    }

    @Test
    public void historyEmptyLaterPageSaysNoMoreAndEmptyFirstPageClears() {
        // Removing o1111 and o1112 leaves exactly ten of n1001's orders, so page 2 comes back
        // empty.
        drop("orders", o -> o.get("id").getAsString().matches("o111[12]"));
        MainActivity main = startMain();
        tab(main, R.id.duihuan);
        XListView list = main.findViewById(R.id.list);
        waitFor("a full page", () -> rows(list) == 10);
        footer(list).performClick();
        // An empty later page keeps the ten rows, shows a toast and hides the footer.
        TestSupport.waitForToast("没有更多数据了");
        assertEquals(10, rows(list));
        assertEquals(View.GONE, footer(list).getVisibility());

        // With all of n1001's orders gone, a pull-down reloads page 1, which is empty, and the
        // list is cleared.
        drop("orders", o -> o.get("nurseId").getAsString().equals("n1001"));
        pullDown(list);
        TestSupport.waitForToast("暂无数据");
        assertEquals(0, rows(list));
    }

    /** The category list on the info tab's current page. */
    private static XListView infoList(MainActivity main) {
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewPagerInfo);
        // Asks the adapter for the fragment of the current page; its view is null until that page
        // has been created.
        Fragment page = ((ViewPagerAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.getView().findViewById(R.id.listViewViewPagerItem);
    }

    @Test
    public void infoCategoriesPageOnAndATapOpensTheNews() {
        MainActivity main = startMain();
        tab(main, R.id.info);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pagerTabInfo)).getChildAt(0);
        // Four category tabs, the first being tab 0.
        assertEquals(4, tabs.getChildCount());
        assertEquals("国内护理", ((TextView) tabs.getChildAt(0)).getText().toString());
        XListView domestic = infoList(main);
        waitFor("category 1, page 1", () -> rows(domestic) == 10);
        footer(domestic).performClick();
        waitFor("category 1, page 2", () -> rows(domestic) == 12);
        assertEquals(View.GONE, footer(domestic).getVisibility());
        for (int tab : new int[] {1, 2, 0}) { // two tabs away, one at a time, and back
            tabs.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        XListView rebuilt = infoList(main); // the pager rebuilt this list's view
        assertNotSame(domestic, rebuilt);
        // The rebuilt view reloads from page 1: ten rows, with the footer back.
        waitFor("category 1 from page 1 again", () -> rows(rebuilt) == 10);
        assertEquals(View.VISIBLE, footer(rebuilt).getVisibility());

        assertEquals("我的资讯", ((TextView) tabs.getChildAt(3)).getText().toString());
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        XListView mine = infoList(main);
        // Category 4 has two rows, less than a page, so the footer stays hidden.
        waitFor("category 4", () -> rows(mine) == 2);
        assertEquals(View.GONE, footer(mine).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt(2) is data row 1 because one header comes first; tapRow(main, mine, 1) below
        // picks that same row, position 1 + 1 = 2.
        assertEquals("护理站年终工作安排", text(mine.getChildAt(2), R.id.title));
        Intent detail = tapRow(main, mine, 1);
        assertEquals(InfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("news20", ((InfoModle) detail.getSerializableExtra("InfoModle")).getId());

    }

    @Test
    public void infoEmptyLaterPageSaysNoMoreAndEmptyFirstPageClears() {
        // Leaves exactly ten category 1 news items, so page 2 comes back empty.
        drop("news", n -> n.get("id").getAsString().matches("news1[12]"));
        MainActivity main = startMain();
        tab(main, R.id.info);
        XListView list = infoList(main);
        waitFor("a full page", () -> rows(list) == 10);
        footer(list).performClick();
        TestSupport.waitForToast("没有更多数据了");
        assertEquals(10, rows(list));

        // With every category 1 item dropped, the pull-down's page 1 is empty; the request count
        // tells the new answer from the old one.
        drop("news", n -> n.get("category").getAsString().equals("1"));
        int asked = TestSupport.requestsTo("nurseInformation/getList");
        pullDown(list);
        waitFor("page 1 again", () -> TestSupport.requestsTo("nurseInformation/getList") > asked && rows(list) == 0);

        StubServer.db().remove("news"); // the server fails: no loading dialog is left over the list
        // Without the news table the request fails; after settling, the latest dialog must not be
        // a LoadingDialog still showing.
        int failed = TestSupport.requestsTo("nurseInformation/getList");
        pullDown(list);
        waitFor("the failing request", () -> TestSupport.requestsTo("nurseInformation/getList") > failed);
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
    }

    private static int askedFor(String category) {
        // Counts recorded requests of any path whose params have exactly this category.
        int count = 0;
        for (JsonElement request : table("requests")) {
            JsonObject params = request.getAsJsonObject().getAsJsonObject("params");
            count += params.has("category") && category.equals(params.get("category").getAsString()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void infoPagesRebuiltByTheSystemKeepTheirCategories() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                TestSupport.logIn("13800000001", "123456")).setup();
        tab(controller.get(), R.id.info);
        ((ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.pagerTabInfo)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // pages 1 to 3 are built
        // Requests for category 3 so far; the recreated activity must add at least one more.
        int asked = askedFor("3");
        controller.recreate(); // as on rotation: the pages come back through the empty constructor
        // A new category 3 request shows the rebuilt page still knows its category.
        waitFor("page 3 again", () -> askedFor("3") > asked);
    }

    @Test
    public void newsDetailShowsHtmlAndAFlowingBanner() {
        MainActivity main = startMain();
        ListView news = main.findViewById(R.id.list_1);
        waitFor("home news", () -> rows(news) == 10);
        shadowOf(Looper.getMainLooper()).idle();
        // InfoActivity is started from the Intent that the first home news row produced.
        InfoActivity info = TestSupport.start(InfoActivity.class, tapRow(main, news, 0));
        TextView body = info.findViewById(R.id.textViewInfoContent);
        waitFor("the news", () -> body.getText().toString().contains("本月优秀护理员表彰。"));
        assertEquals("本月优秀护理员表彰", text(info, R.id.title));
        // The HTML body yields exactly one ImageSpan, whose source is the image URL under
        // StubServer.SITE.
        ImageSpan[] images = ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(StubServer.SITE + "/upload/seed/news.png", images[0].getSource());
        // Waits until the span's drawable level is set to 1, which this test takes to mean the
        // inline image has loaded.
        waitFor("the inline image", () -> images[0].getDrawable().getLevel() == 1);

        View flow = info.findViewById(R.id.viewflow);
        View indicator = info.findViewById(R.id.viewflowindic);
        shadowOf(Looper.getMainLooper()).idle();
        // The banner starts on its first picture; every 2000 ms it moves on, and after the second
        // picture it wraps back to the first.
        assertEquals(0, activeDot(indicator));
        View first = ((android.widget.AdapterView<?>) flow).getSelectedView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotSame(first, ((android.widget.AdapterView<?>) flow).getSelectedView());
        assertEquals(1, activeDot(indicator));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, activeDot(indicator));
    }

    /** Which of the indicator's two dots is drawn filled: 0 left, 1 right. */
    private static int activeDot(View indicator) {
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // Scans the middle row of pixels for the longest run of opaque pixels and notes where that
        // run ends; the filled dot gives the longest run.
        int y = bitmap.getHeight() / 2;
        int run = 0;
        int longest = 0;
        int at = -1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            run = Color.alpha(bitmap.getPixel(x, y)) > 128 ? run + 1 : 0;
            if (run > longest) {
                longest = run;
                at = x;
            }
        }
        // Maps the run's end to a half of the width: on a 100 px indicator, a run ending at x 30
        // gives 30*2/100 = 0 and one ending at x 70 gives 1; with no opaque pixel, at stays -1 and
        // the result is 0.
        return at * 2 / bitmap.getWidth();
    }

    @Test
    public void mineShowsTheCardOpensEntriesAndLogsOutAfterAsking() {
        MainActivity main = startMain();
        tab(main, R.id.myinfo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李秀英", text(main, R.id.tv_user_name));
        assertEquals("HL2016001", text(main, R.id.tv_bianhao));
        assertEquals("4星", text(main, R.id.tv_xingji));
        // Parallel arrays: clicking entries[i] must start screens[i].
        int[] entries = {R.id.tv_gerendangan, R.id.tv_sourumingxi, R.id.tv_xiugaimima, R.id.tv_yijianfankui, R.id.tv_banbenxingxi};
        Class<?>[] screens = {MyInfoActivity.class, ShouRuMingxiActivity.class, UpdataPwdActivity.class,
                FeedBackActivity.class, BanbenXingxiActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        click(main, R.id.textViewExit);
        // The logout confirmation; cancel closes it and keeps the activity open.
        Dialog ask = dialogSaying("是否退出当前用户？");
        ask.findViewById(R.id.dialog_btn_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        click(main, R.id.textViewExit);
        // Confirming clears USERID and the local UserInfo rows, finishes the activity and starts
        // LoginActivity.
        dialogSaying("是否退出当前用户？").findViewById(R.id.dialog_btn_sure).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("", SharedPrefUtils.getString(main, "USERID"));
        assertTrue(NursepeopleApplication.getInstance().getFinalDb().findAllByWhere(UserInfo.class, "userId = 'u1001'").isEmpty());
        // With no stored user left, the login screen stays open and starts nothing, unlike in
        // LoginTest.storedUserGoesStraightToMain.
        LoginActivity again = TestSupport.start(LoginActivity.class, login);
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
