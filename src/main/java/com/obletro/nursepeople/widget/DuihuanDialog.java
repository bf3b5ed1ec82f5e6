/*
 * A confirmation dialog with no title bar and no window background that shows the text given to
 * the constructor above a confirm and a cancel button. onCreate inflates the layout, puts the text
 * into the label and sends both buttons to one click listener. Confirm calls the listener's back()
 * and then dismisses the dialog, while cancel only dismisses it.
 */
package com.obletro.nursepeople.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletro.nursepeople.R;

/**
 * 
 * @ClassName: DuihuanDialog
 * @Description: 对话框
 * 
 */
public class DuihuanDialog extends Dialog {
	private String text;
	private TextView content;

	private OnCustomDialogListener customDialogListener;
	public interface OnCustomDialogListener {
		public void back();
	}

	/**
	 * 自定义Dialog构造方法
	 * @param context
	 * @param customDialogListener
	 */
	public DuihuanDialog(Context context, String text,
			OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, as Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.item_of_duihuan_dialog);
		content = (TextView) findViewById(R.id.textView);
		content.setText(text);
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
			switch (v.getId()) {
			case R.id.btn_updata: // 确认按钮
				// The callback runs before dismiss(), so it may still use the dialog; a null
				// listener throws here.
				customDialogListener.back();
				DuihuanDialog.this.dismiss();
				break;
			case R.id.btn_noupdata: // 取消按钮
				DuihuanDialog.this.dismiss();
				break;
			}

		}
	};

}
