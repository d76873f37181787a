/*
 * Holds a version entry: content, url and version as strings, plus an int level.
 */
package com.zallefen.wst.bean;

public class VersonData extends BaseBean {
    private String content;
    /**
     * level is 0 until set, and this class gives no meaning to its values.
     */
    private int level;
    private String url;
    /**
     * The version is a string, so comparing versions as text goes character by character: "1.10"
     * sorts before "1.9".
     */
    private String version;

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
