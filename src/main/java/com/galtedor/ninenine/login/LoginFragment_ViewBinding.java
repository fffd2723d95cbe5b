package com.galtedor.ninenine.login;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.a.a_2;

import com.galtedor.ninenine.R;

public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    /**
     * fbLoginButton only needs to be a View, but waitingLayout is requested as a ViewGroup.
     */
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.fbLoginButton = a_2.a(source, R.id.fb_login_button, "field 'fbLoginButton'");
        target.waitingLayout = a_2.a(source, R.id.waiting_layout, "field 'waitingLayout'", ViewGroup.class);
    }
}
