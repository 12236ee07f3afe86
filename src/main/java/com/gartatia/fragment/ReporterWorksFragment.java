/*
 * Shows one screen of a reporter's works in four lists (themes, reports, photos, paintings), all
 * filled at once by showWorks from a single ReporterUserWorks result, with pull-to-refresh asking
 * the presenter to reload. Taps on rows and the "more" buttons go through onItemClick and onClick,
 * which open list or detail screens or start a like. A like has two steps: doLikeAction stores the
 * tapped box and position in fields and in mArgs before calling presenter.like, and onLikeSuccess
 * later applies the change. A report's detail screen is opened for result code 8, and
 * onActivityResult uses the position that jump2WorksDetail left in mArgs to sync the row's like
 * state.
 */
package com.gartatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.gartatia.activity.ReporterUserWorksActivity;
import com.gartatia.activity.ReporterWorksDetailActivity;
import com.gartatia.adapter.ReporterUserWorksAdapters;
import com.gartatia.base.AppFragment;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterWorksContract;
import com.gartatia.model.ReporterHome;
import com.gartatia.model.ReporterUserWorks;
import com.gartatia.utils.Apps;
import com.gartatia.utils.Views;
import com.gartatia.widget.decor.GridDecor;
import com.gartatia.widget.decor.LinearDecor;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.baserecyclerview.widget.BaseViewHolder;

public class ReporterWorksFragment
        extends AppFragment<ReporterWorksContract.IPresenter>
        implements ReporterWorksContract.IView, BaseAdapter.OnItemClickListener {
    /**
     * The fragment's argument bundle, also used as scratch space: "likePos" survives from opening
     * a detail screen until its result, and "choice" and "id" are the payload handed to
     * presenter.like.
     */
    private Bundle mArgs;

    private SwipeRefreshLayout mSrl;

    private RecyclerView mThemeList;
    private RecyclerView mReportList;
    private RecyclerView mPhotoList;
    private RecyclerView mPaintingList;

    private ReporterUserWorksAdapters.ThemeAdapter     mThemeAdapter;
    private ReporterUserWorksAdapters.ReporterAdapter  mReporterAdapter;
    private ReporterUserWorksAdapters.PhotoAdapter     mPhotoAdapter;
    private ReporterUserWorksAdapters.PaintingAdapter  mPaintingAdapter;
    /**
     * The like box from the last like request, kept so onLikeSuccess can update the same view
     * after the presenter answers.
     */
    private CheckBox mCurrLikeBox;
    /**
     * Adapter position of the last like request; -1 means no request yet, and onLikeSuccess then
     * skips the data update.
     */
    private int      mCurrLikePos = -1;
    private View     mMoreReport;
    private View     mMorePainting;
    private View     mMorePhoto;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here so that the click and result handlers can read and write keys in it
        // later.
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_works_more, container, false);
    }

    @Override
    public void onInitView(View root) {
        mSrl = Views.find(root, R.id.srl);
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends no extra arguments, only the update type.
                presenter.loadWorks(AbsPaginationContract.UpdateType.TYPE_REFRESH, null);
            }
        });

        mThemeList = Views.find(root, R.id.themeList);
        mThemeAdapter = new ReporterUserWorksAdapters.ThemeAdapter(getContext());
        mThemeList.setAdapter(mThemeAdapter);
        mThemeList.addItemDecoration(new LinearDecor(getContext(), R.dimen.item_offset_mid) {
            @Override
            protected boolean offset(int adapterPos, int direction) {
                // Only the right side gets an offset, and the last theme item gets none, so no gap
                // trails the list.
                return direction == RIGHT && adapterPos != mThemeAdapter.getItemCount() - 1;
            }
        });

        mReportList = Views.find(root, R.id.reportList);
        mReporterAdapter = new ReporterUserWorksAdapters.ReporterAdapter(getContext());
        mReportList.setAdapter(mReporterAdapter);
        mReportList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mPhotoList = Views.find(root, R.id.photoList);
        mPhotoAdapter = new ReporterUserWorksAdapters.PhotoAdapter(getContext());
        mPhotoList.setAdapter(mPhotoAdapter);
        mPhotoList.addItemDecoration(new GridDecor(getContext(), 2));

        mPaintingList = Views.find(root, R.id.paintingList);
        mPaintingAdapter = new ReporterUserWorksAdapters.PaintingAdapter(getContext());
        mPaintingList.setAdapter(mPaintingAdapter);
        mPaintingList.addItemDecoration(new GridDecor(getContext(), 2));

        // The ids registered here are the view ids that onItemClick switches on; report rows also
        // register likeBox, so tapping the box likes the report instead of opening it.
        mThemeAdapter.clickTargets(R.id.themeItem).listenClickEvent(this);
        mReporterAdapter.clickTargets(R.id.reportItem, R.id.likeBox).listenClickEvent(this);
        mPhotoAdapter.clickTargets(R.id.photoItem).listenClickEvent(this);
        mPaintingAdapter.clickTargets(R.id.selfItem).listenClickEvent(this);

        mMoreReport = Views.find(root, R.id.moreReport);
        // All three "more" buttons are handled by this fragment's onClick.
        mMoreReport.setOnClickListener(this);

        mMorePainting = Views.find(root, R.id.morePainting);
        mMorePainting.setOnClickListener(this);

        mMorePhoto = Views.find(root, R.id.morePhoto);
        mMorePhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each "more" button opens the full list for its section with "isGoodWorks" set to "1".
        switch (v.getId()) {
            case R.id.moreReport:
                Intent moreReport = new Intent(getContext(), ReporterReportListActivity.class);
                moreReport.putExtra("isGoodWorks", "1");
                startActivity(moreReport);
                break;

            case R.id.morePhoto:
                Intent morePhoto = new Intent(getContext(), ReporterPhotoListActivity.class);
                morePhoto.putExtra("isGoodWorks", "1");
                startActivity(morePhoto);
                break;

            case R.id.morePainting:
                Intent morePainting = new Intent(getContext(), ReporterPaintingListActivity.class);
                morePainting.putExtra("isGoodWorks", "1");
                startActivity(morePainting);
                break;
        }
    }

    @Override
    public void showWorks(AbsPaginationContract.UpdateType updateType, ReporterUserWorks works) {
        // Every call replaces all four sections, whatever the update type.
        mThemeAdapter.invalidate(works.themeList);
        mReporterAdapter.invalidate(works.reportList);
        mPhotoAdapter.invalidate(works.photoList);
        mPaintingAdapter.invalidate(works.paintingList);
        mMoreReport.setVisibility(works.moreReport ? View.VISIBLE : View.GONE);
        mMorePainting.setVisibility(works.morePainting ? View.VISIBLE : View.GONE);
        mMorePhoto.setVisibility(works.morePhoto ? View.VISIBLE : View.GONE);

        // A section's pinned header is hidden when its list is null or empty; the painting line
        // tests the negation but yields the same result.
        Views.find(getView(), R.id.themePinned).setVisibility(Predications.isNullOrEmpty(works.themeList)?
                View.GONE : View.VISIBLE);
        Views.find(getView(), R.id.reportPinned).setVisibility(Predications.isNullOrEmpty(works.reportList)?
                View.GONE : View.VISIBLE);
        Views.find(getView(), R.id.photoPinned).setVisibility(Predications.isNullOrEmpty(works.photoList)?
                View.GONE : View.VISIBLE);
        Views.find(getView(), R.id.paintingPinned).setVisibility(!Predications.isNullOrEmpty(works.paintingList)?
                View.VISIBLE : View.GONE);

    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // The position comes from the row that contains the clicked view, so a tap on a like box
        // inside a report row yields that row's position.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        int vId = view.getId();
        switch (vId) {
            case R.id.themeItem:
                jump2ThemeDetail(pos);
                break;

            case R.id.likeBox:
                doLikeAction(pos);
                break;

            case R.id.reportItem:
            case R.id.photoItem:
            case R.id.selfItem:
                // The clicked id tells jump2WorksDetail which adapter to read the item from.
                jump2WorksDetail(pos, vId);
                break;

            default:
                break;
        }
    }

    /**
     * Reads the item id from the adapter matching the clicked view id; any id other than
     * reportItem or photoItem falls to the painting adapter.
     */
    private void jump2WorksDetail(int pos, int vId) {
        String detailId;
        if (vId == R.id.reportItem) {
            ReporterHome.ReportItem report = mReporterAdapter.getItem(pos);
            detailId = report.id;
        } else if (vId == R.id.photoItem) {
            ReporterUserWorks.PhotoItem photo =  mPhotoAdapter.getItem(pos);
            detailId = photo.id;
        } else {
            ReporterUserWorks.PaintingItem painting = mPaintingAdapter.getItem(pos);
            detailId = painting.id;
        }

        Intent worksIntent = new Intent(getContext(), ReporterWorksDetailActivity.class);
        worksIntent.putExtra("id", detailId);
        // Only report rows record a position; photos and paintings store -1, so onActivityResult
        // does not touch the report list for them.
        mArgs.putInt("likePos",
                (vId == R.id.reportItem) ? pos : -1);
        // Request code 8 is the one onActivityResult checks for.
        startActivityForResult(worksIntent, 8);
    }

    private void jump2ThemeDetail(int pos) {
        ReporterUserWorks.ThemeItem themeItem = mThemeAdapter.getItem(pos);
        Intent userCenter = new Intent(getContext(), ReporterUserWorksActivity.class);
        // The theme's id travels under "uid", and "pId" and "method" make the works screen query
        // by theme instead of by user.
        userCenter.putExtra("uid", themeItem.id)
                .putExtra("pId", "theme_id")
                .putExtra("method", "app_findWorksByTheme")
                .putExtra("title", themeItem.title);
        startActivity(userCenter);
    }

    private void doLikeAction(int likePos) {
        // Liking requires a logged-in user; otherwise prompt to log in
        if (!AppManager.get().hasLogin()) {
            Apps.showUnLoginSnackbar(getActivity());
            return;
        }

        ReporterHome.ReportItem report = mReporterAdapter.getItem(likePos);
        // The box is read from the row's view holder, which exists because the user has just
        // tapped inside it.
        mCurrLikeBox =
                ((BaseViewHolder) mReportList.findViewHolderForAdapterPosition(likePos)).getView(R.id.likeBox);
        // The box's checked state counts as the current like state, so the request asks for the
        // opposite.
        boolean hasLiked = mCurrLikeBox.isChecked();
        mCurrLikePos = likePos;
        mArgs.putBoolean("choice", !hasLiked);
        mArgs.putString("id", report.id);
        presenter.like(mArgs);
    }

    /**
     * Syncs the report model with a like state: is_like 2 means liked, anything else not. It
     * returns early when the state already matches, so a repeated call cannot count twice; e.g.
     * is_like 1 and like_number 5 with liked true becomes is_like 2 and like_number 6.
     */
    private void updateLikeData(int likePos, boolean liked) {
        ReporterHome.ReportItem item = mReporterAdapter.getItem(likePos);
        boolean currHasLiked = item.is_like == 2;
        int currLikeCount = item.like_number;
        if (currHasLiked == liked) return;

        currLikeCount = liked ?
                 ++currLikeCount : --currLikeCount;
        item.is_like = liked ? 2 : 1;
        item.like_number = currLikeCount;
    }

    @SuppressLint("SetTextI18n")
    private void updateLikeBox(CheckBox likeBox, boolean liked) {
        // The count is parsed from the box's text, and unparsable text counts as 0; e.g. unchecked
        // "5" with liked true becomes checked "6", while an already checked box is left alone.
        if (likeBox != null) {
            boolean hasLiked = likeBox.isChecked();
            if (hasLiked == liked) return;

            int currLikeCount = 0;
            try {
                currLikeCount = Integer.valueOf(likeBox.getText().toString());
            } catch (Exception ignored) {}

            currLikeCount = liked ? ++currLikeCount : --currLikeCount;
            likeBox.setChecked(liked);
            likeBox.setText(currLikeCount + "");
        }
    }

    @Override
    public void onLikeSuccess() {
        // The tapped report's is_like and like_number change along with the remembered box and
        // its text.
        if (mCurrLikePos >= 0) {
            updateLikeData(mCurrLikePos, mArgs.getBoolean("choice"));
        }
        if (mCurrLikeBox != null) {
            boolean hasLiked = mCurrLikeBox.isChecked();
            // Flipping the box's current state matches the "choice" sent as long as the box has
            // not changed since the request.
            updateLikeBox(mCurrLikeBox, !hasLiked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled detail screen, leaves the lists
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 8 && data != null) {
            int likePos = mArgs.getInt("likePos", -1);
            // A missing "choice" extra counts as not liked.
            boolean hasLiked = data.getBooleanExtra("choice", false);
            if (likePos >= 0) {
                BaseViewHolder holder =
                        (BaseViewHolder) mReportList.findViewHolderForAdapterPosition(likePos);

                // The model is updated even when the row has scrolled off screen and has no
                // holder, so it shows the new state when bound again.
                updateLikeData(likePos, hasLiked);

                if (holder != null) {
                    CheckBox likeBox = holder.getView(R.id.likeBox);
                    updateLikeBox(likeBox, hasLiked);
                }
            }
        }
    }

    @Override
    public void clearPreUi() {
        super.clearPreUi();
        // Stops the pull-to-refresh spinner once the previous UI state is cleared.
        mSrl.setRefreshing(false);
    }

}
