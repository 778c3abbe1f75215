/*
 * Plain holder of an activity's link and description, with getters and setters and no logic; both
 * fields start null.
 */
package com.android.foodmaterial.bean;

public class ActivityNotification {
    private String activityUrl;
    private String activityDesc;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }
}
