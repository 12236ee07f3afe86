/*
 * Shows the splash layout for DELAY_MS (1.5 seconds), then opens CommVoteActivity and finishes, so
 * Back does not return here.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.gartatia.activity.CommVoteActivity;
import com.telvivo.modulebase.gartatia.R;

/**
 * The vote module's start screen: shown a moment, then the votes (CommVoteActivity).
 */
public class SplashActivity extends AppCompatActivity {

    private static final long DELAY_MS = 1500;

    /**
     * The Handler is built during activity construction on the main thread, so mNext runs on the
     * main looper.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, CommVoteActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_splash);
        mHandler.postDelayed(mNext, DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending switch, so leaving early opens no vote list after this screen is gone.
        mHandler.removeCallbacks(mNext);
    }
}
