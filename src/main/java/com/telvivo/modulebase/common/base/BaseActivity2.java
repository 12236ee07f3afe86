package com.telvivo.modulebase.common.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base for module screens that set their own layout and fragments.
 */
public class BaseActivity2 extends AppCompatActivity {
}
