/*
 * Implements the IDymcPresenter contract with an empty start and an empty loadItems, so it issues
 * no request and never calls back the view.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.NetPresenter;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterPubContract;

public class ReporterPubDymcPresenter extends NetPresenter<ReporterPubContract.IDymcView>
        implements ReporterPubContract.IDymcPresenter {
    @Override public void start() {

    }

    @Override public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {
    }
}
