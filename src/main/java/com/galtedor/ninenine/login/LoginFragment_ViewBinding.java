/*
 * Binds LoginFragment's button and waiting layout from the view passed to ButterKnife.bind in
 * onViewCreated; unbind nulls both fields and throws IllegalStateException if it is called again.
 */
package com.galtedor.ninenine.login;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtedor.ninenine.R;

public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        // Any view type is accepted for the button, while the waiting layout must be a ViewGroup
        // or binding throws.
        target.fbLoginButton = Utils.findRequiredView(source, R.id.fb_login_button, "field 'fbLoginButton'");
        target.waitingLayout = Utils.findRequiredViewAsType(source, R.id.waiting_layout, "field 'waitingLayout'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fbLoginButton = null;
        target.waitingLayout = null;
    }
}
