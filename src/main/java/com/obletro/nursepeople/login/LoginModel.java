package com.obletro.nursepeople.login;

/**
 * Compares the name and password with one fixed pair and returns a status string.
 */
public class LoginModel implements LoginContract.Model{
    @Override
    public String login(String name, String pwd) {
        // A null name throws here, because equals is called on it.
        if (name.equals("demo_user")&& pwd.equals("123"))return "sucess";
        return "failed";
    }
}
