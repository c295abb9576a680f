/*
 * Holds the three size variants of one activity product image and an int flag for the default
 * image.
 */
package com.belnebex.smartswitch.entity;

import java.io.Serializable;

/**
 * 活动商品图片
 */
public class Entity_FreeGetImage implements Serializable {
    public String smallImg;
    public String middleImg;
    public String bigImg;
    public int isDefault;
}
