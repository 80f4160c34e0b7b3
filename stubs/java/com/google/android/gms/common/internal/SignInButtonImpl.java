package com.google.android.gms.common.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for Google's sign-in button: a plain Button that layouts can hold. */
public class SignInButtonImpl extends Button {
    public SignInButtonImpl(Context context) {
        super(context);
    }

    public SignInButtonImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
