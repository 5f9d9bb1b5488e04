/*
 * Drives SPlatformWrapper against a Robolectric game activity and the SDK, and judges it by the
 * lines logged under two tags, the dialogs shown, the float ball in the content view and the
 * listeners the SDK keeps. Time passes only when a test idles the paused main looper, and the
 * login guard is moved by rewriting its stamp field.
 */
package com.s.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.aiwu.sdk.admin.AiwuSDK;
import com.aiwu.sdk.httplister.LoginListener;
import com.aiwu.sdk.httplister.LogoutListener;
import com.aiwu.sdk.presenter.LoginPresenter;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SPlatformWrapperTest {
    private AppActivity game;
    private SPlatformWrapper platform;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the wrapper gets a live
        // activity whose content view can hold the float ball.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        platform = new SPlatformWrapper();
        platform.setActivity(game);
    }

    @After
    public void tearDown() {
        // The SDK keeps its float ball in a static field, and this removes it so one test's button
        // does not carry into the next.
        AiwuSDK.FloatBallDestroy();
    }

    private static void idle(long millis) {
        // Robolectric's main looper is paused, so delayed posts such as the 2000 ms login dialog
        // run only when the clock is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The dialog passes the click to its listener as a message on the main looper, so the
        // listener runs only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the two stand-ins logged, as "tag: message". */
    private static List<String> logs() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AiwuSDK") || item.tag.equals("SBasePlatform")) {
                lines.add(item.tag + ": " + item.msg);
            }
        }
        return lines;
    }

    private static int count(String prefix) {
        int n = 0;
        for (String line : logs()) {
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static String find(String prefix) {
        for (String line : logs()) {
            if (line.startsWith(prefix)) {
                return line;
            }
        }
        return null;
    }

    /** Answers the SDK login dialog, which opens 2000 ms after an accepted doLogin. */
    private static void typeAccount(String account) {
        idle(2000);
        // getView gives the view passed to setView, here the account EditText of the login dialog.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText(account);
        click(login, AlertDialog.BUTTON_POSITIVE);
    }

    private Button floatBall() {
        // The float ball is added with addContentView, so it shows up as a Button child of the
        // content frame; null means it has been removed.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof Button) {
                return (Button) content.getChildAt(i);
            }
        }
        return null;
    }

    private void loggedIn() {
        platform.init();
        platform.doLogin();
        typeAccount("player1");
        assertNotNull(floatBall());
    }

    @Test
    public void identity() {
        assertEquals("aiwu", platform.getPlatformKey());
        assertEquals("1.31", platform.getPlatformSDKVersion());
    }

    @Test
    public void initRegistersLogoutListenerAndReturnsEarlyOnceSucceeded() {
        platform.init();
        LogoutListener listener = LoginPresenter.getInstance().getLogoutListener();
        assertNotNull(listener);
        assertEquals(1, count("SBasePlatform: initSDK success"));

        // A second initSDK after success must neither log again nor register a new listener.
        platform.initSDK();
        assertSame(listener, LoginPresenter.getInstance().getLogoutListener());
        assertEquals(1, count("SBasePlatform: initSDK success"));
    }

    @Test
    public void loginOpensTheSdkLogin2000msLaterThenVerifiesAndShowsTheFloatBall() {
        platform.init();
        platform.doLogin();
        // This is the boundary of the delay: nothing at 1999 ms, and the dialog at exactly 2000
        // ms.
        idle(1999);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(login);
        ((EditText) shadowOf(login).getView()).setText("player1");
        click(login, AlertDialog.BUTTON_POSITIVE);

        String verify = find("SBasePlatform: loginVerify");
        assertTrue(verify, verify.contains("accountId=player1"));
        // The token is a UUID string, 36 characters of hex digits and dashes.
        assertTrue(verify, verify.matches(".*token=[0-9a-f-]{36}.*"));
        assertNotNull(floatBall());
    }

    @Test
    public void loginBeforeInitStartsInitThenLogsIn() {
        // There is no init first, so the expectations below need doLogin to run init itself,
        // exactly once.
        platform.doLogin();
        assertEquals(1, count("SBasePlatform: initSDK success"));
        assertNotNull(LoginPresenter.getInstance().getLogoutListener());
        typeAccount("player1");
        assertNotNull(find("SBasePlatform: loginVerify"));
    }

    @Test
    public void loginCallsWithin2000msOfTheLastAcceptedOneAreDropped() {
        platform.init();
        platform.doLogin();
        // Shifting this stamp back plays the part of elapsed time, so the guard is tested without
        // waiting on the clock.
        long accepted = platform.mLastTimeOfCallDoLoginMethod;
        assertTrue(accepted > 0);

        // 1000 ms after the accepted call: dropped, and the window does not move.
        platform.mLastTimeOfCallDoLoginMethod = accepted - 1000;
        platform.doLogin();
        assertEquals(accepted - 1000, platform.mLastTimeOfCallDoLoginMethod);
        idle(2000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Over 2000 ms after it: accepted.
        platform.mLastTimeOfCallDoLoginMethod = accepted - 2001;
        platform.doLogin();
        idle(2000);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /** As if the last accepted login call was over 2000 ms ago. */
    private void laterThanTheLoginGuard() {
        // Used before a re-login, which would otherwise fall inside the guard window of the login
        // done in loggedIn and be dropped.
        platform.mLastTimeOfCallDoLoginMethod -= 2001;
    }

    @Test
    public void floatBallLogsOutAndLogsInAgain() {
        loggedIn();
        laterThanTheLoginGuard();
        // The float ball answers the last login listener with code 202. The test expects a logout
        // report and, 2000 ms later, a second login dialog.
        floatBall().performClick();
        assertEquals(1, count("SBasePlatform: accountSwitchLogout"));
        idle(2000);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loginAnswerThatIsNotTheExpectedJsonIsOnlyPrinted() {
        loggedIn();
        LoginListener listener = AiwuSDK.getLoginListener();
        int before = logs().size();
        // Neither plain text nor JSON lacking an AccountId may add a tagged log line.
        listener.Success(200, "not json");
        listener.Success(200, "{\"Token\":\"t\"}");
        assertEquals(before, logs().size());
    }

    @Test
    public void loginFailureAndErrorReportLoginFailure() {
        platform.init();
        platform.doLogin();
        // An empty account makes the SDK call Failure with "The account is empty", which is
        // expected as code 1 with that message.
        typeAccount("");
        assertEquals("SBasePlatform: loginFailure 1:The account is empty",
                find("SBasePlatform: loginFailure"));
        assertNull(floatBall());

        // Error is expected as code 2 with a fixed message, and the exception's own text is not
        // reported.
        AiwuSDK.getLoginListener().Error(new Exception("network"));
        assertEquals(1, count("SBasePlatform: loginFailure 2:Login failure"));
    }

    @Test
    public void logoutListenerCodes() {
        loggedIn();
        laterThanTheLoginGuard();
        // 203 is not a code the SDK's logout dialog sends. It must change nothing, so the float
        // ball stays and the game keeps running.
        LoginPresenter.getInstance().getLogoutListener().Success(203, "");
        assertEquals(0, count("SBasePlatform: accountSwitchLogout"));
        assertFalse(game.isFinishing());
        assertNotNull(floatBall());

        AiwuSDK.Logout(game);
        // The negative button is "Switch account", code 201. The three dialogs are then the first
        // login, this logout dialog and the login reopened after 2000 ms.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(floatBall());
        assertEquals(1, count("SBasePlatform: accountSwitchLogout"));
        assertFalse(game.isFinishing());
        idle(2000);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    private void setRole() {
        Map<String, String> role = new HashMap<String, String>();
        role.put("roleId", "r1");
        role.put("roleName", "Hero");
        role.put("roleLevel", "12");
        role.put("zoneId", "z3");
        role.put("zoneName", "Zone 3");
        role.put("balance", "12.9");
        role.put("roleVipLevel", "2");
        platform.setRoleInfo(role);
    }

    @Test
    public void roleReportReadsTheRoleInfo() {
        // The reported time is in seconds, not milliseconds, and must fall between these two
        // readings.
        long before = System.currentTimeMillis() / 1000L;
        setRole();
        long after = System.currentTimeMillis() / 1000L;
        // The limit -1 keeps the empty field between two commas, so all eleven fields stay in
        // place.
        String[] fields = find("AiwuSDK: ReportRole ").substring("AiwuSDK: ReportRole ".length())
                .split(",", -1);
        long time = Long.parseLong(fields[2]);
        assertTrue(time >= before && time <= after);
        fields[2] = "time";
        // The order is roleId, roleName, time, flag 0, roleLevel, zoneId, zoneName, balance twice,
        // an empty field, then VIP level; "12.9" is expected as "12" in both balance fields.
        assertEquals("r1,Hero,time,0,12,z3,Zone 3,12,12,,2", String.join(",", fields));
    }

    @Test
    public void accountSwitchReportsLogoutAndLogsInAgain() {
        platform.init();
        platform.doAccountSwitch();
        assertEquals(1, count("SBasePlatform: accountSwitchLogout"));
        typeAccount("player2");
        assertTrue(find("SBasePlatform: loginVerify").contains("accountId=player2"));
    }

    @Test
    public void payIsAnsweredUnpaidAndTheKeptListenerReportsPaidAndWarning() {
        setRole();
        Map<String, String> product = new HashMap<String, String>();
        product.put("productId", "gem60");
        product.put("productName", "60 gems");
        product.put("productPrice", "6");
        platform.pay(product);
        // The price string "6" is expected as the double 6.0, and the order id as a fresh
        // 36-character UUID string.
        assertTrue(find("AiwuSDK: OrderPay").matches("AiwuSDK: OrderPay price=6\\.0 orderId=[0-9a-f-]{36}"
                + " productName=60 gems productId=gem60 role=r1/Hero/z3/Zone 3"));
        // The SDK answers unpaid at once, and that is reported as code 3.
        assertEquals(1, count("SBasePlatform: payFailure 3:Unpaid"));

        // The SDK keeps the listener, so later answers can still reach the wrapper.
        AiwuSDK.getPayListener().PaySuccess("paid");
        assertEquals(1, count("SBasePlatform: paySuccess"));

        AiwuSDK.getPayListener().PayWarning("limit");
        assertEquals(1, count("SBasePlatform: payFailure 3:limit"));
    }

    @Test
    public void exitAndBackAskToLogOutAndExitGameClosesTheGame() {
        platform.init();
        platform.onBackPressed();
        // Back and exit each open a dialog, and only its positive button finishes the game.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        platform.doExit();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(game.isFinishing());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void antiAddictionReports2() {
        platform.doPlatformAntiAddiction();
        assertEquals(1, count("SBasePlatform: antiAddiction 2"));
    }

    @Test
    public void lifecycleGoesOnToTheSdkAndDestroyRemovesTheFloatBall() {
        loggedIn();
        platform.onPause();
        platform.onResume();
        platform.onActivityResult(7, 1, null);
        assertEquals(1, count("AiwuSDK: onPause"));
        assertEquals(1, count("AiwuSDK: onResume"));
        assertEquals(1, count("AiwuSDK: onActivityResult 7,1,null"));
        // onDestroy must take the float ball off the content view.
        platform.onDestroy();
        assertNull(floatBall());
    }
}
