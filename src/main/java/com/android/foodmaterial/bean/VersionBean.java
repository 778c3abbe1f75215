package com.android.foodmaterial.bean;

public class VersionBean {
    public String version;
    public int versionCode;
    public String desc;
    public String url;
    public boolean isMandatory;
}
