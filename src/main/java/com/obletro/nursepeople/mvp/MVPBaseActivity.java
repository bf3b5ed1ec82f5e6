/*
 * Sets the layout and registers the activity with AppManager. It then builds a presenter and a
 * model by reflection from the two type arguments the concrete subclass names, before calling
 * initPresenter and then initView. On destroy it detaches the presenter's view and has AppManager
 * finish this activity.
 */
package com.obletro.nursepeople.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obletro.nursepeople.util.AppManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVP 界面基类：按子类声明的泛型创建 Presenter 和 Model，
 * 依次调用 initPresenter（关联 View 与 Model）和 initView
 */
public abstract class MVPBaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity {
    protected P mPresenter;
    protected M mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        AppManager.getInstance().addActivity(this);
        // Needs a direct subclass that names concrete classes in its extends clause: types[0] is
        // the presenter class and types[1] the model class. A raw or further-derived subclass
        // fails this cast.
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        mPresenter = newInstance(types[0]);
        mModel = newInstance(types[1]);
        initPresenter();
        initView();
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Type type) {
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any failure surfaces
            // as a RuntimeException during onCreate.
            return ((Class<T>) type).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public abstract void initPresenter();

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }
}
