/*
 * A confirmation dialog with no title bar and no window background that shows a phone string in an
 * editable text field under a confirm and a cancel button. The constructor only stores the string
 * and the listener, and onCreate builds the views and attaches one shared click listener to both
 * buttons. Confirm calls the listener's back() and then dismisses the dialog, while cancel only
 * dismisses it.
 */
package com.obletro.nursepeople.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obletro.nursepeople.R;

public class DeleteBundingChildDialog extends Dialog {

    private String phone;
    private EditText content;

    private OnCustomDialogListener customDialogListener;
    public interface OnCustomDialogListener {
        public void back();
    }

    public DeleteBundingChildDialog(Context context, String phone,
                                  OnCustomDialogListener customDialogListener) {
        super(context);
        this.customDialogListener = customDialogListener;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android window rules require this request before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.item_delete_buding_child);
        content = (EditText) findViewById(R.id.textView);
        content.setText(phone);
        Button okbtn = (Button) this.findViewById(R.id.btn_updata);
        Button nobtn = (Button) this.findViewById(R.id.btn_noupdata);
        okbtn.setOnClickListener(clickListener);
        nobtn.setOnClickListener(clickListener);
    }

    /**
     * 按钮监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks from any other view id match no case and do nothing.
            switch (v.getId()) {
                case R.id.btn_updata: // 确认按钮
                    // back() runs while the dialog is still showing; a null listener given to the
                    // constructor makes this line throw before dismiss() is reached.
                    customDialogListener.back();
                    DeleteBundingChildDialog.this.dismiss();
                    break;
                case R.id.btn_noupdata: // 取消按钮
                    DeleteBundingChildDialog.this.dismiss();
                    break;
            }

        }
    };

}
