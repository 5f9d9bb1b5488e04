// Stand-in for the aiwu SDK's payment callback (billing service, not rebuilt).
package com.aiwu.sdk.httplister;

public interface PayListener {
    void PayWarning(String Message);

    void PaySuccess(String Message);

    void PayFailure(String Message);
}
