// Stand-in for the aiwu SDK's login presenter (sign-in service, not rebuilt): it keeps the logout
// listener that the SDK's logout dialog answers.
package com.aiwu.sdk.presenter;

import com.aiwu.sdk.httplister.LogoutListener;

public class LoginPresenter {
    private static final LoginPresenter INSTANCE = new LoginPresenter();
    private LogoutListener logoutListener;

    public static LoginPresenter getInstance() {
        return INSTANCE;
    }

    public void SetLogoutListener(LogoutListener listener) {
        this.logoutListener = listener;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }
}
