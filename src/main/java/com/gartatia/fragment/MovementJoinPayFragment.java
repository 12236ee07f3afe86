/*
 * Shows the payment screen for joining an activity and starts the chosen payment. Arguments arrive
 * in a Bundle from newInstance and are read in onCreate. initView fills the banner, title, time,
 * price and remark from the JoinActRequestBean, and makes the two pay rows a one-or-the-other
 * choice. Submitting, from the button or the menu item, records the pay type and asks
 * MovementJoinPayAppointer for order data; uploadSuccess then hands that order to Alipay or WeChat
 * using the type recorded at submit. Alipay reports back through a callback, while WeChat success
 * reaches the fragment through the static WEIXIN_PAY_SUCCESS flag, which onResume consumes.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.MineShareInfoActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.MovementJoinPayAppointer;
import com.gartatia.model.JoinActRequestBean;
import com.gartatia.model.JoinActivityBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.other.alipay.AliPayUtil;
import com.telvivo.modulebase.gartatia.other.alipay.PayResult;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MovementJoinPayFragment extends BaseFragment {
    private TextView tv_money;
    private TextView extra_num;

    /*******
     * 支付处理
     ********/
    private RelativeLayout rl_ali_pay;
    private RelativeLayout rl_weixin_pay;
    private TextView tv_submit;
    /**
     * These two act as a radio pair: each row's click listener checks one box and clears the
     * other, and uploadData looks only at wxCheckbox.
     */
    private CheckBox aliCheckbox, wxCheckbox;

    private EditText et_remark;
    private RelativeLayout rl_remark;

    /******
     * 数据
     *****/
    private JoinActRequestBean mJoinActRequestBean;
    /**
     * activity_id, money and remark are filled only by the three-value newInstance; remark is
     * replaced in initView by the bean's remark.
     */
    private int activity_id;
    private double money;
    private String remark;
    /**
     * Pay type captured at the last submit, 1 for Alipay and 2 for WeChat. uploadSuccess reads
     * this instead of the checkboxes, so changing the selection while a request is pending does
     * not change which SDK is launched.
     */
    private int submittedPaytype = 1;

    /**
     * Created together with the fragment and released in onDestroyView.
     */
    private MovementJoinPayAppointer appointer = new MovementJoinPayAppointer(this);

    private static final String TAG = "MovementRefundFragment";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is read only if a Bundle was set; missing keys give the Bundle defaults of
        // null, 0, 0.0 and null.
        Bundle args = getArguments();
        if (args != null) {
            mJoinActRequestBean = (JoinActRequestBean) args.getSerializable("JoinActRequestBean");
            activity_id = args.getInt("activity_id");
            money = args.getDouble("money");
            remark = args.getString("remark");
        }
    }

    /**
     * Serializes the request bean under the key onCreate reads; initView reads its fields
     * directly, so this is the form the view setup uses.
     */
    public static MovementJoinPayFragment newInstance(JoinActRequestBean bean) {
        MovementJoinPayFragment fragment = new MovementJoinPayFragment();

        Bundle args = new Bundle();
        args.putSerializable("JoinActRequestBean", bean);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores the three values under the keys onCreate reads; no JoinActRequestBean is put in this
     * Bundle.
     */
    public static MovementJoinPayFragment newInstance(int activity_id, double money, String remark) {
        MovementJoinPayFragment fragment = new MovementJoinPayFragment();

        Bundle args = new Bundle();
        args.putInt("activity_id", activity_id);
        args.putDouble("money", money);
        args.putString("remark", remark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_movement_joinpay, container, false);
        // The inflated layout is passed to BaseFragment.onCreateView in the container position,
        // and the base class decides which view is returned.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }


    @Override
    protected void initView(View rootView) {
        rl_ali_pay = Views.find(rootView, R.id.rl_ali_pay);
        rl_weixin_pay = Views.find(rootView, R.id.rl_weixin_pay);
        rl_remark = Views.find(rootView, R.id.rl_remark);
        // When the user has already joined, the remark row is hidden, but uploadData still sends
        // the remark field's text.
        if (mJoinActRequestBean != null) {
            if (mJoinActRequestBean.hasJoin) {
                rl_remark.setVisibility(View.GONE);
            }
        }
        aliCheckbox = Views.find(rootView, R.id.aliCheckbox);
        wxCheckbox = Views.find(rootView, R.id.wxCheckbox);
        rl_ali_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliCheckbox.setChecked(true);
                wxCheckbox.setChecked(false);
            }
        });
        rl_weixin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliCheckbox.setChecked(false);
                wxCheckbox.setChecked(true);
            }
        });

        tv_money = (TextView) rootView.findViewById(R.id.tv_money);
        tv_submit = Views.find(rootView, R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });

        et_remark = (EditText) rootView.findViewById(R.id.et_remark);
        extra_num = (TextView) rootView.findViewById(R.id.extra_num);

        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the characters against 50; typing 12 characters shows 12/50. The watcher
                // only reports the count and does not cut the text.
                int length = s.length();
                extra_num.setText(length + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // An empty or null remark leaves the field and the counter as inflated; otherwise setText
        // also fires the watcher, which updates the counter.
        remark = mJoinActRequestBean.remark;
        if (!TextUtils.isEmpty(remark)) {
            et_remark.setText(remark);
        }

        tv_money.setText("￥" + mJoinActRequestBean.money);
        ImageView img_banner = Views.find(rootView, R.id.img_banner);
        Glides.loadFormUrl(mJoinActRequestBean.icon, img_banner);
        ((TextView) Views.find(rootView, R.id.tv_title)).setText(mJoinActRequestBean.title);
        // Formats month, day and 24-hour time in the device default time zone, for example 03月07号
        // 14:05.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM月dd号 HH:mm");

        // strTime holds seconds. Multiplying by a long keeps the product out of int range, since
        // 1500000000 * 1000 would overflow an int.
        Date date = new Date(mJoinActRequestBean.strTime * (long) 1000);
        ((TextView) Views.find(rootView, R.id.tv_time)).setText(mDateFormat.format(date));

        Views.find(rootView, R.id.ll_all_btn).setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_circle_apply, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.circle_apply) {
            uploadData();
        }
        return super.onOptionsItemSelected(item);
    }

    ////////////////////提交/////////////////////////////
    private void uploadData() {
        // Without a login, only the snackbar is shown and no request is sent.
        if (AppManager.get().hasLogin()) {
            int paytype = 1;//1支付宝2微信

            // Alipay is the fallback: type 1 is sent unless the WeChat box is checked, including
            // when neither box is checked.
            if (wxCheckbox.isChecked())
                paytype = 2;
            submittedPaytype = paytype;

            // An existing join asks for order info on the existing record. A new join sends the
            // applicant's name, phone, school and grade with the remark.
            if (mJoinActRequestBean.hasJoin) {
                appointer.getOrderInfoByOrderActId(mJoinActRequestBean.id, paytype, et_remark.getText().toString());
            } else {
                appointer.user_jion_activity(mJoinActRequestBean.id, paytype, mJoinActRequestBean.name,
                        mJoinActRequestBean.phone, mJoinActRequestBean.school,
                        mJoinActRequestBean.grade, et_remark.getText().toString());
            }

        } else {
            showUnLoginSnackbar();
        }
    }

    /**
     * Called once the server returns order data. The method is the one chosen at submit time.
     */
    public void uploadSuccess(JoinActivityBean bean) {
        // Any value other than 2 goes to Alipay, which uses only the bean's alipay string.
        if (submittedPaytype == 2)
            wxPay(bean);
        else
            aliPay(bean.alipay);
    }

    /**
     * Opens MineShareInfoActivity with 3 and the request id as a string, then closes the host
     * activity.
     */
    public void paysuccess() {
        MineShareInfoActivity.beginActivity(getContext(), 3, mJoinActRequestBean.id + "");
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and is set outside this fragment. Clearing it before paysuccess stops
        // a later resume from opening the result screen a second time.
        if (WEIXIN_PAY_SUCCESS) {
            WEIXIN_PAY_SUCCESS = false;
            paysuccess();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        appointer.destory();
    }

    @Override
    public void showUnLoginSnackbar() {
        // Anchors the snackbar to the first child of the activity's content view.
        Snackbar snackbar = Snackbar
                .make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().
                        findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click can arrive after the fragment is detached; isAdded guards the
                        // getActivity call used to build the Intent.
                        if (isAdded())
                            startActivity(new Intent(getActivity(), UserActivity.class));
                    }
                });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // Replaces the LENGTH_SHORT that was passed to make.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    /************ 支付宝 *************/
    protected void aliPay(String aliPayParams) {
        // On success the progress is dismissed and the result screen opens before the toast. An
        // error shows the SDK's memo text and also dismisses progress.
        AliPayUtil aliPayUtil = new AliPayUtil(getActivity(), new AliPayUtil.AliPaySDKCallBack() {
            @Override
            public void paySuccess(PayResult payResult) {
                dismissProgress();
                paysuccess();

                showTost("支付成功", Toast.LENGTH_SHORT);
                getActivity().finish();
            }

            @Override
            public void payResultConfirming(PayResult payResult) {

            }

            @Override
            public void payError(PayResult payResult) {
                showTost(payResult.getMemo(), Toast.LENGTH_LONG);
                dismissProgress();

            }

            @Override
            public void checkSDK(boolean isExist) {
                if (!isExist) {
                    showTost("请先下载最新版支付宝客户端", Toast.LENGTH_SHORT);
                }
            }
        });
        // aliPayParams is the order string returned by the server, passed through unchanged.
        aliPayUtil.pay(aliPayParams);
    }

    /*************** 微信 *****************/
    public static boolean WEIXIN_PAY_SUCCESS = false;

    /**
     * Builds a PayReq from the server's order bean and sends it to the WeChat app. The result is
     * not read here; only the static flag checked in onResume moves on to the result screen.
     */
    protected void wxPay(JoinActivityBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        // Client support is checked before the bean; either failure only shows a toast.
        if (isPaySupported) {
            if (bean != null) {
                PayReq req = new PayReq();
                req.appId = bean.appid;  //微信支付应用ID
                req.partnerId = bean.partnerid; //微信支付商户号
                req.prepayId = bean.prepayid; //预支付ID
                req.nonceStr = bean.noncestr; //随机串
                req.timeStamp = bean.timestamp; //时间戳
                // packageX carries the package value from the server.
                req.packageValue = bean.packageX;
                req.sign = bean.sign;
                req.extData = "app data"; // optional
                api.sendReq(req);//发起调用微信支付
            } else {
                showTost("返回错误", Toast.LENGTH_LONG);
            }
        } else {
            showTost("请下载最新微信客户端", Toast.LENGTH_SHORT);
        }
    }
}
