package com.ixvovex.cyj.pickphoto.bean;

/**
 * 选中的一张照片
 */
public class Photo extends Bean {
}
