/*
 * Nested contracts for the login screen's model, view and presenter. The presenter is typed on
 * this View and Model, and all three types are package-private, so implementations must live in
 * this package.
 */
package com.obletro.nursepeople.login;

import android.content.Context;

import com.obletro.nursepeople.mvp.BaseModel;
import com.obletro.nursepeople.mvp.BasePresenter;
import com.obletro.nursepeople.mvp.BaseView;

public class LoginContract{

    interface Model extends BaseModel{
        String login(String username,String pwd);
    }

    interface View extends BaseView{
        void loginSucess(Object user);
        void loginFailed(String message);
        String getUserName();
        String getPassWord();
    }
    static abstract class Presenter extends BasePresenter<View,Model>{
        abstract void login(Context mContext,String username,String password);
    }

}
