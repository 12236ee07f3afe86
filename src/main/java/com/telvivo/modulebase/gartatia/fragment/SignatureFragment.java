package com.telvivo.modulebase.gartatia.fragment;

import android.support.v4.app.Fragment;

import com.telvivo.modulebase.gartatia.R;

/**
 * 修改个性签名: the interest form for the signature; saving hands the new text back to the caller as
 * the result extra "content".
 */
public class SignatureFragment extends InterestFragment {

    public static Fragment getInstance(String oldValue) {
        return withOldValue(new SignatureFragment(), oldValue);
    }

    @Override
    protected int layout() {
        return R.layout.module_fragment_signature;
    }

    @Override
    protected String emptyHint() {
        return "请输入个性签名";
    }
}
