/*
 * Serializable record of one image: its id, thumbnail and full paths, and a selection flag that
 * starts false.
 */
package com.example.qzqcapp.model;

import java.io.Serializable;

/**
 * 封装一个图片的实体
 */
public class ImageItem implements Serializable{
    private static final long  serialVersionUID = -2011044758338847066L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected=false;
}
