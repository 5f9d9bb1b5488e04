// Stand-in for the aiwu SDK's logout callback (sign-in service, not rebuilt).
package com.aiwu.sdk.httplister;

public interface LogoutListener {
    void Success(int responseCode, String Message);

    void Failure(String Message);

    void Error(Exception ex);
}
