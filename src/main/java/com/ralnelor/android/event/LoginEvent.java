/*
 * Immutable login result pairing an integer code with a message, both fixed at construction.
 */
package com.ralnelor.android.event;

/**
 * 用户登录
 */

public class LoginEvent {

    private int code;
    private String mMsg;

    public LoginEvent(int code, String msg) {
        this.code = code;
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getCode() {

        return code;
    }
}
