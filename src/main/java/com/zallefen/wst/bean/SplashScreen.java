/*
 * Keeps a name, a url, json text, an int status and two long bounds, with plain accessors and no
 * logic.
 */
package com.zallefen.wst.bean;

public class SplashScreen extends BaseBean {
    /**
     * start and end are longs that read 0 until set, and no check here keeps start at or before
     * end.
     */
    private long end;
    /**
     * json is kept as raw text and is never parsed here.
     */
    private String json;
    private String name;
    private long start;
    private int status;
    private String url;

    public long getEnd() {
        return end;
    }

    public String getJson() {
        return json;
    }

    public String getName() {
        return name;
    }

    public long getStart() {
        return start;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
