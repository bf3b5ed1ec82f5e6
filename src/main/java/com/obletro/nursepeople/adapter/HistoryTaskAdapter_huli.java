/*
 * Lists a nurse's care orders, one HistoryTaskModle_huli per row inflated from item_of_home_task,
 * with name, service type, price, pay state, service state, a date and a photo. The constructor
 * fixes two inputs shared by all rows: the history flag and the nurse level read from shared
 * preferences. When isHistory is false, getView calls setServiceState to pick the service label
 * and colour from the order state and today's date.
 */
package com.obletro.nursepeople.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obletro.nursepeople.R;
import com.obletro.nursepeople.base.CommonBaseAdapter;
import com.obletro.nursepeople.model.HistoryTaskModle_huli;
import com.obletro.nursepeople.util.DateUtil;
import com.obletro.nursepeople.util.SharedPrefUtils;

public class HistoryTaskAdapter_huli extends CommonBaseAdapter<HistoryTaskModle_huli> {

    /**
     * Set once in the constructor. When true, every row shows the ended label in gray and
     * setServiceState is never called.
     */
    private boolean isHistory;

    /**
     * Read once from the "nurseLevel" preference when the adapter is built and shown as every
     * row's service type. A later change to the preference is not seen by this adapter.
     */
    private String nurseLevel;

    public HistoryTaskAdapter_huli(Context context, boolean isHistory) {
        super(context);
        this.isHistory = isHistory;
        nurseLevel = SharedPrefUtils.getString(context, "nurseLevel");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created and tagged on inflate and read back from the tag on reuse. The
        // findViewById calls below still run on every call and refill its fields.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_of_home_task, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.productImg = (ImageView) convertView
                .findViewById(R.id.img_product);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_server_trpe = (TextView) convertView
                .findViewById(R.id.tv_server_trpe);
        holder.tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
        holder.tv_zhifuzhuangtai = (TextView) convertView
                .findViewById(R.id.tv_zhifuzhuangtai);
        holder.tv_fuwuzhuangtai = (TextView) convertView
                .findViewById(R.id.tv_fuwuzhuangtai);
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

        holder.tv_name.setText("姓名： " + mList.get(position).getFullNm());
        holder.tv_server_trpe
                .setText("服务类型： " + nurseLevel);
        holder.tv_jiage.setText("价格： " + mList.get(position).getPrice()
                + "(元) ");
        // Only the pay codes "0", "1" and "2" set a label (unpaid, paid, refunded); any other code
        // clears it, so a recycled row does not keep the previous order's label.
        if ("0".equals(mList.get(position).getPayState())) {
            holder.tv_zhifuzhuangtai.setText("未付款");
        } else if ("1".equals(mList.get(position).getPayState())) {
            holder.tv_zhifuzhuangtai.setText("已付款");
        } else if ("2".equals(mList.get(position).getPayState())) {
            holder.tv_zhifuzhuangtai.setText("已退款");
        } else {
            holder.tv_zhifuzhuangtai.setText("");
        }

        // History rows skip the date logic entirely and always show the ended label in the gray
        // colour.
        if (isHistory) {
            holder.tv_fuwuzhuangtai.setText("已结束");
            holder.tv_fuwuzhuangtai.setTextColor(context.getResources()
                    .getColor(R.color.gray_normal));
        } else {

            // DateUtil.getDate() supplies today's date as the nowdate string that setServiceState
            // compares against the end date.
            setServiceState(holder.tv_fuwuzhuangtai, DateUtil.getDate(),
                    mList.get(position).getStartDate(), mList.get(position)
                            .getEndDate(), mList.get(position).getOrderState());
        }
        // Shows the end date, or the start date when the end date is null or empty, so an order
        // with no end date still shows a date.
        holder.tv_time.setText("结束日期： "
                + (TextUtils.isEmpty(mList.get(position).getEndDate()) ? mList
                .get(position).getStartDate() : mList.get(position)
                .getEndDate()));

        // An empty or null photo sets the default portrait explicitly, so a recycled row does not
        // keep the previous order's picture.
        if (!TextUtils.isEmpty(mList.get(position).getPhoto())) {
            Glide.with(context).load(mList.get(position).getPhoto()).into(holder.productImg);
        } else {
            holder.productImg.setImageResource(R.drawable.head_portrait_man);
        }


        return convertView;
    }

    /**
     * Holds the seven child views of one row. It is stored as the row's tag so that a recycled row
     * can get its holder back.
     */
    static class ViewHolder {
        ImageView productImg;
        TextView tv_name;
        TextView tv_server_trpe;
        TextView tv_jiage;
        TextView tv_zhifuzhuangtai;
        TextView tv_fuwuzhuangtai;
        TextView tv_time;
    }


    /**
     * 显示服务状态（待服务、已结束、服务中...）
     *
     * @param tv_fuwuzhuangtai
     * @param nowdate
     * @param bengindate
     * @param enddate
     * @param state
     */
    private void setServiceState(TextView tv_fuwuzhuangtai, String nowdate,
                                 String bengindate, String enddate, String state) {
        // Starts empty: state "0" gives pending in green and "1" gives in service in red. Any
        // other state is labelled ended only after the date check below; otherwise the text is
        // empty and the colour is not touched.
        String statestr = "";
        int index = 0;
        String pattern = "yyyy-MM-dd";
        if ("0".equals(state)) {
            statestr = "待服务";
            tv_fuwuzhuangtai.setTextColor(context.getResources().getColor(
                    R.color.btn_green_noraml));
        } else if ("1".equals(state)) {
            statestr = "服务中";
            tv_fuwuzhuangtai.setTextColor(context.getResources().getColor(
                    R.color.text_red));
        } else {
            // Compares today with the end date, both in yyyy-MM-dd. Only a positive result sets
            // the ended label and gray colour; zero or a negative result leaves statestr empty.
            index = DateUtil.compareDate(nowdate, enddate, pattern);// 服务结束日期
            // 在当前时间之前
            if (index > 0) {
                statestr = "已结束";
                tv_fuwuzhuangtai.setTextColor(context.getResources().getColor(
                        R.color.gray_normal));
            }
        }
        tv_fuwuzhuangtai.setText(statestr);

    }
}
