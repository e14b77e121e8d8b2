/*
 * Wraps the list of blocks parsed from the feed's breaking_news object.
 */
package com.zallerio.basecode.model;

import java.util.ArrayList;

/**
 * The blocks of the feed's "breaking_news" object.
 */
public class NewBreakingNewsModel {

    /**
     * Set once by the constructor, which stores the caller's list itself rather than a copy.
     */
    private final ArrayList<BlocksModel> blocksModelArrayList;

    public NewBreakingNewsModel(ArrayList<BlocksModel> blocksModelArrayList) {
        this.blocksModelArrayList = blocksModelArrayList;
    }

    public ArrayList<BlocksModel> getBlocksModelArrayList() {
        return blocksModelArrayList;
    }
}
