package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The blocks of the feed's "pinned_content" object.
 */
public class NewPinedContentModel implements Parcelable {

    private ArrayList<BlocksModel> blocksModelArrayList;

    public NewPinedContentModel(ArrayList<BlocksModel> blocksModelArrayList) {
        this.blocksModelArrayList = blocksModelArrayList;
    }

    public ArrayList<BlocksModel> getBlocksModelArrayList() {
        return blocksModelArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(blocksModelArrayList);
    }

    protected NewPinedContentModel(Parcel in) {
        blocksModelArrayList = in.createTypedArrayList(BlocksModel.CREATOR);
    }

    public static final Creator<NewPinedContentModel> CREATOR = new Creator<NewPinedContentModel>() {
        @Override
        public NewPinedContentModel createFromParcel(Parcel in) {
            return new NewPinedContentModel(in);
        }

        @Override
        public NewPinedContentModel[] newArray(int size) {
            return new NewPinedContentModel[size];
        }
    };
}
