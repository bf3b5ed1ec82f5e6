/*
 * Abstract base for a centered tip dialog with image buttons for ok and cancel, where a subclass
 * supplies the message and decides what each button does with the AlertDialog it is given. show()
 * builds and shows a new AlertDialog on each call, swaps its window content for a custom layout
 * and wires the views. dismiss() and cancel() act on the last dialog built, so show() must have
 * run with a non-null context before them.
 */
package com.obletro.nursepeople.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.nursepeople.R;

/**
 * 
 * @ClassName: TipDialog2
 */
public abstract class TipDialog2
{
	private Context mContext = null;
	private AlertDialog mDialog = null;
	private ImageView okButton = null;
	private ImageView cancelButton = null;
	private TextView tipTextView = null;
	public String msg = null;
	
	public TipDialog2(Context context)
	{
		mContext = context;
	}

	public void show()
	{
		if (mContext != null)
		{
			mDialog = new AlertDialog.Builder(mContext).create();
			mDialog.setCancelable(true);
			// Shown before the custom layout is set, because AlertDialog installs its own content
			// when it is created and would replace a layout set earlier.
			mDialog.show();
			final Window window = mDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setContentView(R.layout.nurse_tip_dialog2);
			initViewById(window);
		}
	}
	
	private void initViewById(final Window window)
	{
		tipTextView = (TextView)window.findViewById(R.id.textView_msg);
		// The subclass's getTipMsg() is read once per show().
		tipTextView.setText(getTipMsg());
		okButton = (ImageView)window.findViewById(R.id.button_ok);
		okButton.setOnClickListener(okListener);
		cancelButton = (ImageView)window.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(cancelListener);
	}
	
	OnClickListener okListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The button does not close the dialog itself; the subclass must dismiss or cancel the
			// dialog it is passed.
			onClickBtnOk(mDialog);
		}
	};
	
	OnClickListener cancelListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			onClickBtnCancel(mDialog);
		}
	};
	
	public void dismiss()
	{
		mDialog.dismiss();
	}

	public void cancel()
	{
		mDialog.cancel();
	}

	public abstract CharSequence getTipMsg();

	public abstract void onClickBtnOk(AlertDialog dialog);

	public abstract void onClickBtnCancel(AlertDialog dialog);

	/**
	 * The stored msg is not what the dialog shows; the label text comes only from getTipMsg().
	 */
	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getMsg()
	{
		return msg;
	}
}
