// Stand-in for the S plug-in framework's error record (host framework, not rebuilt).
package com.s.plugin.platform.entity;

public class SErrorPlatform {
    public static final int CUSTOM_ERROR = 1;
    public static final int LOGIN_FAILURE = 2;
    public static final int PAY_ERROR = 3;

    public final int code;
    public final String message;

    public SErrorPlatform(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static SErrorPlatform getCustomError(String message) {
        return new SErrorPlatform(CUSTOM_ERROR, message);
    }

    public static SErrorPlatform getLoginFailure() {
        return new SErrorPlatform(LOGIN_FAILURE, "Login failure");
    }

    public static SErrorPlatform getPayError(String message) {
        return new SErrorPlatform(PAY_ERROR, message);
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
