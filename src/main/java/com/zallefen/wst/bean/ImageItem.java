package com.zallefen.wst.bean;

import java.io.Serializable;

/**
 * A picked picture. net is true when imagePath is a server URL rather than a local file.
 */
public class ImageItem implements Serializable {
    private String imagePath;
    private boolean net;
    private boolean selected;

    public String getImagePath() {
        return imagePath;
    }

    public boolean isNet() {
        return net;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setNet(boolean net) {
        this.net = net;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
