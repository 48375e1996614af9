package com.zaldetec.puzzle.free.wood.wabisabi;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * A generic callback interface.
 *
 * @param <T> Put an object parameter to return.
 */
public interface Callback<T>
{
    /**
     * Process result when task is completed.
     *
     * @param result the result
     */
    @WorkerThread
    void onComplete(@NonNull T result);
}
