/*
 * Drives the base-list screen of NaviHomeBaseListActivity. Three requests fetch the banner list,
 * the district list and the business-type tree, and each result goes to the activity. A popup
 * offers a two-level type filter: its content is inflated once and its two RecyclerViews and
 * adapters are kept in fields, while a new PopupWindow is created on each show. Selection state
 * lives in fields shared by both adapters' click handlers: the highlighted first-level id, the
 * committed first-level id and second-level name, and the name highlighted in the second list. A
 * completed choice dismisses the popup and posts an EventBaseJidiListFilter on the default
 * EventBus.
 */
package com.gartatia.fragment.appointer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import com.gartatia.R;
import com.gartatia.activity.NaviHomeBaseListActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.model.AppBaseAddressBean;
import com.gartatia.model.AppBaseTypeBean;
import com.gartatia.model.AppFindBannerListBean;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;
import com.gartatia.utils.Views;
import com.gartatia.widget.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NaviHomeBaseListAppointer extends BaseAppointer<NaviHomeBaseListActivity> {

    /**
     * This view is inflated on the first showBaseTypeListFilter call and reused afterwards, so the
     * adapters and the selection fields survive from one popup to the next.
     */
    private View mFilterContentView;
    private RecyclerView prv_class_one, prv_class_two;
    private BaseAdapter<AppBaseTypeBean.FirstClsBean> adapterOne;
    private BaseAdapter<AppBaseTypeBean.FirstClsBean.SecondClsBean> adapterTwo;
    /**
     * This field is replaced on every show, and the click handlers dismiss whichever popup was
     * created last.
     */
    private PopupWindow pw;
    /**
     * Holds the id of the first-level item currently highlighted; it stays 0 until a first-level
     * item is clicked.
     */
    private int checkid;
    /**
     * These hold the names of the last clicked first-level item and the last chosen second-level
     * item, which are joined into the posted filter string.
     */
    private String base1name;
    private String base2name;

    /**
     * Holds the first-level id under which the last second-level choice was made; it is -1 until
     * the first such choice.
     */
    private int baseClaId = -1;
    /**
     * secondPositionName is the name of the committed second-level choice, while
     * checkedPositionName is the name highlighted in the second list as currently shown.
     */
    private String secondPositionName = "";
    private String checkedPositionName = "";

    public NaviHomeBaseListAppointer(NaviHomeBaseListActivity view) {
        super(view);
    }


    /**
     * 基地列表 轮播图
     */
    public void app_findBannerList() {
        Map<String, String> params = Datas.paramsOf("banner_type", 2 + "", "methodName", "app_findBannerList");
        pushTask(Rxs.applyBase(service.app_findBannerList(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppFindBannerListBean>>() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onEcho(AppEcho<List<AppFindBannerListBean>> echo) {
                        // The data is forwarded without a null or empty check, so the view
                        // receives whatever the echo holds.
                        view.app_findBannerListResult(echo.data());
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        super.onFailure(e);
                    }

                })));
    }

    //区域地址
    public void app_base_address() {
        Map<String, String> params = Datas.paramsOf("methodName", "app_findDistrictList");
        pushTask(Rxs.applyBase(service.app_base_address(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<AppBaseAddressBean>>() {
                    @Override
                    public void onEcho(AppEcho<List<AppBaseAddressBean>> echo) {
                        List<AppBaseAddressBean> datas = echo.data();
                        //添加全市数据
                        AppBaseAddressBean allCity = new AppBaseAddressBean();
                        // The list from the echo is changed in place, and inserting at index 0
                        // puts this id-0 entry ahead of every district; for example, three
                        // districts become four entries with the all-city one first.
                        allCity.id = 0;
                        allCity.name = "全市";
                        datas.add(0, allCity);
                        view.responseAddressListData(datas);
                    }

                    // Failures go to the default handling, and the view gets no callback.
                    @Override
                    public void onFailure(AppExp e) {
                        super.onFailure(e);
                    }

                })));
    }

    /**
     * 拉取业务分类model
     */
    public void app_base_type() {
        Map<String, String> params = Datas.paramsOf("methodName", "app_base_type");
        pushTask(Rxs.applyBase(service.app_base_type(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<AppBaseTypeBean>() {

                    @Override
                    public void onEcho(AppEcho<AppBaseTypeBean> echo) {
                        view.responseTypeListData(echo.data());
                    }

                    // Failures go to the default handling, and the view gets no callback.
                    @Override
                    public void onFailure(AppExp e) {
                        super.onFailure(e);
                    }

                })));
    }

    public PopupWindow showBaseTypeListFilter(ViewGroup ll_pop, AppBaseTypeBean typeBaseBean) {

        // The first call inflates the layout and builds both lists; later calls reuse them.
        if (null == mFilterContentView) {
            mFilterContentView = view.getLayoutInflater().inflate(R.layout.popup_basejidi_type_filter, null);
            initViewFilter(mFilterContentView);
        }
        // A view can have only one parent, and the content may still sit in the previous popup's
        // container, so it is detached before being given to the new PopupWindow.
        ViewGroup parent = (ViewGroup) mFilterContentView.getParent();
        if (parent != null) {
            parent.removeView(mFilterContentView);
        }
        pw = new PopupWindow(view, null, 0, R.style.PopupWin);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the popup or the back key close
        // it.
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setContentView(mFilterContentView);
        pw.showAsDropDown(ll_pop);
        // The first-level data is set only after initViewFilter has created adapterOne, while the
        // second list keeps the children of the last clicked first-level item.
        setDataForBaseTypeListFilter(typeBaseBean);
        return pw;
    }

    private void initViewFilter(View mFilterContentView) {
        prv_class_one = Views.find(mFilterContentView, R.id.prv_class_one);
        prv_class_two = Views.find(mFilterContentView, R.id.prv_class_two);
        adapterOne = new BaseAdapter<AppBaseTypeBean.FirstClsBean>(view) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                final BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(NaviHomeBaseListAppointer.this.view).inflate(R.layout.item_menu2, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                final AppBaseTypeBean.FirstClsBean bean = (AppBaseTypeBean.FirstClsBean) data;
                                CheckedTextView ctv = (CheckedTextView) holder.getView(R.id.tv);
                                ctv.setText(bean.name);
                                ctv.setCheckMarkDrawable(null);
                                // The highlight depends only on checkid, so the
                                // notifyDataSetChanged after a click rebinds every row and moves
                                // the highlight.
                                if (bean.id == checkid) {
                                    ctv.setChecked(true);
                                    ctv.setBackgroundResource(R.color.app_color_background);
                                } else {
                                    ctv.setChecked(false);
                                    ctv.setBackgroundResource(R.color.white);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                AppBaseTypeBean.FirstClsBean bean = getData(position);
                                // Clicking the item that is already highlighted does nothing.
                                if (bean.id != checkid) {
                                    checkid = bean.id;
                                    // Returning to the first-level item of the committed choice
                                    // restores that choice's highlight in the second list, and any
                                    // other item starts with nothing highlighted there. For
                                    // example, after choosing A then B, clicking C clears the
                                    // highlight and clicking A again highlights B.
                                    if (checkid == baseClaId) {//追加样式
                                        checkedPositionName = secondPositionName;
                                    } else {
                                        checkedPositionName = "";
                                    }
                                    adapterOne.notifyDataSetChanged();
                                    adapterTwo.setData(bean.secondCls);
                                    base1name = bean.name;
                                    // A first-level item without children is itself a complete
                                    // choice: the popup closes and the event carries just its
                                    // name, such as "A". baseClaId and secondPositionName are left
                                    // unchanged in this case.
                                    if (bean.secondCls == null || bean.secondCls.size() == 0) {
                                        pw.dismiss();
                                        EventBaseJidiListFilter event = new EventBaseJidiListFilter();
                                        event.baseCla = bean.name;
                                        EventBus.getDefault().post(event);
                                    }
                                }

                            }
                        });
                holder.setItemChildViewClickListener(R.id.tv);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position makes every row its own view type, so a holder is never
                // reused at a different position and each row gets its own getViewHolder call.
                return position;
            }
        };
        prv_class_one.setAdapter(adapterOne);
        DividerCommonFilterDecoration dividerDecoration = new DividerCommonFilterDecoration(view);
        prv_class_one.addItemDecoration(new HorizontalDividerItemDecoration.Builder(view)
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        prv_class_one.setLayoutManager(new LinearLayoutManager(view));

        adapterTwo = new BaseAdapter<AppBaseTypeBean.FirstClsBean.SecondClsBean>(view) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                final BaseViewHolder holder = new BaseViewHolder(
                        LayoutInflater.from(NaviHomeBaseListAppointer.this.view).inflate(R.layout.item_menu2, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                final AppBaseTypeBean.FirstClsBean.SecondClsBean bean = (AppBaseTypeBean.FirstClsBean.SecondClsBean) data;
                                CheckedTextView ctv = (CheckedTextView) holder.getView(R.id.tv);
                                ctv.setText(bean.name);
                                // Only the checked state sets the highlighted name apart, because
                                // both branches apply the same background.
                                if (bean.name.equals(checkedPositionName)) {
                                    ctv.setChecked(true);
                                    ctv.setBackgroundResource(R.color.app_color_background);
                                } else {
                                    ctv.setChecked(false);
                                    ctv.setBackgroundResource(R.color.app_color_background);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                AppBaseTypeBean.FirstClsBean.SecondClsBean bean = getData(position);
                                // The click is skipped only when it repeats the committed choice,
                                // meaning the same name under the same first-level id; the same
                                // name under another parent still counts as a new choice.
                                if (checkid != baseClaId || !bean.name.equals(secondPositionName)) {
                                    checkedPositionName = bean.name;
                                    adapterTwo.notifyDataSetChanged();
                                    pw.dismiss();
                                    // The current first-level id and the clicked name are stored
                                    // as the committed choice, which later first-level clicks
                                    // compare against.
                                    baseClaId = checkid;
                                    secondPositionName = checkedPositionName;

                                    base2name = bean.name;
                                    EventBaseJidiListFilter event = new EventBaseJidiListFilter();
                                    // base1name comes from the last first-level click, so choosing
                                    // A then B posts "A,B".
                                    event.baseCla = base1name + "," + base2name;
                                    EventBus.getDefault().post(event);
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.tv);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        prv_class_two.setAdapter(adapterTwo);
        DividerCommonFilterDecoration dividerDecoration1 = new DividerCommonFilterDecoration(view);
        prv_class_two.addItemDecoration(new HorizontalDividerItemDecoration.Builder(view)
                .paintProvider(dividerDecoration1)
                .visibilityProvider(dividerDecoration1)
                .marginProvider(dividerDecoration1)
                .build());
        prv_class_two.setLayoutManager(new LinearLayoutManager(view));

    }

    public void setDataForBaseTypeListFilter(AppBaseTypeBean typeBaseBean) {
        // This needs adapterOne, which exists only after showBaseTypeListFilter has run once, and
        // it reads firstCls from the bean given.
        adapterOne.setData(typeBaseBean.firstCls);
    }

    /**
     * Gives both filter lists one divider style: zero left and right margins, no hidden dividers,
     * and a 1dp line in the default color of colorDividerLight.
     */
    public class DividerCommonFilterDecoration implements FlexibleDividerDecoration.PaintProvider,
            FlexibleDividerDecoration.VisibilityProvider, HorizontalDividerItemDecoration.MarginProvider {

        private Context mContext;

        public DividerCommonFilterDecoration(Context context) {
            this.mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        @Override
        public int dividerLeftMargin(int position, RecyclerView parent) {
            return Utils.dp2px(getContext(), 0);
        }

        @Override
        public int dividerRightMargin(int position, RecyclerView parent) {
            return Utils.dp2px(getContext(), 0);
        }

        @Override
        public boolean shouldHideDivider(int position, RecyclerView parent) {
            return false;
        }

        @Override
        public Paint dividerPaint(int position, RecyclerView parent) {
            // A new Paint is built on each call, and the color is read from the resource each
            // time.
            Paint paint = new Paint();
            ColorStateList csl = getContext().getResources().getColorStateList(R.color.colorDividerLight);
            paint.setColor(csl.getDefaultColor());
            paint.setStrokeWidth(Utils.dp2px(getContext(), 1));
            return paint;
        }
    }
}
