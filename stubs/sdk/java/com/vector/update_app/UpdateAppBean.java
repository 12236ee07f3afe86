// Stand-in for the AppUpdate library (com.vector.update_app, 3.3/3.4 API), which no registry
// serves: what the update check found, as UpdateCallback.parseJson fills it.
package com.vector.update_app;

public class UpdateAppBean {
    private String update;
    private String newVersion;
    private String targetSize;
    private String apkFileUrl;
    private String updateLog;
    private String newMd5;
    private boolean constraint;

    /**
     * @param update "Yes" when there is a newer version, otherwise "No"
     */
    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public UpdateAppBean setTargetSize(String targetSize) {
        this.targetSize = targetSize;
        return this;
    }

    public String getTargetSize() {
        return targetSize;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    /**
     * Kept for the record; nothing checks the download against it.
     */
    public UpdateAppBean setNewMd5(String newMd5) {
        this.newMd5 = newMd5;
        return this;
    }

    /**
     * @param constraint true for a forced update, which can't be put off
     */
    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }

    public boolean isConstraint() {
        return constraint;
    }
}
