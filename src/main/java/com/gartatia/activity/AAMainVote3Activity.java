/*
 * Works as a pass-through launcher. onCreate inflates its layout, starts NavigationActivity
 * through onClickApp_new, then finishes itself so it does not stay on the back stack.
 * onClickApp_old opens the module splash screen instead.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.gartatia.R;

public class AAMainVote3Activity extends AppCompatActivity {

    int abc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vote3);
        // Passing null works here because onClickApp_new never reads its view argument.
        onClickApp_new(null);
        finish();
    }

    public void onClickApp_old(View view) {
        final Intent intent = new Intent(this, com.telvivo.modulebase.gartatia.activity.SplashActivity.class);
        startActivity(intent);
    }

    public void onClickApp_new(View view) {
        final Intent intent = new Intent(this, NavigationActivity.class);
        startActivity(intent);
    }
}
