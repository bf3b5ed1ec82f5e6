/*
 * Keeps the rows in mList and serves count, items and position-based ids from it, while each
 * subclass builds the row views.
 */
package com.obletro.nursepeople.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 mList 中，子类只需实现 getView。
 * 修改数据的方法都会刷新列表。
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mList = new ArrayList<T>();

    public CommonBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 用新数据替换全部数据
     */
    public void replaceList(List<T> list) {
        // Clears the same list object and refills it, so references taken from getList stay valid.
        // Don't pass getList() here: clear runs first, so the copy would be empty.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据（加载更多）
     */
    public void addListAtEnd(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list. Changes made through it show only after notifyDataSetChanged.
     */
    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
