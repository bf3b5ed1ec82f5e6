/*
 * Holds a view and a model that are set together by setVM. onDestroy clears only the view, so
 * later callbacks must check mView before using it.
 */
package com.obletro.nursepeople.mvp;

/**
 * Presenter 基类：持有 View 和 Model
 */
public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {
    protected V mView;
    protected M mModel;

    public void setVM(V view, M model) {
        this.mView = view;
        this.mModel = model;
    }

    /**
     * 界面销毁时断开 View
     */
    public void onDestroy() {
        mView = null;
    }
}
