/*
 * Shows an activity's score summary above a paged list of its evaluations. The refresh and
 * load-more actions send the page and page size with the activity id to the appointer.
 * responseListData takes the answer, fills the summary from page 1 only, and replaces or extends
 * the list. Each row shows the evaluator, the time, each rated item with its score, the text and
 * any pictures, which open in a viewer on tap. isFirstLoad decides whether a failure shows the
 * no-data view.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.adapter.ImgAdapter;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.MovementEvaluateAppointer;
import com.gartatia.model.AppActivityScoreListBean;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.github.evderel.baserecyclerview.widget.BaseAdapter.OnItemClickListener;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 活动评价: the overall score of an activity over a paged list of its evaluations.
 */
public class MovementEvaluateFragment extends BaseFragment {
    private int mPageSize = 10;
    /**
     * Read from the arguments in onCreate; without arguments it stays 0.
     */
    private int actId;
    /**
     * Stays true until the first successful answer, empty or not. After that, a failure leaves the
     * rows already shown instead of showing the no-data view.
     */
    private boolean isFirstLoad = true;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private TextView tv_score, tv_eva_num, tv_score_items;
    private MovementEvaluateAppointer appointer = new MovementEvaluateAppointer(this);

    public static MovementEvaluateFragment newInstance(int actId) {
        Bundle args = new Bundle();
        args.putInt("actId", actId);
        MovementEvaluateFragment fragment = new MovementEvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            actId = args.getInt("actId");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_movement_evaluate, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        tv_score = Views.find(rootView, R.id.tv_score);
        tv_eva_num = Views.find(rootView, R.id.tv_eva_num);
        tv_score_items = Views.find(rootView, R.id.tv_score_items);
        mRefreshRecyclerView = Views.find(rootView, R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // Both actions make the same request; only the page number differs.
                requestListDataFromNet(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });

        BaseAdapter<AppActivityScoreListBean.CommListBean> adapter = new BaseAdapter<AppActivityScoreListBean.CommListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_movement_evaluate, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppActivityScoreListBean.CommListBean bean = (AppActivityScoreListBean.CommListBean) data;
                                Glides.loadAvatarFormUrl(bean.headimg, (ImageView) holder.getView(R.id.img_avatar));
                                holder.setText(R.id.tv_name, bean.name);
                                // strTime is multiplied by 1000 to give milliseconds for Date, so
                                // a value of 60 becomes 60000 ms.
                                holder.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bean.strTime * 1000)));
                                StringBuilder scores = new StringBuilder();
                                if (bean.scoreList != null) {
                                    for (AppActivityScoreListBean.CommListBean.ScoreListBeanX s : bean.scoreList) {
                                        // Items named A and B scoring 4 and 5 give A4分  B5分 once
                                        // the trailing spaces are trimmed; a null list leaves the
                                        // line empty.
                                        scores.append(s.name).append(s.score).append("分  ");
                                    }
                                }
                                holder.setText(R.id.tv_scores, scores.toString().trim());
                                holder.setText(R.id.tv_info, bean.info);
                                RecyclerView imgList = (RecyclerView) holder.getView(R.id.imgList);
                                // Rows without pictures hide the picture list. Otherwise a new
                                // ImgAdapter is made for this bind from the parsed picture string.
                                if (TextUtils.isEmpty(bean.pics)) {
                                    imgList.setVisibility(View.GONE);
                                } else {
                                    imgList.setVisibility(View.VISIBLE);
                                    ImgAdapter imgAdapter = new ImgAdapter(getContext());
                                    imgAdapter.invalidate(Apps.getImgs(bean.pics));
                                    imgAdapter.clickTargets(R.id.imgItem).listenClickEvent(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(RecyclerView parent, View view) {
                                            // The viewer gets the list and the tapped picture's
                                            // view.
                                            Apps.viewImgs(getActivity(), parent, view);
                                        }
                                    });
                                    imgList.setAdapter(imgAdapter);
                                }
                            }

                            // Rows have no click action of their own.
                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                            }
                        });
            }
        };
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // No page count is tracked here; the page comes from the refresh widget.
        appointer.app_activity_scoreList(args, actId);
    }

    public void responseListData(boolean isOk, int page, AppActivityScoreListBean bean, AppExp exp) {
        mRefreshRecyclerView.endPage();
        // On failure the message is shown. The no-data view appears only if nothing has loaded
        // yet, so a failed later page keeps the existing rows.
        if (!isOk) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        // Set on any successful answer, even one with no rows.
        isFirstLoad = false;
        if (page == 1) {
            // The summary is read only from the first page's answer; later pages leave it as is.
            showSummary(bean);
        }
        BaseAdapter<AppActivityScoreListBean.CommListBean> adapter =
                (BaseAdapter<AppActivityScoreListBean.CommListBean>) mRecyclerView.getAdapter();
        // Page 1 replaces the rows, so a refresh drops earlier pages; later pages are appended.
        if (page == 1) {
            adapter.setData(bean.commList);
        } else {
            adapter.addItems(bean.commList);
        }
        // With a page size of 10, an answer of 10 rows offers the next page, while 6 rows or a
        // null list end the paging.
        if (bean.commList != null && bean.commList.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    private void showSummary(AppActivityScoreListBean bean) {
        // A score of 4 with 12 evaluations shows as 4分 and 12人评价.
        tv_score.setText(bean.score + "分");
        tv_eva_num.setText(bean.eva_num + "人评价");
        StringBuilder items = new StringBuilder();
        // Uses the same name-then-score format as the rows, built from the activity-wide items; a
        // null list leaves the line empty.
        if (bean.scoreList != null) {
            for (AppActivityScoreListBean.ScoreListBean s : bean.scoreList) {
                items.append(s.name).append(s.score).append("分  ");
            }
        }
        tv_score_items.setText(items.toString().trim());
    }
}
