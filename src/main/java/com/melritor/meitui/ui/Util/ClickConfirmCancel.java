package com.melritor.meitui.ui.Util;

/**
 * Answer of a dialog or an outside service: {@code type} is the choice or result code
 * (1 confirm / success, 0 cancel / failure), {@code value} what comes with it.
 */
public interface ClickConfirmCancel {
    void clickButton(int type, String value);
}
