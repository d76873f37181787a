package com.zallefen.wst.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable group of image items with public fields; count starts at 0 and is not tied to
 * imageList's size.
 */
public class ImageBucket implements Serializable {

    public int count = 0;
    public List<ImageItem> imageList;
    public String bucketName;

}
