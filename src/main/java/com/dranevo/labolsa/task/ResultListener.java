/*
 * Callback that receives an exception on failure, else null plus the result.
 */
package com.dranevo.labolsa.task;

public interface ResultListener<T> {
    void onResult(Exception e, T result);
}
