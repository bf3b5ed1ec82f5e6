/*
 * Robolectric tests that build a bare Activity and feed adapters, dialogs, the RollViewPager
 * banner and the NurseData and DataTools helpers typical input, then check the text, tags,
 * selection, visibility, sizes and callbacks they produce. List data is parsed from short JSON
 * fixtures through list(), and row text is read back through text(). The banner test moves the
 * main looper's clock forward in 4000 ms steps, so each assertion there depends on how many steps
 * came before it. After each test, tearDown drains leftover main-looper work.
 */
package com.obletro.nursepeople;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.nursepeople.adapter.DuihuanjilvAdapter;
import com.obletro.nursepeople.adapter.HomeTaskFuAdapter;
import com.obletro.nursepeople.adapter.InfoGridViewAdapter;
import com.obletro.nursepeople.adapter.ShopListAdapter;
import com.obletro.nursepeople.adapter.ShouTipeAdapter;
import com.obletro.nursepeople.common.NurseData;
import com.obletro.nursepeople.model.ShopDuihuanModle;
import com.obletro.nursepeople.model.ShopinfoModle;
import com.obletro.nursepeople.model.Shoptipe;
import com.obletro.nursepeople.model.TaskModle;
import com.obletro.nursepeople.util.DataTools;
import com.obletro.nursepeople.widget.DeleteBundingChildDialog;
import com.obletro.nursepeople.widget.DuihuanDialog;
import com.obletro.nursepeople.widget.MySpinner;
import com.obletro.nursepeople.widget.RollViewPager;
import com.obletro.nursepeople.widget.TipDialog2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parts no screen uses yet, fed the data their callers would give them. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @After
    public void tearDown() {
        // The shop, picture and banner views here are given picture URLs, so work they queue on
        // the main looper may still be pending after the last assertion.
        TestSupport.settle();
    }

    /**
     * Shared by list(), which parses the fixtures, and by the date checks, which serialize
     * NurseData results; Gson.fromJson reads leniently, which is why the fixtures can use unquoted
     * keys and single-quoted strings.
     */
    private final Gson gson = new Gson();

    @Test
    public void adaptersAndDialogsShowTheirData() {
        // setup() takes the activity through create, start and resume, so the views built below
        // get its resources and display metrics.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Used only as the parent argument to getView; no row is attached to it.
        FrameLayout parent = new FrameLayout(activity);

        ShopListAdapter shop = new ShopListAdapter(activity);
        shop.replaceList(list("[{name:'保温杯',integral:200,surplusNum:5,picture:'https://upload.example:8085/x.png'}]",
                new TypeToken<List<ShopinfoModle>>() {}));
        // A null convertView makes the adapter build a new row.
        View row = shop.getView(0, null, parent);
        // The two spaces after the full-width colon are part of the expected label.
        assertEquals("商品名称：  保温杯", text(row, R.id.shop_name));
        assertEquals("消耗积分：  200", text(row, R.id.shop_jifen));
        assertEquals("剩余数量：  5", text(row, R.id.shop_shuliang));

        ShouTipeAdapter kinds = new ShouTipeAdapter(activity);
        kinds.replaceList(list("[{key:'1',value:'日用品'},{key:'2',value:'食品'}]", new TypeToken<List<Shoptipe>>() {}));
        // Index 1 is marked before any row is built, so getView has to set selection on row 1 and
        // clear it on row 0.
        kinds.setSleckindax(1);
        View first = kinds.getView(0, null, parent);
        View second = kinds.getView(1, null, parent);
        assertEquals("食品", text(second, R.id.title));
        // The title shows the value 食品, while the key '2' is kept on the same view as its tag.
        assertEquals("2", second.findViewById(R.id.title).getTag());
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());

        DuihuanjilvAdapter exchanges = new DuihuanjilvAdapter(activity);
        exchanges.replaceList(list("[{name:'保温杯',integral:200,num:1,createDate:'2016-05-20',state:'0'},"
                + "{name:'毛巾',integral:50,num:2,createDate:'2016-05-21',state:'1'}]", new TypeToken<List<ShopDuihuanModle>>() {}));
        // Fixture state '0' shows as 已提交 and state '1' as 已确定.
        assertEquals("已提交", text(exchanges.getView(0, null, parent), R.id.tv_shop_zhuangtai));
        row = exchanges.getView(1, null, parent);
        // The integral of 50 is shown bare, without the label prefix the shop rows use.
        assertEquals("50", text(row, R.id.tv_shop_jifen));
        assertEquals("已确定", text(row, R.id.tv_shop_zhuangtai));

        HomeTaskFuAdapter tasks = new HomeTaskFuAdapter(activity);
        tasks.replaceList(list("[{fullNm:'王德顺',type:'助浴',price:'120',startDate:'2016-05-20'}]",
                new TypeToken<List<TaskModle>>() {}));
        row = tasks.getView(0, null, parent);
        assertEquals("姓名：王德顺", text(row, R.id.tv_name));
        // The price string '120' gets the 元 suffix and the 价格： prefix.
        assertEquals("价格：120元", text(row, R.id.tv_jiage));
        // The isNew marker is expected to be visible for this task, whose start date is
        // 2016-05-20.
        assertEquals(View.VISIBLE, row.findViewById(R.id.isNew).getVisibility());

        InfoGridViewAdapter pictures = new InfoGridViewAdapter(activity);
        pictures.replaceList(Arrays.asList("https://upload.example:8085/a.png", "https://upload.example:8085/b.png"));
        View cell = pictures.getView(1, null, parent);
        assertTrue(cell instanceof ImageView);
        // Cell width is 95 dp in pixels: at density 1.0 that is 95, and at 1.5 it would be
        // Math.round(142.5) = 143.
        assertEquals(Math.round(95 * activity.getResources().getDisplayMetrics().density), cell.getLayoutParams().width);
        // The cell built for position 1 is passed back as convertView for position 0 and has to
        // come back as the same object, so the adapter reuses it instead of building a new one.
        assertTrue(cell == pictures.getView(0, cell, parent));

        // Row 1 of the returned adapter is a TextView that shows the second label.
        ArrayAdapter<String> spinner = MySpinner.createAdapter(activity, new String[]{"全部", "男", "女"});
        assertEquals("男", ((TextView) spinner.getView(1, null, parent)).getText().toString());

        // 确定 calls back and closes, 取消 only closes
        boolean[] called = new boolean[3];
        // Each slot of called records one dialog's callback; the values live in an array because a
        // lambda can only capture an effectively final local.
        new DuihuanDialog(activity, "确定兑换保温杯？", () -> called[0] = true).show();
        // getLatestDialog gives the most recently shown dialog, so each lookup has to follow its
        // show().
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定兑换保温杯？", text(dialog.getWindow().getDecorView(), R.id.textView));
        dialog.findViewById(R.id.btn_updata).performClick();
        assertTrue(called[0]);
        assertFalse(dialog.isShowing());
        // The phone number is passed as the dialog's message and must appear unchanged in
        // textView.
        new DeleteBundingChildDialog(activity, "13900000009", () -> called[1] = true).show();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("13900000009", text(dialog.getWindow().getDecorView(), R.id.textView));
        // btn_noupdata is the cancel path: the callback slot stays false, but the dialog still
        // closes.
        dialog.findViewById(R.id.btn_noupdata).performClick();
        assertFalse(called[1]);
        assertFalse(dialog.isShowing());

        // The anonymous subclass supplies the message and both button handlers. The ok handler
        // dismisses the dialog itself, and the isShowing check below expects it closed.
        new TipDialog2(activity) {
            public CharSequence getTipMsg() {
                return "确定退出登录？";
            }

            public void onClickBtnOk(AlertDialog dialog) {
                called[2] = true;
                dialog.dismiss();
            }

            public void onClickBtnCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        }.show();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", text(dialog.getWindow().getDecorView(), R.id.textView_msg));
        dialog.getWindow().findViewById(R.id.button_ok).performClick();
        assertTrue(called[2]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rollViewPagerPagesAndDataHelpersParse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Three plain views act as the indicator dots, one per picture; the pager sets their
        // backgrounds.
        List<View> dots = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            dots.add(new View(activity));
        }
        List<Integer> clicked = new ArrayList<Integer>();
        // clicked::add collects the reported picture index of each tap, in order.
        RollViewPager pager = new RollViewPager(activity, dots, clicked::add);
        TextView title = new TextView(activity);
        pager.setImageLists(Arrays.asList("https://upload.example:8085/1.png", "https://upload.example:8085/2.png",
                "https://upload.example:8085/3.png"));
        pager.setTitleLists(title, Arrays.asList("一", "二", "三"));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pager);
        // The first title shows at once; each later page comes from a step that runs on the main
        // looper.
        pager.startRoll();
        assertEquals("一", title.getText().toString());
        // idleFor moves the main looper's clock 4000 ms ahead and runs every task due by then; the
        // next assertion shows this is one roll step, from item 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("二", title.getText().toString());
        // getCreatedFromResId tells which drawable resource a background came from: the current
        // dot is focused and the others are normal.
        assertEquals(R.drawable.point_focused, shadowOf(dots.get(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.point_normal, shadowOf(dots.get(0).getBackground()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // Two more steps take the item from 1 to 3, and the title is 一 again: the title index
        // wraps (3 % 3 = 0) while the item number keeps growing.
        assertEquals(3, pager.getCurrentItem()); // on past the last picture, not back to 0
        assertEquals("一", title.getText().toString());

        // a tap (no move, under 500 ms) reports the picture's index
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap; at item 3 the reported index
        // is 3 % 3 = 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(Arrays.asList(0), clicked);
        // a press that a vertical scroll takes over (cancel) lets the banner roll on
        int at = pager.getCurrentItem();
        // A new press starts at now + 100 and is cancelled 50 ms later at a point 50 px lower.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_CANCEL, 10, 60, 0));
        // One more 4000 ms step still advances the item by one, so the cancelled press did not
        // leave the banner stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(at + 1, pager.getCurrentItem());

        // setSex gives a list of maps keyed ITEM_NAME and ITEM_KEY; entry 2 is 女 with the key '2'.
        assertEquals("女", NurseData.setSex().get(2).get("ITEM_NAME"));
        assertEquals("2", NurseData.setSex().get(2).get("ITEM_KEY"));
        // parsingDate splits on the separator and keeps the zero-padded parts as strings in the
        // fields year, month and day.
        assertEquals("{\"year\":\"2016\",\"month\":\"05\",\"day\":\"20\"}", gson.toJson(NurseData.parsingDate("2016-05-20", "-")));
        // An empty date falls back to 2015-01-01.
        assertEquals("{\"year\":\"2015\",\"month\":\"01\",\"day\":\"01\"}", gson.toJson(NurseData.parsingDate("", "-")));
        // Both ends are counted: May 1 to May 20 is 19 days apart, but the result is 20.
        assertEquals(Integer.valueOf(20), NurseData.getDays("2016-05-01", "2016-05-20"));
        // isNewDate is expected to be true for this past date and false for a date far in the
        // future.
        assertTrue(NurseData.isNewDate("2016-05-20"));
        assertFalse(NurseData.isNewDate("2999-01-01"));

        // bigQuotient rounds up: 7 / 3 = 2.33 gives 3, while 6 / 3 = 2 stays 2.
        assertEquals(3, DataTools.bigQuotient(7, 3));
        assertEquals(2, DataTools.bigQuotient(6, 3));
        // parseInt takes a radix and a fallback: 'ff' in base 16 is 255, while '1.5' is not an
        // integer in base 10, so the fallback -1 is returned.
        assertEquals(255, DataTools.parseInt("ff", 16, -1));
        assertEquals(-1, DataTools.parseInt("1.5", 10, -1));
        // A null string gives back the fallback, 1.5f.
        assertEquals(1.5f, DataTools.parseFloat(null, 1.5f), 0f);
        assertEquals(2.25, DataTools.parseDouble("2.25", 0), 0);
        // 1.125 is exact in binary, so this is a true tie at two decimals, and it rounds up to
        // 1.13.
        assertEquals(1.13, DataTools.keepDecimal(1.125, 2), 0);
        assertTrue(DataTools.isNumeric("2016"));
        assertFalse(DataTools.isNumeric("20a"));
        // Only the number is kept: '版本 v3.2' gives '3.2'.
        assertEquals("3.2", DataTools.getNumFromString("版本 v3.2"));
        // The result matches UTF-8 form-URL encoding: each Chinese character becomes three
        // percent-encoded bytes and the space becomes '+'.
        assertEquals("%E6%8A%A4%E5%A3%AB+a", DataTools.strToUTF_8("护士 a"));
    }

    /**
     * Parses a fixture into a typed list; the anonymous TypeToken subclass at each call keeps the
     * element type despite erasure.
     */
    private <T> List<T> list(String json, TypeToken<List<T>> type) {
        return gson.fromJson(json, type.getType());
    }

    /**
     * Casts the view found under root to TextView; an id that names another view type, or is
     * absent, throws instead of returning null.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
