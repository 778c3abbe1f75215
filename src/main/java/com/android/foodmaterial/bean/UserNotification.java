/*
 * Plain holder of a user's int state and its description, with getters and setters and no logic.
 */
package com.android.foodmaterial.bean;

public class UserNotification {
    private int state;
    private String stateDesc;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }
}
