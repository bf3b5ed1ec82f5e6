/*
 * Static helpers that build string adapters for spinners, both using the app's own layout for the
 * closed view. The string-array overload pairs it with the platform's dropdown layout, and the
 * resource overload pairs it with the app's dropdown layout.
 */
package com.obletro.nursepeople.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.obletro.nursepeople.R;

public abstract class MySpinner 
{

	public static ArrayAdapter<String> createAdapter(Context context,
			String[] strings)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.simple_spinner_item, strings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
	public static ArrayAdapter<CharSequence> createAdapter(Context context,int arrayResId)
	{
		// The entries come from the string array resource named by arrayResId.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, arrayResId, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
}
