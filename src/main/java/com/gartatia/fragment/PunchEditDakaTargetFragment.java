/*
 * Edits the target text of an existing task. The task bean is read from the host activity's intent
 * in onCreate and its target is placed in the edit box by loadData, while a watcher keeps a length
 * counter current. The finish menu item sends the task id and the typed text to the appointer,
 * which calls respUpdateTaskSuccess when the update succeeds.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.fragment.appointer.PunchEditDakaTargetAppointer;
import com.gartatia.model.PunchCreateTaskResultBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.io.Serializable;

/**
 * Edits the clock-in target of an existing task. The task comes from the host activity's intent.
 */
public class PunchEditDakaTargetFragment extends BaseFragment {

    /**
     * The appointer calls back respUpdateTaskSuccess and is torn down in onDestroy.
     */
    private PunchEditDakaTargetAppointer appointer = new PunchEditDakaTargetAppointer(this);

    /**
     * Supplies the id sent on update and the target shown at first.
     */
    private PunchUserTaskDetailBean mPunchUserTaskDetailBean;

    // ui
    private EditText et_task_target;
    private TextView tv_target_count;

    public static PunchEditDakaTargetFragment newInstance() {
        PunchEditDakaTargetFragment fragment = new PunchEditDakaTargetFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, so the finish item would not
        // appear.
        setHasOptionsMenu(true);
        // Read from the activity intent, not fragment arguments; the extra is required.
        Serializable serializable = getActivity().getIntent().getSerializableExtra("PunchUserTaskDetailBean");
        if (serializable != null) {
            mPunchUserTaskDetailBean = (PunchUserTaskDetailBean) serializable;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_edit_daka_target, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_task_target = Views.find(rootView, R.id.et_task_target);
        tv_target_count = Views.find(rootView, R.id.tv_target_count);
        et_task_target.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is the current length over 500; for example, 12 characters show
                // "12/500".
                tv_target_count.setText(s.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void loadData() {
        // setText fires the TextWatcher, so the counter reflects the preloaded target.
        et_task_target.setText(mPunchUserTaskDetailBean.target);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True is returned only for the finish item, so other items go on to normal handling.
        boolean b = false;
        if (item.getItemId() == R.id.action_finish) {
            b = true;
            // The target is sent as typed, empty included.
            appointer.user_updateTask("" + mPunchUserTaskDetailBean.id, et_task_target.getText().toString());
        }
        return b;
    }

    /**
     * The returned data is not read; the event asks the task detail screen to reload before this
     * screen closes.
     */
    public void respUpdateTaskSuccess(PunchCreateTaskResultBean data) {
        showTost("修改成功", Toast.LENGTH_SHORT);
        DispatchEventBusUtils.sendMsg_reloadPunchDetailJoin();
        getActivity().finish();
    }
}
