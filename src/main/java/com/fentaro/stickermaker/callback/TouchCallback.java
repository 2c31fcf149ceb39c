/*
 * Generic callback that passes a listener a status flag and an id.
 */
package com.fentaro.stickermaker.callback;

public interface TouchCallback<T, V> {
    void onSingleCallback(T isStatus, V id);
}
