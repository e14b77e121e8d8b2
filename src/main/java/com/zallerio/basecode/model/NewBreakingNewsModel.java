package com.zallerio.basecode.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The blocks of the feed's "breaking_news" object.
 */
public class NewBreakingNewsModel implements Parcelable {

    private ArrayList<BlocksModel> blocksModelArrayList;

    public NewBreakingNewsModel(ArrayList<BlocksModel> blocksModelArrayList) {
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

    protected NewBreakingNewsModel(Parcel in) {
        blocksModelArrayList = in.createTypedArrayList(BlocksModel.CREATOR);
    }

    public static final Creator<NewBreakingNewsModel> CREATOR = new Creator<NewBreakingNewsModel>() {
        @Override
        public NewBreakingNewsModel createFromParcel(Parcel in) {
            return new NewBreakingNewsModel(in);
        }

        @Override
        public NewBreakingNewsModel[] newArray(int size) {
            return new NewBreakingNewsModel[size];
        }
    };
}
