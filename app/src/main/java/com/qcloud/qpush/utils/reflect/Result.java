/*
 * Outcome holder for reflective calls: ok stays false unless a caller marks success.
 */
package com.qcloud.qpush.utils.reflect;

public class Result<T> {
    public boolean ok = false;
    public T value;
}
