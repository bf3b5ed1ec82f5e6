package com.obletro.nursepeople;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obletro.nursepeople.ui.activity.LoginActivity;
import com.obletro.nursepeople.widget.xlistview.XListView;

import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the stand-in server, waiting for loopj answers on the main looper,
 * and driving the screens as a user does.
 */
public class TestSupport {

    /** Starts the stand-in server once and gives each test its seed data afresh. */
    public static void freshServer() {
        StubServer.startOnce();
        StubServer.reset();
    }

    /** How many requests the server got for the path (relative to /admin/ws/, e.g. "user/sysLogin"). */
    public static int requestsTo(String path) {
        int count = 0;
        for (JsonElement request : StubServer.db().getAsJsonArray("requests")) {
            if (path.equals(request.getAsJsonObject().get("path").getAsString())) {
                count++;
            }
        }
        return count;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Runs what is still arriving (answers, image loads) until the main looper has been quiet for
     * 300 ms, so that nothing of this test lands in the next one. Each test class calls it @After.
     */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another one of the given class, and returns that intent. */
    public static Intent waitForStart(Activity from, Class<?> target) {
        waitFor("start of " + target.getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && target.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        // the app drops taps closer than 500 ms to the previous one
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** Rows the list holds, without XListView's header and footer. */
    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** XListView's footer, "点击加载更多", as shown while more pages may follow. */
    public static View footer(XListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    /** Logs in through the login screen and returns the intent it starts (MainActivity's). */
    public static Intent logIn(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_username, phone);
        type(login, R.id.login_pwd, password);
        click(login, R.id.login_btn);
        waitFor("login to finish", login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }
}
