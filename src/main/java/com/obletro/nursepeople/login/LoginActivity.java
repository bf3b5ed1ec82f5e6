/*
 * Login screen that reads the name and password fields and hands them to LoginPresenter, which
 * answers through loginSucess or loginFailed, each shown as a short toast. initPresenter gives the
 * presenter this view and the mModel instance held by the base activity.
 */
package com.obletro.nursepeople.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obletro.nursepeople.R;
import com.obletro.nursepeople.mvp.MVPBaseActivity;

public class LoginActivity extends MVPBaseActivity<LoginPresenter,LoginModel> implements LoginContract.View{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPresenter() {
        // The presenter needs both references before login is called, since it reports back
        // through the view.
        mPresenter.setVM(this,mModel);
    }

    @Override
    protected void initView() {
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read when the button is clicked, so the text current at that
                // moment is sent.
                mPresenter.login(LoginActivity.this,getUserName(),getPassWord());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void loginSucess(Object user)
    {
        // The user object is shown through toString, so whatever the presenter passes appears as
        // text.
        Toast.makeText(this,user.toString(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginFailed(String message)
    {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getUserName() {
        // The view is looked up on every call rather than kept in a field.
        EditText etUserName = (EditText) findViewById(R.id.login_username);
        return etUserName.getText().toString();
    }

    @Override
    public String getPassWord() {
        EditText etPassword = (EditText) findViewById(R.id.login_pwd);
        return etPassword.getText().toString();
    }
}
