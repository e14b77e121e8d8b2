/*
 * Wraps the list of blocks parsed from the feed's pinned_content object.
 */
package com.zallerio.basecode.model;

import java.util.ArrayList;

/**
 * The blocks of the feed's "pinned_content" object.
 */
public class NewPinedContentModel {

    /**
     * Set once by the constructor, which stores the caller's list itself rather than a copy.
     */
    private final ArrayList<BlocksModel> blocksModelArrayList;

    public NewPinedContentModel(ArrayList<BlocksModel> blocksModelArrayList) {
        this.blocksModelArrayList = blocksModelArrayList;
    }

    public ArrayList<BlocksModel> getBlocksModelArrayList() {
        return blocksModelArrayList;
    }
}
