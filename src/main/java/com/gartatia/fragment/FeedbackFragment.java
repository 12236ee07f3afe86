/*
 * Takes free text and, when the send action is chosen, hands the trimmed text back to the calling
 * activity as its result and closes it. Blank text only shows a toast and keeps the screen open.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gartatia.R;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;

/**
 * 意见反馈: the text goes back to the caller as the result extra "content", and the caller sends it.
 */
public class FeedbackFragment extends Fragment {

    private EditText mContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the send action appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_feedback, container, false);
        mContent = Views.find(root, R.id.content);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            send();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        // The keyboard is hidden first, so it is gone whether the toast shows or the activity
        // finishes.
        Uis.hideSoftInput(mContent);
        String content = mContent.getText().toString().trim();
        // Trimming first means text of only spaces or newlines counts as empty.
        if (TextUtils.isEmpty(content)) {
            Msgs.shortToast(getContext(), "请输入反馈内容");
        } else {
            // The caller must read the extra under the key content. RESULT_OK is set before finish
            // so it is delivered with the result.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("content", content));
            getActivity().finish();
        }
    }
}
