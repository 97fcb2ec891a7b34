package com.sydevia.manager.request;

/**
 * The cloud back end's reply: a result code, a message and the data of the call.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
