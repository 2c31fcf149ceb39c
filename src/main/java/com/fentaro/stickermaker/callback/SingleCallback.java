/*
 * Generic callback that hands a listener a status flag, an id and a position.
 */
package com.fentaro.stickermaker.callback;

public interface SingleCallback<T, V, P> {
    void onSingleCallback(T isStatus, V id, P position);

}
