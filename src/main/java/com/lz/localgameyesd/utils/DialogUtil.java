/*
 * Builds and shows an alert that cannot be cancelled, with one or two buttons, and reports the
 * pressed button to IOnBtnClick as index 0 or 1. The dialog is returned while showing so that the
 * caller can also close it.
 */
package com.lz.localgameyesd.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lz.localgameyesd.interfac.IOnBtnClick;

/**
 * 提示对话框。按钮回调 onClick(Integer index)：0 = 第一个按钮，1 = 第二个。
 */
public class DialogUtil {
    private static final DialogUtil INSTANCE = new DialogUtil();

    public static DialogUtil getInstance() {
        return INSTANCE;
    }

    /**
     * btn1 is ignored when twoButtons is false. Because the dialog is not cancelable, back and
     * outside taps do nothing, so a button press or a dismiss on the returned dialog is the only
     * way to close it.
     */
    public AlertDialog showZhuxiaoDialog(Context context, String title, String msg, String btn0, String btn1,
                                         boolean twoButtons, final IOnBtnClick onBtnClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btn0, click(onBtnClick, 0));
        if (twoButtons) {
            builder.setNegativeButton(btn1, click(onBtnClick, 1));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static DialogInterface.OnClickListener click(final IOnBtnClick onBtnClick, final int index) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes even when no callback was given. The callback gets the
                // captured index, not Android's which value.
                dialog.dismiss();
                if (onBtnClick != null) {
                    onBtnClick.onClick(index);
                }
            }
        };
    }
}
