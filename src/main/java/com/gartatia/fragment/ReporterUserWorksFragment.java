/*
 * Shows a reporter's works in three lists (reports, photos and paintings), filled once by the
 * presenter through showWorks when the fragment is first shown. Each section has a "more" button
 * that opens a full list activity, passing along the argument bundle. Tapping a row opens a detail
 * activity for result. Tapping a report's like box sends a like request, and its success updates
 * both the row model and the visible checkbox. The mArgs bundle and mCurrLikePos carry the state
 * between the request, its success callback and the detail result.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.gartatia.R;
import com.gartatia.activity.ReporterPaintingListActivity;
import com.gartatia.activity.ReporterPhotoListActivity;
import com.gartatia.activity.ReporterReportListActivity;
import com.gartatia.activity.ReporterWorksDetailActivity;
import com.gartatia.adapter.ReporterUserWorksAdapters;
import com.gartatia.aop.RequireLogin;
import com.gartatia.base.AppFragment;
import com.gartatia.fragment.contract.ReporterUserWorksContract;
import com.gartatia.model.ReporterHome;
import com.gartatia.model.ReporterUserWorks;
import com.gartatia.utils.Views;
import com.gartatia.widget.decor.GridDecor;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class ReporterUserWorksFragment extends
        AppFragment<ReporterUserWorksContract.IPresenter>
        implements ReporterUserWorksContract.IView,
        BaseAdapter.OnItemClickListener {

    private RecyclerView mReportList;
    private RecyclerView mPhotoList;
    private RecyclerView mPaintingList;

    private ReporterUserWorksAdapters.ReporterAdapter mReporterAdapter;
    private ReporterUserWorksAdapters.PhotoAdapter mPhotoAdapter;
    private ReporterUserWorksAdapters.PaintingAdapter mPaintingAdapter;
    private View mMorePainting;
    private View mMorePhoto;
    private View mMoreReport;


    /**
     * Box and adapter position of the latest like request; -1 means none yet, so onLikeSuccess
     * does nothing until doLikeAction has run.
     */
    private CheckBox mCurrLikeBox;
    private int mCurrLikePos = -1;
    /**
     * Argument bundle reused as scratch storage: "choice" and "id" are written before each like
     * request and "likePos" before opening a detail. Because it is also passed as extras to the
     * "more" activities, those keys travel along with it.
     */
    private Bundle mArgs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_works_more_2, container, false);
    }

    @Override
    public void onInitView(View view) {
        mReportList = Views.find(view, R.id.reportList);
        mReporterAdapter = new ReporterUserWorksAdapters.ReporterAdapter(getContext());
        mReportList.setAdapter(mReporterAdapter);
        mReportList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mPhotoList = Views.find(view, R.id.photoList);
        mPhotoAdapter = new ReporterUserWorksAdapters.PhotoAdapter(getContext());
        mPhotoList.setAdapter(mPhotoAdapter);
        mPhotoList.addItemDecoration(new GridDecor(getContext(), 2));

        mPaintingList = Views.find(view, R.id.paintingList);
        mPaintingAdapter = new ReporterUserWorksAdapters.PaintingAdapter(getContext());
        mPaintingList.addItemDecoration(new GridDecor(getContext(), 2));
        mPaintingList.setAdapter(mPaintingAdapter);

        // Report rows listen on both the whole row and its like box, and onItemClick tells them
        // apart by the clicked view's id.
        mReporterAdapter.clickTargets(R.id.reportItem, R.id.likeBox).listenClickEvent(this);
        mPhotoAdapter.clickTargets(R.id.photoItem).listenClickEvent(this);
        mPaintingAdapter.clickTargets(R.id.selfItem).listenClickEvent(this);

        mMoreReport = Views.find(view, R.id.moreReport);
        // All three "more" buttons route to this fragment's onClick, which switches on the view
        // id.
        mMoreReport.setOnClickListener(this);
        mMorePainting = Views.find(view, R.id.morePainting);
        mMorePainting.setOnClickListener(this);
        mMorePhoto = Views.find(view, R.id.morePhoto);
        mMorePhoto.setOnClickListener(this);

    }

    @Override
    protected void onFirstShow() {
        // Loads from getArguments() directly; the presenter answers by calling showWorks.
        presenter.loadWorks(getArguments());
    }

    @Override
    public void showWorks(ReporterUserWorks w) {
        mReporterAdapter.insertAll(w.reportList);
        mPhotoAdapter.insertAll(w.photoList);
        mPaintingAdapter.insertAll(w.paintingList);
        // Each "more" button is visible only when its flag is set, and each pinned header is
        // hidden when its list is null or empty.
        mMoreReport.setVisibility(w.moreReport ? View.VISIBLE : View.GONE);
        mMorePainting.setVisibility(w.morePainting ? View.VISIBLE : View.GONE);
        mMorePhoto.setVisibility(w.morePhoto ? View.VISIBLE : View.GONE);
        Views.find(getView(), R.id.reportPinned).setVisibility(Predications.isNullOrEmpty(w.reportList) ? View.GONE : View.VISIBLE);
        Views.find(getView(), R.id.photoPinned).setVisibility(Predications.isNullOrEmpty(w.photoList) ? View.GONE : View.VISIBLE);
        Views.find(getView(), R.id.paintingPinned).setVisibility(Predications.isNullOrEmpty(w.paintingList) ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // The superclass sees the click first; ids outside the three cases are not handled further
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.moreReport: {
                Intent moreReport = new Intent(getContext(), ReporterReportListActivity.class);
                moreReport.putExtras(mArgs);
                startActivity(moreReport);
                break;
            }
            case R.id.morePhoto: {
                Intent morePhoto = new Intent(getContext(), ReporterPhotoListActivity.class);
                morePhoto.putExtras(mArgs);
                startActivity(morePhoto);
                break;
            }
            case R.id.morePainting: {
                Intent morePainting = new Intent(getContext(), ReporterPaintingListActivity.class);
                morePainting.putExtras(mArgs);
                startActivity(morePainting);
                break;
            }
        }
    }


    @Override
    public void onItemClick(RecyclerView parent, View itemView) {
        // The clicked view may be a child such as the like box, so the position is taken from the
        // row view that contains it.
        final int pos = parent.getChildAdapterPosition(parent.findContainingItemView(itemView));
        final int vId = itemView.getId();
        switch (vId) {
            case R.id.likeBox: {
                doLikeAction(pos);
                break;
            }
            case R.id.photoItem:
            case R.id.selfItem:
            case R.id.reportItem: {
                String detailId;
                // All three item kinds open the same detail screen, differing only in which
                // adapter supplies the id for the position.
                if (vId == R.id.reportItem) {
                    ReporterHome.ReportItem report = mReporterAdapter.getItem(pos);
                    detailId = report.id;
                } else if (vId == R.id.photoItem) {
                    ReporterUserWorks.PhotoItem photo = mPhotoAdapter.getItem(pos);
                    detailId = photo.id;
                } else {
                    ReporterUserWorks.PaintingItem painting = mPaintingAdapter.getItem(pos);
                    detailId = painting.id;
                }
                final Intent worksIntent = new Intent(getContext(), ReporterWorksDetailActivity.class);
                worksIntent.putExtra("id", detailId);
                // only report items carry a like state to sync back from the detail page
                mArgs.putInt("likePos", vId == R.id.reportItem ? pos : -1);
                // REQ_DETAIL lets onActivityResult recognise the return from this detail screen.
                startActivityForResult(worksIntent, REQ_DETAIL);
                break;
            }
        }
    }

    @RequireLogin
    private void doLikeAction(int likePos) {
        ReporterHome.ReportItem report = mReporterAdapter.getItem(likePos);

        // The tapped row's holder supplies the box, and the box's current checked state sets the
        // requested choice to its opposite: a checked box requests false (unlike), an unchecked
        // one true.
        final BaseViewHolder hd = (BaseViewHolder) mReportList.findViewHolderForAdapterPosition(likePos);
        mCurrLikeBox = (CheckBox) hd.getView(R.id.likeBox);
        mCurrLikePos = likePos;

        boolean hasLiked = mCurrLikeBox.isChecked();
        mArgs.putBoolean("choice", !hasLiked);
        mArgs.putString("id", report.id);
        // The presenter receives the whole mArgs bundle, with the "id" and "choice" just written.
        presenter.like(mArgs);

    }

    /**
     * Syncs the row model to the choice, treating is_like == 2 as liked and writing 1 on unlike.
     * For example, is_like 1 with like_number 5 and choice true becomes is_like 2 and like_number
     * 6. When the model already matches the choice, nothing changes, so a repeated update never
     * counts twice.
     */
    private void updateLikeData(int likePos, boolean choice) {
        ReporterHome.ReportItem report = mReporterAdapter.getItem(likePos);
        boolean currHasLiked = report.is_like == 2;
        int currLikeCount = report.like_number;

        if (currHasLiked != choice) {
            currLikeCount = choice ? currLikeCount + 1 : currLikeCount - 1;
            report.is_like = choice ? 2 : 1;
            report.like_number = currLikeCount;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeBox(final CheckBox likeBox, boolean choice) {
        if (likeBox == null) return;
        boolean hasLiked = likeBox.isChecked();
        // A box already in the requested state is left untouched, so its count is not adjusted a
        // second time.
        if (hasLiked == choice) return;
        int currLikeCount = 0;
        try {
            currLikeCount = Integer.valueOf(likeBox.getText().toString());
        } catch (Exception e) {
            // non-numeric text counts as 0
        }
        currLikeCount = choice ? currLikeCount + 1 : currLikeCount - 1;

        likeBox.setChecked(choice);
        likeBox.setText(currLikeCount + "");
    }

    /**
     * Applies the requested choice of the last like request to that row's model and, if the row
     * is still attached, to its visible box.
     */
    @Override
    public void onLikeSuccess() {
        if (mCurrLikePos >= 0) {
            // Reads the choice that doLikeAction stored in mArgs, not a value returned by the
            // request.
            final boolean choice = mArgs.getBoolean("choice");
            updateLikeData(mCurrLikePos, choice);
            // The holder is null when the row is not attached, so only the model is updated in
            // that case.
            final BaseViewHolder hd = (BaseViewHolder) mReportList.findViewHolderForAdapterPosition(mCurrLikePos);
            if (hd != null) updateLikeBox((CheckBox) hd.getView(R.id.likeBox), choice);
        }
    }

    /**
     * Request code tagging detail launches made from onItemClick.
     */
    private static final int REQ_DETAIL = 8;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_DETAIL) {
            if (data == null) return;
            // likePos is -1 after a photo or painting tap, so only report rows are synced. A
            // missing "choice" extra is read as false.
            final int likePos = mArgs.getInt("likePos", -1);
            boolean hasLiked = data.getBooleanExtra("choice", false);
            if (likePos >= 0) {
                final BaseViewHolder hd = (BaseViewHolder) mReportList.findViewHolderForAdapterPosition(likePos);
                // The model is updated before the holder check, so a row that is no longer
                // attached still keeps the new like state.
                updateLikeData(likePos, hasLiked);
                if (hd == null) return;
                final CheckBox likeBox = (CheckBox) hd.getView(R.id.likeBox);
                updateLikeBox(likeBox, hasLiked);
            }
        }
    }

}
