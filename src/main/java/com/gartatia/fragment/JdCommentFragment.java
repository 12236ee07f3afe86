/*
 * Comment screen for the JD module. It builds on `CommentAvailableFragment`, declares JD as its
 * module, and inflates the JD detail layout. View setup is left entirely to the parent class.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.fragment.contract.JdDetailContract;
import com.gartatia.utils.Constants;

public class JdCommentFragment extends CommentAvailableFragment<JdDetailContract.IPresenter> {
    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = getArguments();
    }

    @Override
    public Constants.Module getModule() {
        // The parent class reads this to know which module's comments this screen handles.
        return Constants.Module.JD;
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_jd_detail, container, false);
    }

    @Override
    public void onInitView(View root) {
        // Only delegates, so all of the parent's view setup still runs on this layout.
        super.onInitView(root);
    }

}
