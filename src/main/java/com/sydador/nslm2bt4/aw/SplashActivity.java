/*
 * Launch screen built on the SDK splash activity and locked to landscape; when the splash ends it
 * starts the game's AppActivity and finishes itself, so Back does not return here.
 */
package com.sydador.nslm2bt4.aw;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.aiwu.sdk.activity.AiwuSdkSplashActivity;

import org.cocos2dx.lua.AppActivity;

public class SplashActivity extends AiwuSdkSplashActivity {

    @Override
    public void onSplashFinish() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public int getSplashOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
