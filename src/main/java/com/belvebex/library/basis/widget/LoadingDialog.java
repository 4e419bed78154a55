/*
 * Shows a dialog with no title and a spinning ProgressBar as its only content; a touch outside
 * does not close it, and the no-title feature is requested before setContentView.
 */
package com.belvebex.library.basis.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 请求时显示的加载框：无标题，只有一个转动的进度圈
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
    }

}
