/*
 * Shows the list of report types and returns the tapped one to the calling activity. On first show
 * it asks the presenter for types, and showTypes fills the adapter with them. Tapping a row stores
 * that type under "entity" and finishes with RESULT_OK, which ReportFragment reads in its
 * onActivityResult.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartatia.R;
import com.gartatia.adapter.ReportTypeAdapter;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.ReportContract;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.gartatia.widget.MyRefreshRecyclerView;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;

import java.util.List;

public class ReportTypesFragment extends AppFragment<ReportContract.IPresenter>
        implements ReportContract.IView, BaseAdapter.OnItemClickListener {

    private RecyclerView mTypeList;
    private ReportTypeAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_my_refresh_recyclerview, container, false);
    }

    @Override
    public void onInitView(View root) {
        MyRefreshRecyclerView srl = Views.find(root, R.id.srl);
        // Pull-to-refresh is turned off, so the list loads only once, from onFirstShow.
        srl.getSwipeRefreshLayout().setEnabled(false);
        mTypeList = srl.getRecyclerView();
        mAdapter = new ReportTypeAdapter(getContext());
        mTypeList.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        mTypeList.setAdapter(mAdapter);
        // Only taps on views with id typeItem reach onItemClick.
        mAdapter.clickTargets(R.id.typeItem).listenClickEvent(this);
    }

    @Override
    public void onPostResult(AppEcho echo) {
        if (echo.isOk()) {
            Msgs.shortToast(getContext(), "举报提交成功，谢谢");
        }
    }

    @Override
    protected void onFirstShow() {
        // Passes null, so no query arguments are sent with the request for types.
        presenter.getTypes(null);
    }

    @Override
    public void showTypes(List<UserModule.ReportType> types) {
        mAdapter.invalidate(types);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // The tapped view may sit inside a row; findContainingItemView walks up to the row so the
        // position is that row's adapter position.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        UserModule.ReportType item = mAdapter.getItem(pos);
        Intent data = new Intent();
        data.putExtra("entity", item);
        // The result is set before finish() so the caller's onActivityResult receives RESULT_OK
        // and the entity.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

}
