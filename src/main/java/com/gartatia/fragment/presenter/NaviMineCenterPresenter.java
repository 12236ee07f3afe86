/*
 * Binds BasePresenter to the mine-center contract's View and Presenter types, adding no members.
 */
package com.gartatia.fragment.presenter;

import com.gartatia.fragment.contract.NaviMineCenterContract;
import com.telvivo.modulebase.contract.BasePresenter;

public class NaviMineCenterPresenter extends BasePresenter<NaviMineCenterContract.View>
        implements NaviMineCenterContract.Presenter {
}
