// Stand-in for the S plug-in framework's platform base (host framework, not rebuilt): it hands the
// plug-in the game's activity and calls, and writes each result the plug-in reports to one log tag
// in place of the game and the framework's server.
package com.s.plugin.platform.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayInfo;
import com.s.plugin.platform.entity.SPayOrder;
import com.s.plugin.platform.entity.SRoleInfo;

import java.util.Map;
import java.util.UUID;

public abstract class SBasePlatform {
    private static final String TAG = "SBasePlatform";

    protected boolean isDidCallInitSDK;
    protected boolean isInitSucceed;
    protected boolean isDidCallLogin;
    protected SRoleInfo roleInfo = new SRoleInfo();
    protected SPayInfo payInfo = new SPayInfo();
    private Activity activity;

    public abstract String getPlatformKey();

    public abstract String getPlatformSDKVersion();

    protected abstract void initSDK();

    protected abstract void doPay(SPayOrder order);

    protected abstract void doPlatformAntiAddiction();

    public Activity getActivity() {
        return activity;
    }

    /** The game hands over its activity. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The game's init call. */
    public void init() {
        initSDK();
    }

    /** The game's pay request: the product, then an order with a new id. */
    public void pay(Map<String, String> map) {
        payInfo.productId = map.get("productId");
        payInfo.productName = map.get("productName");
        payInfo.productPrice = map.get("productPrice");
        SPayOrder order = new SPayOrder();
        order.orderId = UUID.randomUUID().toString();
        doPay(order);
    }

    public void doLogin() {
    }

    public void setRoleInfo(Map<String, String> map) {
        roleInfo.roleId = map.get("roleId");
        roleInfo.roleName = map.get("roleName");
        roleInfo.roleLevel = map.get("roleLevel");
        roleInfo.zoneId = map.get("zoneId");
        roleInfo.zoneName = map.get("zoneName");
        roleInfo.balance = map.get("balance");
        roleInfo.roleVipLevel = map.get("roleVipLevel");
    }

    public void doAccountSwitch() {
    }

    public void doExit() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onDestroy() {
    }

    protected void onBackPressed() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void doInitSDKSuccess() {
        Log.d(TAG, "initSDK success");
        isInitSucceed = true;
        // A login asked for before init finished goes on now.
        if (isDidCallLogin) {
            doLogin();
        }
    }

    protected void doLoginVerify(Map<String, String> params) {
        Log.d(TAG, "loginVerify " + params);
    }

    protected void doLoginFailure(SErrorPlatform error) {
        Log.d(TAG, "loginFailure " + error);
    }

    protected void doAccountSwitchLogoutSuccess() {
        Log.d(TAG, "accountSwitchLogout");
    }

    protected void doPaySuccess() {
        Log.d(TAG, "paySuccess");
    }

    protected void doPayFailure(SErrorPlatform error) {
        Log.d(TAG, "payFailure " + error);
    }

    protected void doAntiAddictionQuerySuccess(int result) {
        Log.d(TAG, "antiAddiction " + result);
    }
}
