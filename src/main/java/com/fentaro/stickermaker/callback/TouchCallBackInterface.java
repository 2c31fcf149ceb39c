/*
 * Callback with no arguments or result, used as a bare notification.
 */
package com.fentaro.stickermaker.callback;

public interface TouchCallBackInterface {
    void callback();
}
