/*
 * Loads the school list for a picker, filtered by an optional name taken from the fragment's
 * argument Bundle. The result goes to SchoolChoiceListFragment through responseListData, always as
 * page 1.
 */
package com.gartatia.fragment.appointer;

import android.os.Bundle;
import android.widget.Toast;

import com.gartatia.base.AppEcho;
import com.gartatia.base.AppExp;
import com.gartatia.base.NetCallback;
import com.gartatia.base.NetObserver;
import com.gartatia.fragment.SchoolChoiceListFragment;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Rxs;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class SchoolChoiceListAppointer extends BaseAppointer<SchoolChoiceListFragment> {


    public SchoolChoiceListAppointer(SchoolChoiceListFragment view) {
        super(view);
    }

    public void getSchoolList(Bundle bundle) {
        // The filter defaults to an empty string when there is no bundle. If the bundle exists but
        // has no name key, Bundle.getString returns null and that null goes into the parameters.
        String name = "";
        if(bundle!=null){
            name = bundle.getString("name");
        }
        Map<String, String> params = Datas.paramsOf(
                "methodName", "app_newSchoolList",
                "name",name);

        Disposable disposable = Rxs.applyBase(
                service.schools(params))
                .subscribeWith(new NetObserver<>(new NetCallback.SimpleNetCallback<List<UserModule.School>>() {


                    @Override
                    public void onEcho(AppEcho<List<UserModule.School>> echo) {
                        // A null list still counts as success: the server message is shown as a
                        // long toast, and then responseListData is called with true and null data.
                        if (echo.data() == null) {
                            view.showTost(echo.msg(), Toast.LENGTH_LONG);
                        }
                        view.responseListData(true, 1, echo.data(), null);
                    }

                    @Override
                    public void onFailure(AppExp e) {
                        // Failures go to the same callback with false, no data and the exception.
                        view.responseListData(false, 1, null, e);
                    }
                }));
        pushTask(disposable);

    }
}
