/*
 * Keeps two Strings, id and keywords, with plain accessors; keywords is stored as given, with no
 * trimming or splitting.
 */
package com.zallefen.wst.bean;

public class SearchHotData extends BaseBean {
    private String id;
    private String keywords;

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
