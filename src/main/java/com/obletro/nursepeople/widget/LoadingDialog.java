/*
 * Builds a modal loading dialog entirely in code: a translucent rounded panel holding a spinner
 * above a "loading" label. createDialog is the only way to get one, because the constructor is
 * private and always applies the Dialog style.
 */
package com.obletro.nursepeople.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletro.nursepeople.R;

/**
 * 加载提示框：转圈 + “加载中...”，布局在代码中生成
 */
public class LoadingDialog extends AppCompatDialog {

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog createDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.Dialog);
        // The dialog's own context carries its theme, so the spinner and text are built with the
        // dialog's styling.
        Context themed = dialog.getContext();
        float density = themed.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and scaled to pixels; at density 2 the padding is 40 px and the
        // corner radius is 16 px.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(themed);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The background is a translucent black panel, so the screen behind the dialog stays
        // faintly visible.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        layout.addView(new ProgressBar(themed));
        TextView text = new TextView(themed);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        // Half the panel padding separates the label from the spinner, which is 20 px at density
        // 2.
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);

        dialog.setContentView(layout);
        // Only taps outside the panel are blocked from closing the dialog; this call leaves the
        // back key unchanged.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
