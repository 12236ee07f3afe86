package com.gartatia.fragment.presenter;

import com.gartatia.fragment.contract.ReportWorksPhotoContract;
import com.telvivo.modulebase.contract.BasePresenter;

/**
 * 举报摄影作品
 */
public class ReportWorksPhotoPresenter extends BasePresenter<ReportWorksPhotoContract.View>
        implements ReportWorksPhotoContract.Presenter {
}
