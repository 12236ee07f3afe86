/*
 * Asks the appointer for share content as soon as the fragment is created, using the type and id
 * from its arguments, and shows a line of text chosen by type. Six channel buttons all route to
 * onClick. onClick passes the tapped button and the stored share content to the share helper, so a
 * tap before the answer arrives passes null.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.fragment.appointer.MineShareInfoAppointer;
import com.gartatia.utils.CompatSycnVote2Data;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;

/**
 * 分享页: type 1 shares the app, 3 an activity just signed up for, 7 a post just published. Each
 * channel button shares what app_shareInfo returned.
 */
public class MineShareInfoFragment extends BaseFragment {

    private MineShareInfoAppointer appointer = new MineShareInfoAppointer(this);
    /**
     * Written by the appointer when app_shareInfo answers; null until then.
     */
    public ShareInfoVO shareInfoVO;
    private int type;
    private String id;

    public static MineShareInfoFragment newInstance(int type, String id) {
        MineShareInfoFragment fragment = new MineShareInfoFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing type key gives 1. With no arguments at all, type keeps its field default
            // of 0 and id stays null.
            type = args.getInt("type", 1);
            id = args.getString("id");
        }
        // The request is sent here, before any view exists, so loadData has nothing to do.
        appointer.app_shareInfo(type, id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mine_share_info, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        TextView info = Views.find(rootView, R.id.tv_info);
        // Types other than 3 and 7, including 0 and 1, get the app-sharing text.
        if (type == 3) {
            info.setText("恭喜！你已报名成功！\n快分享给朋友们吧");
        } else if (type == 7) {
            info.setText("恭喜！你的帖子已发布成功！\n快分享给朋友们吧");
        } else {
            info.setText("把应用分享给朋友们吧");
        }
        int[] channels = {R.id.weixin, R.id.weixinq, R.id.qq, R.id.qzone, R.id.weibo, R.id.copy};
        for (int channel : channels) {
            // The fragment itself is the listener for every channel button.
            Views.find(rootView, channel).setOnClickListener(this);
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        CompatSycnVote2Data.shareUmengSocialUtil(getActivity(), v, shareInfoVO);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }
}
