// Stand-in for the aiwu SDK (sign-in, billing and float ball; not rebuilt). Login and logout are
// plain dialogs, the float ball is a plain button, and billing always answers unpaid; it keeps the
// pay listener, which only a test's own code answers otherwise. Everything else only logs what it
// was given.
package com.aiwu.sdk.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.aiwu.sdk.httplister.LoginListener;
import com.aiwu.sdk.httplister.LogoutListener;
import com.aiwu.sdk.httplister.PayListener;
import com.aiwu.sdk.model.RoleUserInfo;
import com.aiwu.sdk.presenter.LoginPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AiwuSDK {
    private static final String TAG = "AiwuSDK";
    private static LoginListener lastLoginListener;
    private static Button floatBall;
    private static PayListener lastPayListener;

    /** The listener of the last login, which the float ball answers. */
    public static LoginListener getLoginListener() {
        return lastLoginListener;
    }

    /** The listener of the last payment. */
    public static PayListener getPayListener() {
        return lastPayListener;
    }

    public static void Login(Activity activity, final LoginListener listener) {
        lastLoginListener = listener;
        final EditText account = new EditText(activity);
        account.setHint("Account");
        new AlertDialog.Builder(activity)
                .setTitle("Login")
                .setView(account)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String accountId = account.getText().toString();
                        Log.d(TAG, "Login account=" + accountId);
                        if (accountId.isEmpty()) {
                            listener.Failure("The account is empty");
                            return;
                        }
                        try {
                            JSONObject data = new JSONObject();
                            data.put("Token", UUID.randomUUID().toString());
                            data.put("AccountId", accountId);
                            listener.Success(200, data.toString());
                        } catch (JSONException e) {
                            listener.Error(e);
                        }
                    }
                })
                .show();
    }

    public static void FloatBallShow(Activity activity) {
        FloatBallDestroy();
        floatBall = new Button(activity);
        floatBall.setText("Account");
        floatBall.setTextColor(Color.WHITE);
        floatBall.setBackgroundColor(Color.rgb(230, 120, 0));
        floatBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "FloatBall logout");
                lastLoginListener.Success(202, "Logged out");
            }
        });
        activity.addContentView(floatBall, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        Log.d(TAG, "FloatBallShow");
    }

    public static void FloatBallDestroy() {
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
            Log.d(TAG, "FloatBallDestroy");
        }
        floatBall = null;
    }

    public static void Logout(Activity activity) {
        final LogoutListener listener = LoginPresenter.getInstance().getLogoutListener();
        new AlertDialog.Builder(activity)
                .setTitle("Logout")
                .setPositiveButton("Exit game", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.Success(200, "Exit game");
                    }
                })
                .setNegativeButton("Switch account", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.Success(201, "Switch account");
                    }
                })
                .show();
    }

    public static void OrderPay(Activity activity, double price, String orderId, String productName,
            String productId, String extra1, String extra2, RoleUserInfo role, PayListener listener) {
        lastPayListener = listener;
        Log.d(TAG, "OrderPay price=" + price + " orderId=" + orderId + " productName=" + productName
                + " productId=" + productId + " role=" + role);
        listener.PayFailure("Unpaid");
    }

    public static void ReportRole(Activity activity, String roleId, String roleName, long time,
            int flag, String roleLevel, String zoneId, String zoneName, String balance,
            String balance2, String extra, String vipLevel) {
        Log.d(TAG, "ReportRole " + roleId + "," + roleName + "," + time + "," + flag + ","
                + roleLevel + "," + zoneId + "," + zoneName + "," + balance + "," + balance2 + ","
                + extra + "," + vipLevel);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "," + resultCode + "," + data);
    }
}
