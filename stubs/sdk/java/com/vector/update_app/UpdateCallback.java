// Stand-in for the AppUpdate library (com.vector.update_app, 3.3/3.4 API: noNewApp() takes no
// argument), which no registry serves: the steps of UpdateAppManager.checkNewApp.
package com.vector.update_app;

public abstract class UpdateCallback {

    /**
     * Turns the server's answer into an UpdateAppBean.
     */
    protected abstract UpdateAppBean parseJson(String json);

    /**
     * There is a newer version; the default shows the update dialog.
     */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    /**
     * Before the request is sent.
     */
    public void onBefore() {
    }

    /**
     * After the answer or the failure, before parseJson.
     */
    public void onAfter() {
    }

    /**
     * No newer version, or the check failed.
     */
    public void noNewApp() {
    }
}
