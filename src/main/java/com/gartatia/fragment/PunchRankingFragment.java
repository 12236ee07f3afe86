/*
 * Shows the viewer's own ranking summary above a ViewPager of ranking lists, one tab per rank
 * type. onCreate reads the task id and an optional task-detail bean from the arguments; loadData
 * fills or hides the summary from that bean, then gives the pager its adapter and ties it to the
 * tabs. Each page is a PunchRankingListFragment built from the same task id and the tab's entry in
 * RANK_TYPES.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

/**
 * 排行榜: the viewer's own place (when the task detail came along) over one ranking tab per rank
 * type.
 */
public class PunchRankingFragment extends BaseFragment {
    /**
     * Tab titles; their count is the pager's page count, so RANK_TYPES must hold an entry for
     * each.
     */
    private static final String[] TABNAMES = new String[]{"总榜", "周榜"};
    /**
     * The rank type each tab asks user_findRankList for: 1 the whole task, 2 this week.
     */
    private static final int[] RANK_TYPES = new int[]{1, 2};

    /**
     * Task id from the "id" argument, passed on to every ranking page.
     */
    private String mId;
    /**
     * Null when the screen was opened by one of the for-result entries.
     */
    private PunchUserTaskDetailBean mPunchUserTaskDetailBean;

    private View ll_my_rank;
    private ImageView img_headimg;
    private TextView tv_name;
    private TextView tv_clock_days;
    private TextView tv_rank;
    private TabLayout tab_layout;
    private ViewPager viewpager_content;

    /**
     * The extras become the arguments unchanged, so they must carry "id" and may carry
     * "PunchUserTaskDetailBean".
     */
    public static PunchRankingFragment newInstance(Bundle extras) {
        PunchRankingFragment fragment = new PunchRankingFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString("id");
            mPunchUserTaskDetailBean = (PunchUserTaskDetailBean) args.getSerializable("PunchUserTaskDetailBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_ranking, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        ll_my_rank = Views.find(rootView, R.id.ll_my_rank);
        img_headimg = Views.find(rootView, R.id.img_headimg);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_clock_days = Views.find(rootView, R.id.tv_clock_days);
        tv_rank = Views.find(rootView, R.id.tv_rank);
        tab_layout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewpager_content = (ViewPager) rootView.findViewById(R.id.viewpager_content);
    }

    @Override
    public void loadData() {
        if (mPunchUserTaskDetailBean == null) {
            // Without a detail bean the summary block is hidden and only the lists show.
            ll_my_rank.setVisibility(View.GONE);
        } else {
            ll_my_rank.setVisibility(View.VISIBLE);
            Glides.loadAvatarForLocalUrl(mPunchUserTaskDetailBean.joinUserPic, img_headimg);
            tv_name.setText(mPunchUserTaskDetailBean.joinUserName);
            tv_clock_days.setText("已坚持打卡" + mPunchUserTaskDetailBean.clockDays + "天");
            // Both places share one view, split over two lines by the newline.
            tv_rank.setText("总榜第" + mPunchUserTaskDetailBean.rank + "名\n周榜第" + mPunchUserTaskDetailBean.weekRank + "名");
        }
        // The child fragment manager keeps the ranking pages owned by this fragment.
        viewpager_content.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // Keeps one page on each side alive, so with two tabs both lists stay loaded while
        // switching.
        viewpager_content.setOffscreenPageLimit(1);
        // The tabs take their titles from getPageTitle.
        tab_layout.setupWithViewPager(viewpager_content);
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes RANK_TYPES in step with TABNAMES, so tab 0 asks for type 1 and
            // tab 1 for type 2.
            return PunchRankingListFragment.newInstance(RANK_TYPES[position], mId);
        }

        @Override
        public int getCount() {
            return TABNAMES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TABNAMES[position];
        }
    }
}
