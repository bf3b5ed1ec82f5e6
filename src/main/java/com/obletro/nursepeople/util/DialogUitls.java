/*
 * Shows a two-button confirmation dialog with a custom layout and keeps it in static fields.
 * Callers close it through the static dialog field from inside their own listeners. Each call
 * replaces those fields, so they always point at the most recently opened dialog.
 */
package com.obletro.nursepeople.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletro.nursepeople.R;

/**
 * Dialog的一些工具和方法
 */
public class DialogUitls {

    public static Button btnSure,btnCancel;
    public static TextView text;

    public static Dialog dialog;

    public static void DialogIsExit(Context mContext, String message, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_exit, null);
        dialog = new AlertDialog.Builder(mContext).create();
        // The content view is set after show(), because AlertDialog installs its own layout when
        // first shown, which would replace an earlier setContentView.
        dialog.show();
        dialog.getWindow().setContentView(view);

        // The listeners are attached as given, so clicking does not close the dialog unless the
        // listener calls dismiss.
        btnCancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
        btnCancel.setOnClickListener(cancelClickListener);
        btnSure = (Button) view.findViewById(R.id.dialog_btn_sure);
        btnSure.setOnClickListener(okClickListener);
        text= (TextView) view.findViewById(R.id.text_dialog_cancel_order);
        text.setText(message);
    }
}
