/*
 * Implements the IDymcPresenter contract on NetPresenter, but start and loadItems have empty
 * bodies, so this presenter sends no request and never updates its view.
 */
package com.gartatia.fragment.presenter;

import android.os.Bundle;

import com.gartatia.base.NetPresenter;
import com.gartatia.fragment.contract.AbsPaginationContract;
import com.gartatia.fragment.contract.ReporterPubContract;

public class ReporterPublishPresenter extends NetPresenter<ReporterPubContract.IDymcView>
        implements ReporterPubContract.IDymcPresenter {

    @Override
    public void start() {

    }

    @Override
    public void loadItems(AbsPaginationContract.UpdateType type, Bundle args) {

    }
}
