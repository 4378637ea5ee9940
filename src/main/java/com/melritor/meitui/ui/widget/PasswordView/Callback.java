package com.melritor.meitui.ui.widget.PasswordView;

/** What a PasswordKeypad tells its caller. */
public interface Callback {
    /** The "forget password" link was tapped. */
    void onForgetPassword();

    /** All digits are typed; the caller checks them and answers with setPasswordState. */
    void onInputCompleted(CharSequence password);

    /** The caller has reported the password correct. */
    void onPasswordCorrectly();

    /** The keypad was closed without a password. */
    void onCancel();
}
