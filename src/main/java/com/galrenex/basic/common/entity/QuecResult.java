/*
 * Generic outcome wrapper carrying a success flag, an optional payload, an int code, a message and
 * an optional subCode. Its constructors fill progressively more of these fields, and the Throwable
 * constructor turns an exception into a failure. The flag and the code are stored independently,
 * so isSuccess and successCode can disagree.
 */
package com.galrenex.basic.common.entity;

import android.text.TextUtils;

/**
     * 统一结果
     */
    public class QuecResult<T> {
        private boolean isSuccess;
        private T data;

        public static final int SUCCESS_CODE = 200;
        public static final int FAILURE_CODE = -1;
        /**
         * Defaults to 0 when a constructor without a code is used, which is neither SUCCESS_CODE
         * nor FAILURE_CODE.
         */
        private int code = 0;
        private String msg = null;
        private Integer subCode = null;


    public QuecResult(boolean isSuccess, T data) {
        this.isSuccess = isSuccess;
        this.data = data;
    }

    /**
     * Builds a failure with null data and code -1, using the exception message, or "error" when
     * that message is null or empty.
     */
    public QuecResult(Throwable e) {
        this(false, null, FAILURE_CODE,TextUtils.isEmpty(e.getMessage()) ? "error" : e.getMessage());
    }

    public QuecResult(boolean isSuccess, T data, int code) {
        this.isSuccess = isSuccess;
        this.data = data;
        this.code = code;
    }

    public QuecResult(boolean isSuccess, T data, int code, String msg) {
        this.isSuccess = isSuccess;
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public QuecResult(boolean isSuccess, T data, int code, String msg, Integer subCode) {
        this.isSuccess = isSuccess;
        this.data = data;
        this.code = code;
        this.msg = msg;
        this.subCode = subCode;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getSubCode() {
        return subCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSubCode(Integer subCode) {
        this.subCode = subCode;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    /**
     * Checks only the code and ignores isSuccess: new QuecResult<>(true, x) has code 0, so this
     * returns false.
     */
    public boolean successCode() {
        return getCode() == SUCCESS_CODE;
    }

    /**
     * Prints the payload under the label "result" rather than "data".
     */
    @Override
    public String toString() {
        return "QuecResult{" +
                "isSuccess=" + isSuccess +
                ", result=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", subCode=" + subCode +
                '}';
    }
}
