/*
 * Lets the user file a report made of a report type and a written reason. Tapping report_layout
 * opens ReportTypesActivity for a result. onActivityResult stores the chosen type in mType and
 * shows its label. The send menu item calls post(), which runs through postAdvice for a login
 * check before doPost validates the input and hands mArgs to the presenter. onPostResult shows a
 * toast and closes the activity on success.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.ReportTypesActivity;
import com.gartatia.aop.LoginAspect;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppFragment;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.contract.ReportContract;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReportFragment extends AppFragment<ReportContract.IPresenter>
        implements ReportContract.IView {

    private EditText mContent;
    private TextView mName;
    /**
     * Holds the fragment's argument bundle. doPost adds the type id and reason to it, so any
     * arguments the caller supplied are sent along with the report.
     */
    private Bundle mArgs;
    /**
     * Stays null until ReportTypesActivity returns a type, and doPost refuses to submit while it
     * is null.
     */
    private UserModule.ReportType mType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the send action never appears.
        setHasOptionsMenu(true);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onInitView(View root) {
        mContent = Views.find(root, R.id.content);
        mName = Views.find(root, R.id.reportName);
        Views.find(root, R.id.report_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.report_layout:
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(new Intent(getContext(), ReportTypesActivity.class), 1);

                break;
        }
    }

    @Override
    public void onPostResult(AppEcho echo) {
        // A failed echo is ignored here, so the form stays open with its input.
        if (echo.isOk()) {
            Msgs.shortToast(getContext(), "举报提交成功，谢谢");
            getActivity().finish();
        }
    }

    @Override
    public void showTypes(List<UserModule.ReportType> types) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.send, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            post();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @RequireLogin
    private void post() {
        // post's own body is only this dispatch: it builds a join point from the static
        // postJoinPoint and passes it to postAdvice, which decides whether doPost runs.
        JoinPoint point = Factory.makeJP(postJoinPoint, this, this);
        postAdvice(this, point, LoginAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static JoinPoint.StaticPart postJoinPoint = null;

    static {
        // Built once when the class loads and reused by every call to post().
        Factory factory = new Factory("ReportFragment.java", ReportFragment.class);
        postJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "post", "com.gartatia.fragment.ReportFragment", "", "", "", "void"), 120);
    }

    // Login check woven around post(): shows a snackbar instead of posting when not logged in
    private static final  Object postAdvice(ReportFragment sh, JoinPoint thisJoinPoint, LoginAspect loginAspect, ProceedingJoinPoint joinPoint) {
        // Login state is read on each tap, so a user who logs in later gets through on the next
        // tap.
        boolean interrupt = !AppManager.get().hasLogin();
        // The target is this fragment, cast to Fragment to reach its activity for the snackbar.
        Fragment ac = (Fragment) joinPoint.getTarget();
        if (interrupt) {
            Apps.showUnLoginSnackbar(ac.getActivity());
        } else {
            doPost(sh, joinPoint);
        }
        // post() discards this return value.
        return null;
    }

    private static final void doPost(ReportFragment sh, JoinPoint joinPoint) {
        // The keyboard is hidden whether or not validation passes.
        Uis.hideSoftInput(sh.mContent);
        UserModule.ReportType type = sh.mType;
        String content = sh.mContent.getText().toString();

        // The reason is checked before the type, so with both missing only the reason prompt is
        // shown.
        if(TextUtils.isEmpty(content)){
            Msgs.shortToast(sh.getContext(),"请输入举报理由");
        }else if(type==null){
            Msgs.shortToast(sh.getContext(),"请选择举报类型");
        }else {
            // Key/value pairs are passed in turn: the selected type's id and the entered reason.
            Datas.argsOf(sh.mArgs,
                    "reportTypeId", type.id,
                    "content", content);
            sh.presenter.post(sh.mArgs);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the previous mType and label unchanged.
        if (resultCode==Activity.RESULT_OK){
            if(requestCode==1){
              // The "entity" key must match the key ReportTypesFragment.onItemClick puts the
              // chosen type under.
              mType=((UserModule.ReportType) data.getSerializableExtra("entity"));
                mName.setText(mType.content);
            }
        }
    }
}
