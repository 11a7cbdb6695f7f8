/*
 * Drives the login screen under Robolectric against a local book server that is started before
 * each test and stopped after it. open() and login() are shared by all tests: login() types into
 * the name and password fields, clicks the login button and drains the main looper before the test
 * reads any results. Results are read from the latest toast through toast(), from the activity's
 * finishing state, and from the shared UserManager and PrefsManager singletons. The register test
 * goes from login to registration and back to a fresh login screen, using the intents the app
 * records as started.
 */
package com.norvivex.xs.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norvivex.xs.page.register.RegisterActivity;
import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.utils.manager.PrefsManager;
import com.zalratec.vmnovel.utils.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set in setUp and stopped in tearDown; every test that sends a login or register request
     * depends on it for the reply.
     */
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    /** The text of the latest toast (AndroidUtilCode's toasts carry it in their own view). */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast built without a custom view keeps its text in the shadow, so that text is
        // returned directly.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        android.view.View view = toast.getView().findViewById(android.R.id.message);
        // When the custom view has no TextView under the message id, the view's string form is
        // returned, so a comparison fails with readable output instead of throwing.
        return view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText().toString() : String.valueOf(toast.getView());
    }

    private static LoginActivity open() {
        // Builds an explicit intent on the application context and returns the activity instance
        // that AppRun.open produced.
        return AppRun.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
    }

    private static void login(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.mLoginNameEt)).setText(name);
        ((EditText) login.findViewById(R.id.mLoginPwdEt)).setText(password);
        login.findViewById(R.id.mLoginBtn).performClick();
        // Idling the main looper runs the click's posted work, such as input checks and toasts,
        // before the caller asserts; server replies can come later, which is why tests that need
        // them poll with runUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anEmptyFieldIsRefused() {
        LoginActivity login = open();
        // The empty name is refused first; the second call then fills the name and leaves the
        // password empty, so each message is checked on its own.
        login(login, "", "123456");
        assertEquals("账号为空", toast());
        login(login, "reader", "");
        assertEquals("密码为空", toast());
        // Neither refusal closes the screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aSeedUserLogsInAndTheNameIsOfferedNextTime() throws Exception {
        LoginActivity login = open();
        login(login, "reader", "123456");
        // The reply arrives asynchronously, so the test polls until the activity finishes;
        // assertTrue fails if runUntil reports the condition was never reached.
        assertTrue(AppRun.runUntil(login::isFinishing));
        assertTrue(UserManager.INSTANCE.isLoggedIn());
        assertEquals("reader", PrefsManager.INSTANCE.getLoginName());
        // A second login screen opened after the successful login starts with the stored name
        // already in its name field.
        assertEquals("reader", ((EditText) open().findViewById(R.id.mLoginNameEt)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = open();
        login(login, "reader", "wrong");
        // The wrong-password message comes from the server's reply, so the test waits for that
        // toast rather than checking right after the click.
        assertTrue(AppRun.runUntil(() -> "密码错误".equals(toast())));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void theRegisterLinkOpensRegisterAndANewAccountCanLogIn() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.mRegister).performClick();
        // Following the register link closes the login screen at once, without any network round
        // trip.
        assertTrue(login.isFinishing());
        Intent intent = AppRun.nextStarted(RegisterActivity.class);
        assertNotNull(intent);
        RegisterActivity register = AppRun.open(RegisterActivity.class, intent).get();
        ((EditText) register.findViewById(R.id.mRegisterNameEt)).setText("newreader");
        ((EditText) register.findViewById(R.id.mRegisterPwdEt)).setText("pw");
        register.findViewById(R.id.mRegisterBtn).performClick();
        assertTrue(AppRun.runUntil(register::isFinishing));
        // Finishing registration starts a new LoginActivity, and that recorded intent is what the
        // next login screen is built from.
        LoginActivity next = AppRun.open(LoginActivity.class, AppRun.nextStarted(LoginActivity.class)).get();
        login(next, "newreader", "pw");
        assertTrue(AppRun.runUntil(next::isFinishing));
        assertTrue(UserManager.INSTANCE.isLoggedIn());
    }
}
