// Stand-in for the aiwu SDK's splash activity (outside code that can't be had): it applies the
// orientation the app asks for, shows a plain placeholder and calls onSplashFinish a moment later.
package com.aiwu.sdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public abstract class AiwuSdkSplashActivity extends Activity {

    private static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getSplashOrientation());
        TextView placeholder = new TextView(this);
        placeholder.setText("Splash");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0, 70, 140));
        setContentView(placeholder);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashFinish();
            }
        }, SPLASH_MILLIS);
    }

    public abstract void onSplashFinish();

    public abstract int getSplashOrientation();
}
