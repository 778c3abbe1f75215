/*
 * Parcelable classification with a list of nested SubClassify children, so it can be passed
 * between Android components. The write and read methods of each class must handle fields in the
 * same order, or later values are read into the wrong fields. The platform rebuilds instances
 * through each class's CREATOR.
 */
package com.android.foodmaterial.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FoodClassifyBean implements Parcelable {

    public int id;
    public String name;
    public String pic;
    /**
     * Starts as an empty list so callers can add children without a null check. Reading from a
     * parcel replaces it with the list read there.
     */
    public List<SubClassify> subClassifies = new ArrayList<>();

    public FoodClassifyBean() {
    }

    private FoodClassifyBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        pic = in.readString();
        // The SubClassify class loader is passed so the nested items written by writeList can be
        // found and rebuilt through their CREATOR.
        subClassifies = in.readArrayList(SubClassify.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeList(subClassifies);
    }

    public static final Creator<FoodClassifyBean> CREATOR = new Creator<FoodClassifyBean>() {
        @Override
        public FoodClassifyBean createFromParcel(Parcel in) {
            return new FoodClassifyBean(in);
        }

        @Override
        public FoodClassifyBean[] newArray(int size) {
            return new FoodClassifyBean[size];
        }
    };

    public static class SubClassify implements Parcelable {
        public int id;
        public String name;

        public SubClassify() {
        }

        /**
         * Reads id and then name, the same order writeToParcel writes them.
         */
        private SubClassify(Parcel in) {
            id = in.readInt();
            name = in.readString();
        }

        public static final Creator<SubClassify> CREATOR = new Creator<SubClassify>() {
            @Override
            public SubClassify createFromParcel(Parcel in) {
                return new SubClassify(in);
            }

            @Override
            public SubClassify[] newArray(int size) {
                return new SubClassify[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }
    }
}
