/*
 * Base activity holding the intent keys and result code for passing a photo list, a selection
 * limit, and a static list of checked photos shared by subclasses.
 */
package com.ixvovex.cyj.pickphoto;

import com.ixvovex.cyj.basis.BasisActivity;
import com.ixvovex.cyj.pickphoto.bean.Photo;

import java.util.ArrayList;

public class ImageBaseActivity extends BasisActivity{
    public static final String ARG_PHOTO_LIST = "my.android.app.chooseimages.PHOTO_LIST";
    public static final String RES_PHOTO_LIST = "my.android.app.chooseimages.PHOTO_LIST";

    public static final int RESULT_CHANGE = 10010;

    /**
     * Static, so one list is shared by every subclass instance within the process.
     */
    protected  static ArrayList<Photo> checkList = new ArrayList<Photo>();
    public static final int MAX_SIZE = 20;

}
