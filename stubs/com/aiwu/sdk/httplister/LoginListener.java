// Stand-in for the aiwu SDK's login callback (sign-in service, not rebuilt).
package com.aiwu.sdk.httplister;

public interface LoginListener {
    void Success(int responseCode, String Message);

    void Failure(String Message);

    void Error(Exception ex);
}
