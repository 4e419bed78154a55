/*
 * Plain data bean pairing a directory name with an integer length, both public fields.
 */
package com.ixvovex.cyj.pickphoto.bean;

public class Dir extends Bean {
    public int length;
    public String name;
}
