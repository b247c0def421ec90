/*
 * RequestExecutor calls onStart, then onFinish, then exactly one of onSuccess or onError.
 */
package net.cytenix.alphacomm.network.executor;

import android.support.annotation.NonNull;

public interface ResultListener<T> {

    void onStart();

    void onFinish();

    void onSuccess(@NonNull T result);

    void onError(String message);
}
