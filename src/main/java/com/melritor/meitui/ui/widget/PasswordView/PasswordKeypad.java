/*
 * Shows a pay-password dialog pinned to the bottom of the screen. Digit keys fill a StringBuilder
 * that is drawn as filled and empty dots. input calls onInputCompleted when the last digit is
 * typed and sets checking, which blocks the digit and delete keys until setPasswordState clears
 * it. The close button, the back key and a touch outside all report onCancel to the callback.
 */
package com.melritor.meitui.ui.widget.PasswordView;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melritor.meitui.R;

/**
 * Pay password entry at the bottom of the screen: a row of dots, a digit keypad and a "forget
 * password" link. When passwordCount digits are typed they go to Callback.onInputCompleted and
 * the keys stay locked until the caller answers with setPasswordState: true reports the password
 * correct, false clears the dots and shows the message so the user can try again.
 */
public class PasswordKeypad extends DialogFragment {
    /**
     * Position i types the digit '0' + i, so this order must match the keys.
     */
    private static final int[] KEY_IDS = {R.id.keypad_key_0, R.id.keypad_key_1, R.id.keypad_key_2,
            R.id.keypad_key_3, R.id.keypad_key_4, R.id.keypad_key_5, R.id.keypad_key_6,
            R.id.keypad_key_7, R.id.keypad_key_8, R.id.keypad_key_9};

    /**
     * Number of digits and dots, 6 unless changed by setPasswordCount.
     */
    private int passwordCount = 6;
    private Callback callback;
    private final StringBuilder password = new StringBuilder();
    /**
     * True from the last digit until setPasswordState answers; digit and delete keys ignore taps
     * meanwhile.
     */
    private boolean checking;
    private TextView passwordText;
    private TextView stateText;

    public void setPasswordCount(int passwordCount) {
        this.passwordCount = passwordCount;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_password_keypad, container, false);
        passwordText = view.findViewById(R.id.keypad_password);
        stateText = view.findViewById(R.id.keypad_state);
        for (int i = 0; i < KEY_IDS.length; i++) {
            // Example: i = 7 gives '7'.
            final char digit = (char) ('0' + i);
            view.findViewById(KEY_IDS[i]).setOnClickListener(v -> input(digit));
        }
        view.findViewById(R.id.keypad_delete).setOnClickListener(v -> {
            if (!checking && password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
                showPassword();
            }
        });
        view.findViewById(R.id.keypad_forget).setOnClickListener(v -> {
            if (callback != null) callback.onForgetPassword();
        });
        view.findViewById(R.id.keypad_close).setOnClickListener(v -> {
            // Dismissing does not cancel the dialog, so the onCancel override below does not run
            // and the callback hears it once.
            dismiss();
            if (callback != null) callback.onCancel();
        });
        showPassword();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // Full width, content height, at the bottom; set in onStart because the dialog window
            // exists by then.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** Back key or a touch outside: the same as the close button. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) callback.onCancel();
    }

    public void setPasswordState(boolean correct) {
        setPasswordState(correct, null);
    }

    public void setPasswordState(boolean correct, String message) {
        // Cleared in both cases. After a correct answer the digits stay, and input still refuses
        // more because the length already equals passwordCount.
        checking = false;
        if (correct) {
            showState("密码正确");
            if (callback != null) callback.onPasswordCorrectly();
        } else {
            // A wrong password empties the input so the user types it again.
            password.setLength(0);
            showState(TextUtils.isEmpty(message) ? "密码错误" : message);
            // The dots are redrawn only once the view exists.
            if (passwordText != null) showPassword();
        }
    }

    private void input(char digit) {
        // Example with 6: the sixth digit starts the check, and a seventh tap is ignored.
        if (checking || password.length() >= passwordCount) return;
        password.append(digit);
        // The first new digit clears an earlier message such as 密码错误.
        showState("");
        showPassword();
        if (password.length() == passwordCount) {
            checking = true;
            showState("验证中...");
            if (callback != null) callback.onInputCompleted(password.toString());
        }
    }

    private void showPassword() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < passwordCount; i++) {
            // Example: 2 typed of 6 gives ●●○○○○.
            dots.append(i < password.length() ? '●' : '○');
        }
        passwordText.setText(dots);
    }

    private void showState(String text) {
        if (stateText != null) stateText.setText(text);
    }
}
