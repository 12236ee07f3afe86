/*
 * Empty presenter/view pair for the mine center tab, bound to each other through the module base
 * contracts.
 */
package com.gartatia.fragment.contract;

import com.telvivo.modulebase.contract.BaseIContract;

public interface NaviMineCenterContract {
    interface Presenter extends BaseIContract.IPresenter<View> {
    }

    interface View extends BaseIContract.IView<Presenter> {
    }
}
