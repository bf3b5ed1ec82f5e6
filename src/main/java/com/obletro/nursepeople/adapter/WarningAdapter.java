/*
 * Shows each warning record in the inherited list as one row built from the item_warning layout.
 * Each row has three text views, for the creation date, the warning info and the remarks. Rows are
 * reused when the list passes back a recycled view, and each view is looked up through
 * BaseViewHolder.get.
 */
package com.obletro.nursepeople.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.BaseViewHolder;
import com.obletro.nursepeople.base.CommonBaseAdapter;
import com.obletro.nursepeople.model.WarningModel;

/**
 * 警情提醒适配器
 */

public class WarningAdapter extends CommonBaseAdapter<WarningModel> {
    public WarningAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the item_warning layout, so inflation happens only when the
        // list view has no row to reuse.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_warning, null);
        }
        TextView textWarningTime = BaseViewHolder.get(convertView,R.id.textWarningTime);
        TextView textWarningType = BaseViewHolder.get(convertView,R.id.textWarningType);
        TextView textWarningDetails = BaseViewHolder.get(convertView,R.id.textWarningDetails);
        // All three fields are set again on every call, so a reused row does not keep text from
        // the item it showed before.
        textWarningTime.setText(mList.get(position).getCreateDate());
        textWarningType.setText(mList.get(position).getWarningInfo());
        textWarningDetails.setText(mList.get(position).getRemarks());

        return convertView;
    }

}
