/*
 * Builds AlertDialogs that carry a message and one, two or three buttons. Each dialog is created
 * but not shown, so the caller decides when to call show.
 */
package com.valdano.flavorFrame.Utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class Dialogs {
    /**
     * The single button is the positive one. Pressing it dismisses the dialog even when its
     * listener is null.
     */
    public static AlertDialog create1BDialog(Context context, String message, String btn1,
                                       DialogInterface.OnClickListener onclick1){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(btn1,onclick1);
        return builder.create();
    }

    /**
     * The buttons map in order to positive, negative and neutral. Their positions on screen follow
     * the theme and platform, not the argument order.
     */
    public static AlertDialog create3BDialog(Context context, String message, String btn1,String btn2, String btn3,
                                       DialogInterface.OnClickListener onclick1,DialogInterface.OnClickListener onclick2,DialogInterface.OnClickListener onclick3){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(btn1,onclick1)
                .setNegativeButton(btn2,onclick2)
                .setNeutralButton(btn3,onclick3);
        return builder.create();
    }

    /**
     * Same as the three-button form, without the neutral button.
     */
    public static AlertDialog create2BDialog(Context context, String message, String btn1,String btn2,
                                       DialogInterface.OnClickListener onclick1,DialogInterface.OnClickListener onclick2){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(btn1,onclick1)
                .setNegativeButton(btn2,onclick2);
        return builder.create();
    }
}
