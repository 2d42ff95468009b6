/*
 * Shows the splash layout, then 1.5 seconds later starts MainActivity and finishes itself.
 */
package com.vc.mm.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动画面，短暂显示后进入游戏
 */
public class SplashScreen extends Activity {
    private static final int SPLASH_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // The Handler belongs to the main looper, so the runnable runs on the UI thread after
        // SPLASH_TIME; finish takes the splash off the back stack, so Back from the game does not
        // return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
