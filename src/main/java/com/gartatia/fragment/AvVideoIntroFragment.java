package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.utils.Views;

/**
 * 简介: the series' intro. The detail page writes "content" into the arguments it shares with its
 * pages once the detail has loaded, so the text is read each time the page is shown.
 */
public class AvVideoIntroFragment extends Fragment {

    private TextView mContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_av_intro, container, false);
        mContent = Views.find(root, R.id.content);
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
    }

    private void showContent() {
        Bundle args = getArguments();
        if (mContent == null || args == null) return;
        String content = args.getString("content");
        mContent.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
    }
}
