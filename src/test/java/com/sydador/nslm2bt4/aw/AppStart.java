/*
 * Walks one session end to end and prints each step and the SDK and SBasePlatform log lines,
 * making no assertions, so it fails only if a step throws.
 */
package com.sydador.nslm2bt4.aw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.s.plugin.platform.SPlatformWrapper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: opens the app as Android does from its launcher, then plays the game's part against
 * the platform plug-in. Run it with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is looked up from the manifest, as the system does, rather than
        // named here.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        // The class is loaded by name from the resolved entry, so a change of launcher activity
        // needs no change here.
        Activity splash = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("On screen: " + splash.getClass().getName());
        // One second lets the splash's delayed handoff run on the paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records the started intent but does not start the activity, so the game is
        // built from that intent next. If nothing was started, next is null and the test throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Splash finishing: " + splash.isFinishing());
        System.out.println("On screen: " + game.getClass().getName());

        SPlatformWrapper platform = new SPlatformWrapper();
        platform.setActivity(game);
        platform.init();
        platform.doLogin();
        // 2000 ms lets the login dialog appear, since it opens that long after doLogin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(login).getView()).setText("player1");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the positive button's listener, which the dialog delivers through the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> role = new HashMap<String, String>();
        role.put("roleId", "r1");
        role.put("roleName", "Hero");
        role.put("roleLevel", "12");
        role.put("zoneId", "z3");
        role.put("zoneName", "Zone 3");
        role.put("balance", "99.5");
        role.put("roleVipLevel", "2");
        platform.setRoleInfo(role);
        Map<String, String> product = new HashMap<String, String>();
        product.put("productId", "gem60");
        product.put("productName", "60 gems");
        product.put("productPrice", "6");
        platform.pay(product);

        platform.doExit();
        // The latest dialog is the one doExit opened, and its positive button closes the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Game finishing: " + game.isFinishing());

        // The output is filtered to the two tags so the framework's own log lines stay out of the
        // printout.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AiwuSDK") || item.tag.equals("SBasePlatform")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
