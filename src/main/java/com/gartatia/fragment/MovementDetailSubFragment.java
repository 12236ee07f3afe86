package com.gartatia.fragment;

import android.os.Bundle;

/**
 * The detail page of the activity and base detail tabs: their html text, without sharing.
 */
public class MovementDetailSubFragment extends WebviewShowFragment {

    public static MovementDetailSubFragment newInstance(String html) {
        Bundle args = new Bundle();
        args.putString("info", html);
        MovementDetailSubFragment fragment = new MovementDetailSubFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
