package com.zallerio.basecode.model.search;

/**
 * An editorial search hit: the asset id that is looked up and the title shown for it.
 */
public class SearchModel {

    /**
     * Both start null and change only through the setters; nothing here checks them.
     */
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
