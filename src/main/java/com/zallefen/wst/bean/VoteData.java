/*
 * Holds one vote entry: action, id, image and name as strings, plus an int status, set and read
 * without checks.
 */
package com.zallefen.wst.bean;

public class VoteData extends BaseBean {
    private String action;
    private String id;
    private String img;
    private String name;
    /**
     * status is an int with no checked range, and it reads 0 when never set.
     */
    private int status;

    public String getAction() {
        return action;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
