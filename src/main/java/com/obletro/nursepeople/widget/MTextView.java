/*
 * A TextView for long Chinese text whose setMText turns on per-character justification where the
 * platform supports it.
 */
package com.obletro.nursepeople.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示大段中文的TextView：setMText 的文字逐字两端对齐，右边不再参差
 */
public class MTextView extends TextView {

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(CharSequence text) {
        // 按字符两端对齐需 Android 15 及以上，低版本按普通文字显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
        }
        // Plain setText still works, but only setMText enables justification, and once set the
        // mode stays on for later text.
        setText(text);
    }
}
