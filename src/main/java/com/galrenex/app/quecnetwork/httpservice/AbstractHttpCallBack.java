package com.galrenex.app.quecnetwork.httpservice;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Description: 通用的请求回调类[Result=>String时返回字符串]
 */
public abstract class AbstractHttpCallBack<Result> implements IHttpCallBack {

    /**
     * If Result resolves to String, the raw text goes to processStringCallBack and onDoSuccess is
     * never called. Otherwise Gson builds the object.
     */
    @Override
    public void onSuccess(String result) {
        //抽象的泛型的类的实现
        Class<?> clz = analysisClassInfo(this);
        if (clz == String.class) {
            processStringCallBack(result);
        } else {
            Result o = (Result) new Gson().fromJson(result, clz);
            onDoSuccess(o);
        }
    }

    //获取call传来的class对象
    public java.lang.Class<?> analysisClassInfo(Object object) {
        // The direct superclass must be parameterized with a concrete class, as in new
        // AbstractHttpCallBack<Foo>(){}. A raw subclass throws ClassCastException here, and so
        // does a type variable as the argument.
        Type genType = object.getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        return (java.lang.Class<?>) params[0];
    }

    // 获取的是String的字符串
    public void processStringCallBack(String result) {

    }

    /**
     * do onSuccess
     * @param t success box bean
     */
    public void onDoSuccess(Result t) {
    }
}
