/*
 * Memoizes child views by id in a SparseArray stored as the row view's tag. Later calls on a
 * reused row skip findViewById. The row's tag must hold nothing else, or the cast fails.
 */
package com.obletro.nursepeople.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：按 id 缓存在行视图的 tag 中，复用的行不再 findViewById。
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
