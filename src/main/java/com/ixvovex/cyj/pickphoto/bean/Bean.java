package com.ixvovex.cyj.pickphoto.bean;

/**
 * 选图用的数据（相册目录、照片）的基类
 */
public class Bean {
}
