/*
 * Shows the user's star level and a two-column grid of illustrations that can be exchanged for
 * stars. Loading is two steps: loadData fetches the level, and respUserStar stores it in mLevel
 * before it requests the illustrations, so the level is known when rows bind. Each row's label and
 * tap action depend on isExchange and on whether its star cost is within mLevel. A confirmed
 * exchange calls addUserIllustration, and respAddUserIllustration then reloads and opens the
 * details form. A "reload" EventBus event reruns loadData.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.PunchListMineFetchRecordActivity;
import com.gartatia.activity.PunchListMineStarExchangeActivity;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.eventbus.EventPunchListMineStarFragment;
import com.gartatia.fragment.appointer.PunchListMineStarAppointer;
import com.gartatia.model.PunchUserIllustration;
import com.gartatia.model.PunchUserStarBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.GridSpacingItemDecoration;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 领星
 */
public class PunchListMineStarFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private int mPage = 1;
    /**
     * Large enough to fetch every illustration as page 1 in a single request.
     */
    private int mPageSize = 1000; // 设置足够大，就不分页

    private PunchListMineStarAppointer appointer = new PunchListMineStarAppointer(this);
    private TextView tv_star;
    /**
     * Set in respUserStar; bind and click both compare each row's star cost against it.
     */
    private int mLevel;

    public PunchListMineStarFragment() {
    }

    public static PunchListMineStarFragment newInstance() {
        PunchListMineStarFragment fragment = new PunchListMineStarFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEventBusListener receive reload events until onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_list_mine_star, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        Views.find(rootView, R.id.tv_get_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PunchListMineFetchRecordActivity.beginActivity(getContext());
            }
        });

        tv_star = Views.find(rootView, R.id.tv_star);
        mRecyclerView = Views.find(rootView, R.id.recyclerView);

        //创建一个适配器
        BaseAdapter<PunchUserIllustration> adapter = new BaseAdapter<PunchUserIllustration>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_mine_star, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchUserIllustration bean = (PunchUserIllustration) data;
                        Glides.loadPicForLocalUrl(bean.pic, (ImageView) holder.getView(R.id.img_pic));

                        holder.setText(R.id.tv_illustrationname, bean.illustrationName);
                        holder.setText(R.id.tv_star, "" + bean.star);

                        TextView tv_exchange = (TextView) holder.getView(R.id.tv_is_exchange);

                        // The background is restored on every bind, because the unaffordable case
                        // clears it to 0.
                        tv_exchange.setBackgroundResource(R.drawable.selector_punch_green_grayempty2);
                        // isExchange 0 means not exchanged yet, 1 means already exchanged, and 2
                        // means details are still needed. For a cost of 30 stars at level 25, the
                        // label reads "不可兑换" with no background.
                        if (bean.isExchange == 0) {
                            tv_exchange.setText("去兑换");
                            tv_exchange.setSelected(true);
                            if (bean.star > mLevel) {
                                tv_exchange.setText("不可兑换");
                                tv_exchange.setSelected(false);
                                tv_exchange.setBackgroundResource(0);
                            }
                        } else if (bean.isExchange == 1) {
                            tv_exchange.setText("已兑换");
                            tv_exchange.setSelected(false);
                        } else if (bean.isExchange == 2) {
                            tv_exchange.setText("完善信息");
                            tv_exchange.setSelected(true);
                        }
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        PunchUserIllustration bean = getData(position);
                        // This uses the same test as bind: an unexchanged row costing no more than
                        // mLevel opens the confirm dialog, a row with state 2 opens the details
                        // form, and every other tap does nothing.
                        if (bean.isExchange == 0) {
                            if (bean.star <= mLevel) {
                                showStartExchangeDialog("" + bean.illustrationId);
                            }
                        } else if (bean.isExchange == 2) {
                            PunchListMineStarExchangeActivity.beginActivity(getContext(), "" + bean.illustrationId);
                        }
                    }
                });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so holders are reused only for the same
                // position.
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);

        //设置分割线
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.margin_bottom_20dp), true));

        //设置列表布局样式
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

    }

    @Override
    public void loadData() {
        appointer.getUserStar();
    }

    public void respUserStar(PunchUserStarBean datas) {
        // The level is shown and stored before the illustrations are requested, so binding
        // compares against the new value.
        tv_star.setText("" + datas.level);
        mLevel = datas.level;
        appointer.getUserIllustration(mPage, mPageSize);
    }

    public void respUserIllustration(List<PunchUserIllustration> datas) {
        @SuppressWarnings(value = {"unchecked", "UnnecessaryLocalVariable"})
        BaseAdapter<PunchUserIllustration> adapter = (BaseAdapter<PunchUserIllustration>) mRecyclerView.getAdapter();
        adapter.setData(datas);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventPunchListMineStarFragment event) {
        // Only the type "reload" triggers a reload; other types are ignored.
        if (event.getType().equals("reload")) {
            loadData();
        }
    }

    /**
     * The dialog's title and OK text are set when it shows. Only a click on ok_btn sends the
     * exchange request, and any other view does nothing.
     */
    public void showStartExchangeDialog(final String illustrationId) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find((Dialog) dialog, R.id.tv_title);
                tv_title.setText(Html.fromHtml("确认开始兑换!"));
                Button okBtn = Views.find((Dialog) dialog, R.id.ok_btn);
                okBtn.setText("确定");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // 确定按钮
                        appointer.addUserIllustration(illustrationId);
                        break;
                }
            }
        });
        // Shown with the child fragment manager and no tag.
        dialog.show(getChildFragmentManager(), null);
    }

    /**
     * After a successful exchange, the level and grid reload and the details form opens for the
     * same illustration.
     */
    public void respAddUserIllustration(String illustrationId) {
        loadData();
        // 完善信息
        PunchListMineStarExchangeActivity.beginActivity(getContext(), "" + illustrationId);
    }
}
