/*
 * A form where the user fills in school, grade and class for the illustration named by the host
 * activity's "id" extra. loadData asks the appointer for that illustration, and respIllustration
 * shows its picture and name. On submit, the three fields are checked in order and the update goes
 * out with the same id. respUpdateIllustration then posts the star-list reload message, shows a
 * toast and finishes the host activity.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.appointer.PunchListMineStarExchangeAppointer;
import com.gartatia.model.MineStarExchangeBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

public class PunchListMineStarExchangeFragment extends BaseFragment {

    private ImageView img_pic;
    private TextView tv_name;
    private EditText et_school;
    private EditText et_grade;
    private EditText et_class;


    private PunchListMineStarExchangeAppointer appointer = new PunchListMineStarExchangeAppointer(this);
    /**
     * Read from the host activity's Intent in onCreate and used by both the fetch and the update;
     * it is null when the extra is absent.
     */
    private String id;

    public PunchListMineStarExchangeFragment() {
    }

    public static PunchListMineStarExchangeFragment newInstance() {
        PunchListMineStarExchangeFragment fragment = new PunchListMineStarExchangeFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getActivity().getIntent().getStringExtra("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_list_mine_star_exchange, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        img_pic = Views.find(rootView, R.id.img_pic);
        tv_name = Views.find(rootView, R.id.tv_name);
        et_school = Views.find(rootView, R.id.et_school);
        et_grade = Views.find(rootView, R.id.et_grade);
        et_class = Views.find(rootView, R.id.et_class);

        Views.find(rootView, R.id.btn_submit_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order school, grade, class, and the first empty one
                // stops with its own toast. Only text of length zero counts as empty, so spaces
                // pass.
                String school = et_school.getText().toString();
                if (TextUtils.isEmpty(school)) {
                    showTost("请填写学校名称", Toast.LENGTH_SHORT);
                    return;
                }
                String grade = et_grade.getText().toString();
                if (TextUtils.isEmpty(grade)) {
                    showTost("请填写年级名称", Toast.LENGTH_SHORT);
                    return;
                }
                String classTV = et_class.getText().toString();
                if (TextUtils.isEmpty(classTV)) {
                    showTost("请填写班级名称", Toast.LENGTH_SHORT);
                    return;
                }

                // Reached only when all three fields are non-empty.
                appointer.updateIllustration(id, school, grade, classTV);
            }
        });
    }

    @Override
    public void loadData() {
        appointer.getIllustration(id);
    }


    public void respIllustration(MineStarExchangeBean datas) {
        Glides.loadAvatarForLocalUrl(datas.pic, img_pic);
        tv_name.setText(datas.name);
    }

    public void respUpdateIllustration() {
        // The reload message goes out before finish(), while the activity is still alive.
        DispatchEventBusUtils.sendMsg_reloadPunchListMineStar();
        showTost("提交成功", Toast.LENGTH_SHORT);
        getActivity().finish();
    }
}
