/*
 * Serializable group of images: a bucket name, its image list, and a count that starts at zero.
 */
package com.example.qzqcapp.model;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {
    private static final long serialVersionUID = 8280338695856656721L;
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
