/*
 * Connects the game's SBasePlatform hooks to AiwuSDK. initSDK registers a logout listener and
 * reports success at once. doLogin runs the SDK login after a delay and forwards the returned
 * "Token" and "AccountId" to doLoginVerify. Role reports and payments are rebuilt from the
 * inherited roleInfo and payInfo and sent on the UI thread. Exit, Back and lifecycle events are
 * forwarded to the SDK, and an account switch always runs doAccountSwitchLogoutSuccess followed by
 * doLogin.
 */
package com.s.plugin.platform;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aiwu.sdk.admin.AiwuSDK;
import com.aiwu.sdk.httplister.LoginListener;
import com.aiwu.sdk.httplister.LogoutListener;
import com.aiwu.sdk.httplister.PayListener;
import com.aiwu.sdk.model.RoleUserInfo;
import com.aiwu.sdk.presenter.LoginPresenter;
import com.s.plugin.platform.base.SBasePlatform;
import com.s.plugin.platform.entity.SErrorPlatform;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SPlatformWrapper extends SBasePlatform {

    /**
     * Holds the "Token" value from the most recent successful login JSON, which is also passed to
     * doLoginVerify.
     */
    private String token;

    @Override
    public String getPlatformKey() {
        return "aiwu";
    }

    @Override
    public String getPlatformSDKVersion() {
        return "1.31";
    }

    @Override
    protected void initSDK() {
        // Returns early only when an earlier call both ran and succeeded; otherwise the logout
        // listener is registered again.
        if (isDidCallInitSDK && isInitSucceed) {
            return;
        }
        isDidCallInitSDK = true;
        // 为 注销结果 设置监听
        LoginPresenter.getInstance().SetLogoutListener(new LogoutListener() {
            @Override
            public void Success(int responseCode, String Message) {
                // Code 200 finishes the host activity, 201 is an account switch handled like
                // doAccountSwitch, and any other code is ignored.
                if (responseCode == 200) {
                    getActivity().finish();
                }
                if (responseCode == 201) {
                    AiwuSDK.FloatBallDestroy(); //操作：账号切换
                    //游戏账号退出成功处理
                    doAccountSwitchLogoutSuccess();
                    // 登录接口
                    doLogin();
                }
            }

            @Override
            public void Failure(String Message) {
                Log.d("1111", "Logout Failure:" + Message);
            }

            @Override
            public void Error(Exception ex) {
                Log.d("1111", "Logout Exception:" + ex.getMessage());
            }
        });
        // Success is reported right after the listener is set, without waiting on any SDK
        // callback.
        doInitSDKSuccess();
    }

    //平台 doLogin 登录接口
    protected long mLastTimeOfCallDoLoginMethod = 0;

    @Override
    public void doLogin() {
        super.doLogin();
        isDidCallLogin = true;
        // Before init has succeeded, this call only runs initSDK and starts no login;
        // isDidCallLogin still records that a login was asked for.
        if (!isInitSucceed) {
            initSDK();
        } else { // 防止登录按钮多次点击
            // Calls within 2000 ms of the last accepted one are dropped, e.g. accepted at 10000, a
            // call at 11500 is ignored and one at 12001 proceeds.
            if (System.currentTimeMillis() - mLastTimeOfCallDoLoginMethod <= 2000) {
                return;
            }
            mLastTimeOfCallDoLoginMethod = System.currentTimeMillis();
            // The timestamp is taken before the 2000 ms delayed post, so the debounce window
            // counts from the call, not from when the SDK login starts.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AiwuSDK.Login(getActivity(), new LoginListener() {
                        @Override
                        public void Success(int responseCode, String Message) {
                            Log.d("1111", "登录回调-responseCode:" + responseCode);
                            // 202 signals an SDK-side logout, so the game account is dropped and a
                            // fresh login begins.
                            if (responseCode == 202) {
                                //游戏账号成功登出回调，收到这个回调后请刷新游戏内账号
                                //游戏账号退出成功处理
                                doAccountSwitchLogoutSuccess();
                                // 登录接口
                                doLogin();
                            } else {
                                try {
                                    // Message must be JSON with "Token" and "AccountId"; if either
                                    // is missing or parsing fails, only a stack trace is printed
                                    // and neither doLoginVerify, doLoginFailure nor the float ball
                                    // runs.
                                    JSONObject data = new JSONObject(Message);
                                    token = data.getString("Token");
                                    String accountId = data.getString("AccountId");
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("token", token);
                                    params.put("accountId", accountId);
                                    // 把登录获取到的 token、accountId 通过此接口发起 SDK 登录流程
                                    doLoginVerify(params);
                                    // 显示浮球 SDK
                                    AiwuSDK.FloatBallShow(getActivity());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void Failure(String Message) {
                            // Failure carries the SDK message into a custom error, while Error
                            // discards the exception for the generic login failure.
                            doLoginFailure(SErrorPlatform.getCustomError(Message));
                        }

                        @Override
                        public void Error(Exception ex) {
                            doLoginFailure(SErrorPlatform.getLoginFailure());
                        }
                    });
                }
            }, 2000);
        }
    }

    //平台setRoleInfo 接口
    @Override
    public void setRoleInfo(Map<String, String> map) {
        super.setRoleInfo(map);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Time is sent in whole seconds (millis / 1000), and balance is parsed as a double
                // and truncated, so a balance of 12.9 is reported as "12" in both balance slots.
                AiwuSDK.ReportRole(getActivity(),roleInfo.roleId,roleInfo.roleName
                        ,System.currentTimeMillis()/1000L
                        ,0,""+roleInfo.roleLevel,roleInfo.zoneId
                        ,roleInfo.zoneName,
                        ""+Double.valueOf(roleInfo.balance).intValue(),
                        ""+Double.valueOf(roleInfo.balance).intValue(),""
                        ,""+roleInfo.roleVipLevel);
            }
        });
    }

    @Override
    public void doAccountSwitch() {
        // Same sequence as logout code 201: report the logout, then start a new login.
        super.doAccountSwitch();
        //游戏账号退出成功处理
        doAccountSwitchLogoutSuccess();
        // 登录接口
        doLogin();
    }

    //平台pay接口
    @Override
    protected void doPay(final SPayOrder order) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoleUserInfo roleUserInfo = new RoleUserInfo();
                roleUserInfo.setRoleId(roleInfo.roleId);
                roleUserInfo.setRoleName(roleInfo.roleName);
                roleUserInfo.setServerId(roleInfo.zoneId);
                roleUserInfo.setServerName(roleInfo.zoneName);
                // The price goes through String.valueOf then Double.valueOf, so a productPrice of
                // 6 is passed as 6.0.
                AiwuSDK.OrderPay(getActivity(), Double.valueOf(String.valueOf(payInfo.productPrice)),
                        order.orderId,payInfo.productName,payInfo.productId,"","",roleUserInfo
                        , new PayListener() {
                            @Override
                            public void PayWarning(String Message) {
                                // A pay warning is reported to the game as a pay failure, just
                                // like PayFailure.
                                doPayFailure(SErrorPlatform.getPayError(Message));
                                Log.d("1111","PayWarning"+Message);
                            }

                            @Override
                            public void PaySuccess(String Message) {
                                doPaySuccess();
                                Log.d("1111","PaySuccess"+Message);
                            }

                            @Override
                            public void PayFailure(String Message) {
                                doPayFailure(SErrorPlatform.getPayError(Message));
                                Log.d("1111","PayFailure"+Message);
                            }
                        });
            }
        });
    }

    //平台exit接口 退出游戏
    @Override
    public void doExit() {
        super.doExit();
        // The logout result arrives through the LogoutListener set in initSDK, where code 200
        // finishes the activity and 201 restarts login.
        AiwuSDK.Logout(getActivity());
    }

    //游戏生命周期
    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        AiwuSDK.Logout(getActivity());
    }

    @Override
    protected void doPlatformAntiAddiction() {
        // Reports the anti-addiction query as succeeded at once with the fixed value 2, without
        // asking the SDK.
        doAntiAddictionQuerySuccess(2);
    }

    //游戏生命周期
    @Override
    protected void onPause() {
        super.onPause();
        AiwuSDK.onPause(getActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the float ball shown after a successful login.
        AiwuSDK.FloatBallDestroy();
    }

    // 游戏生命周期
    @Override
    protected void onResume() {
        super.onResume();
        AiwuSDK.onResume(getActivity());
    }
    // 游戏生命周期
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AiwuSDK.onActivityResult(requestCode, resultCode, data);
    }
}
