/*
 * Finds the launch Intent through the package manager and checks that it names
 * ui.activity.LoginActivity. It then starts that screen at a fixed phone-sized configuration and
 * saves a PNG of the screen. Finally it checks that a too-short phone number is refused on the
 * device, with no login request and no next screen.
 */
package com.obletro.nursepeople;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.obletro.nursepeople.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static com.obletro.nursepeople.TestSupport.click;
import static com.obletro.nursepeople.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a user does: the manifest's launcher comes up with its login form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    @Test
    public void launcherShowsLoginFormAndRefusesAWrongPhone() throws Exception {
        // getLaunchIntentForPackage returns null when the package declares no launcher activity,
        // which the next assert catches.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obletro.nursepeople");
        assertNotNull(launch);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.login_username) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_pwd).isShown());
        // The decor view has a size only because setup() laid it out under the @Config qualifiers;
        // a zero width or height would make createBitmap throw.
        draw(login.getWindow().getDecorView(), "target/launcher.png");

        type(login, R.id.login_username, "1380000");
        type(login, R.id.login_pwd, "123456");
        click(login, R.id.login_btn);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        // The phone check runs before any network call, and the screen starts nothing.
        assertEquals(0, TestSupport.requestsTo("user/sysLogin"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Renders the view into an ARGB bitmap and writes it as PNG; the quality 100 is ignored
     * because PNG is lossless, and FileOutputStream throws if the target directory does not exist.
     */
    private static void draw(View root, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
