/*
 * A one-field edit form whose starting text comes from the arguments under "oldUserName". The text
 * is placed in the field with the cursor at its end. The save action trims the text: if it is
 * empty, a toast appears; otherwise the text becomes the activity's RESULT_OK result and the
 * activity finishes. layout() and emptyHint() are the hooks a subclass overrides to reuse the form
 * with another layout and another empty-text toast, and withOldValue builds the arguments for any
 * such subclass.
 */
package com.telvivo.modulebase.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.R;

/**
 * 修改兴趣爱好: starts from the old value; saving hands the new text back to the caller as the result
 * extra "content".
 */
public class InterestFragment extends BaseFragment {

    private EditText mContent;

    public static Fragment getInstance(String oldValue) {
        return withOldValue(new InterestFragment(), oldValue);
    }

    /**
     * Package-private so that subclass factories can build their arguments the same way. The key
     * stays "oldUserName" whatever the field holds.
     */
    static Fragment withOldValue(InterestFragment fragment, String oldValue) {
        Bundle args = new Bundle();
        args.putString("oldUserName", oldValue);
        fragment.setArguments(args);
        return fragment;
    }

    protected int layout() {
        return R.layout.module_fragment_interest;
    }

    /** The toast for an empty text. */
    protected String emptyHint() {
        return "请输入兴趣爱好";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the save menu is never created.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(layout(), container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        getBaseActivity().setBackNavigationIcon();
        mContent = Views.find(rootView, R.id.et_content);
        // Null arguments or a missing key leave the field empty.
        String old = getArguments() != null ? getArguments().getString("oldUserName") : null;
        if (old != null) {
            mContent.setText(old);
            // Puts the cursor after the last character; for example, an old value of "hiking" puts
            // it at index 6.
            mContent.setSelection(old.length());
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // The keyboard is hidden before the activity may finish.
        hideSoftKeyboard();
        // Trimming makes whitespace-only input count as empty: "  " becomes "", and only the toast
        // shows.
        String content = mContent.getText().toString().trim();
        if (content.isEmpty()) {
            showTost(emptyHint());
        } else {
            // The caller reads the trimmed text from "content" with RESULT_OK. An empty entry
            // never sets a result.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("content", content));
            getActivity().finish();
        }
    }
}
