// Stand-in for com.qcloud.qclib.beans.BaseResponse: the server's answer envelope {"status","message","data"}.
package com.qcloud.qclib.beans;

public class BaseResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() { return status; }
    public String getMessage() { return message; }
    public T getData() { return data; }
}
