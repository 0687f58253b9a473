/*
 * Holds the settings that protocol calls are built from: dispatcher, interceptors, factories for
 * sessions, message convertors and interceptor chains, and millisecond timeouts. Builder fills
 * defaults, lets callers override them, and build() copies the values into a client. newCall turns
 * a Request into an IotRealCall bound to this client, which can read those settings through the
 * accessors. The event-listener factory is fixed to one that wraps EventListener.NONE and has no
 * builder setter.
 */
package com.galrenex.sdk.iot.protocol.core;

import com.galrenex.sdk.iot.protocol.core.chain.DefaultInterceptorFactory;
import com.galrenex.sdk.iot.protocol.core.session.DefaultMsgConvertorFactory;
import com.galrenex.sdk.iot.protocol.core.session.DefaultSessionFactory;
import com.galrenex.sdk.iot.protocol.core.session.RealSessionPool;
import com.galrenex.sdk.iot.protocol.core.session.SessionPoolManager;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.interceptor.ProtocolInterceptor;
import com.galrenex.sdk.iot.protocol.inter.profile.EventListener;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;

import okhttp3.internal.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 协议客户端，可以通过它发送请求
 */
public class IotProtocolClient {

    /**
     * 调度器用于履行请求的异步请求。
     */
    Dispatcher dispatcher;

    /**
     * 拦截器
     */
    List<ProtocolInterceptor> interceptors;

    /**
     * 为连接丢失和协议故障重试请求。
     */
    final boolean retryOnConnectionFailure;

    /**
     * 整个调用的超时值(以毫秒为单位)。
     */
    final int callTimeout;

    /**
     * 建立到目标的新连接的默认连接超时(以毫秒为单位)。
     * 默认值为10000
     */
    final int connectTimeout;

    /**
     * 默认读取超时(以毫秒为单位)。从服务器读取或从服务器读取的默认超时
     */
    final int readTimeout;

    /**
     *默认写超时，以毫秒为单位。
     * 在服务器上写入或写入服务器的默认超时
     */
    final int writeTimeout;
    /**
     * Milliseconds between pings; the Builder default is 5000.
     */
    final int pingInterval;


    /**
     * Copied from the Builder. Replacing sessionFactory there does not change poolManager, which
     * keeps the default factory it was created with.
     */
    ISession.Factory sessionFactory;
    ISession.MessageConvertorFactory messageConvertorFactory;

    ProtocolInterceptor.InterceptorFactory interceptorFactory;
    SessionPoolManager poolManager;

    /**
     * Always set by the constructor to the factory wrapping EventListener.NONE.
     */
    EventListener.Factory eventListenerFactory;

    public RealSessionPool connectionPool(IotCall call) {
        return null;
    }

    /**
     * 创建新的调用
     */
    public IotCall newCall(Request request) {
        // Passes this client along with the request, so the created call can reach the dispatcher,
        // factories and timeouts through the accessors.
        return IotRealCall.newRealCall(this, request);
    }

    private IotProtocolClient(Builder builder) {
        this.dispatcher = builder.dispatcher;
        // Keeps the Builder's list itself, not a copy. Calling addInterceptor on the same Builder
        // after build() also changes this client's list.
        this.interceptors = builder.interceptors;

        this.retryOnConnectionFailure = builder.retryOnConnectionFailure;
        this.callTimeout = builder.callTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.pingInterval = builder.pingInterval;
        this.interceptorFactory = builder.interceptorFactory;
        this.sessionFactory= builder.sessionFactory;
        this.messageConvertorFactory = builder.messageConvertorFactory;
        this.poolManager = builder.poolManager;
        this.eventListenerFactory = EventListener.factory(EventListener.NONE);
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public List<ProtocolInterceptor> interceptors() {
        return interceptors;
    }

    public ProtocolInterceptor.InterceptorFactory interceptorFactory() {
        return interceptorFactory;
    }
    public ISession.Factory sessionFactory() {
        return sessionFactory;
    }
    public ISession.MessageConvertorFactory messageConvertorFactory() {
        return messageConvertorFactory;
    }

    public boolean retryOnConnectionFailure() {
        return retryOnConnectionFailure;
    }

    public int connectTimeoutMillis() {
        return connectTimeout;
    }

    public int readTimeoutMillis() {
        return readTimeout;
    }

    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    public int pingIntervalMillis() {
        return pingInterval;
    }

    /**
     * Widened from the int field; the value is still in milliseconds.
     */
    public long callTimeoutMillis() {
        return callTimeout;
    }

    public EventListener.Factory eventListenerFactory() {
        return eventListenerFactory;
    }


    /**
     * Starts from working defaults, so build() can be called with no setters. The factory and
     * dispatcher setters reject null with IllegalArgumentException.
     */
    public static final class Builder {
        Dispatcher dispatcher;
        final List<ProtocolInterceptor> interceptors = new ArrayList<>();
        ProtocolInterceptor.InterceptorFactory interceptorFactory;

        ISession.Factory sessionFactory;
        SessionPoolManager poolManager;
        ISession.MessageConvertorFactory messageConvertorFactory;

        boolean retryOnConnectionFailure;
        int connectTimeout;
        int readTimeout;
        int writeTimeout;
        int callTimeout;
        int pingInterval;


        /**
         * Defaults: connect and call timeouts 10000 ms; read, write and ping 5000 ms; retry
         * enabled. The pool manager is built here around the default session factory.
         */
        public Builder() {
            dispatcher = new Dispatcher();
            interceptorFactory = new DefaultInterceptorFactory();
            sessionFactory = new DefaultSessionFactory();
            poolManager = new SessionPoolManager(sessionFactory);
            messageConvertorFactory = new DefaultMsgConvertorFactory();

            retryOnConnectionFailure = true;
            callTimeout = 10000;
            connectTimeout = 10000;
            readTimeout = 5000;
            writeTimeout = 5000;
            pingInterval = 5000;
        }

        /**
         * 设置此客户端用于异步请求的调度程序。
         */
        public Builder dispatcher(Dispatcher dispatcher) {
            if (dispatcher == null) {
                throw new IllegalArgumentException("dispatcher == null");
            }
            this.dispatcher = dispatcher;
            return this;
        }

        /**
         * 增加一个拦截器。
         */
        public Builder addInterceptor(ProtocolInterceptor interceptor) {
            if (interceptor == null) {
                throw new IllegalArgumentException("interceptor == null");
            }
            // Interceptors keep the order in which they were added.
            interceptors.add(interceptor);
            return this;
        }


        public Builder interceptorFactory(ProtocolInterceptor.InterceptorFactory interceptorFactory) {
            if (interceptorFactory == null) {
                throw new IllegalArgumentException("interceptorFactory == null");
            }
            this.interceptorFactory = interceptorFactory;
            return this;
        }

        public Builder sessionFactory(ISession.Factory sessionFactory) {
            if (sessionFactory == null) {
                throw new IllegalArgumentException("sessionFactory == null");
            }
            this.sessionFactory = sessionFactory;
            return this;
        }


        //=========== 配置开始 ===========

        /**
         * 设置连接失败时是否重试
         */
        public Builder retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.retryOnConnectionFailure = retryOnConnectionFailure;
            return this;
        }


        /**
         * 设置默认的连接超时
         */
        public Builder connectTimeout(long timeout, TimeUnit unit) {
            // checkDuration converts to milliseconds, for example 3 SECONDS gives 3000. It throws
            // IllegalArgumentException for a negative value, a result above Integer.MAX_VALUE ms,
            // or a non-zero duration that rounds to 0 ms, such as 500 MICROSECONDS.
            connectTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /**
         * 设置默认的读取超时
         */
        public Builder readTimeout(long timeout, TimeUnit unit) {
            readTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /**
         * 默认的写超时
         */
        public Builder writeTimeout(long timeout, TimeUnit unit) {
            writeTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder callTimeout(long timeout, TimeUnit unit) {
            callTimeout = Util.checkDuration("timeout", timeout, unit);
            return this;
        }

        /**
         * 默认的ping 间隔
         */
        public Builder pingInterval(long interval, TimeUnit unit) {
            // Follows the same conversion and limits as the timeouts; the reported name is
            // "interval".
            pingInterval = Util.checkDuration("interval", interval, unit);
            return this;
        }


        /**
         * Each call returns a new client, but all of them share this Builder's dispatcher,
         * factories and interceptor list.
         */
        public IotProtocolClient build() {
            return new IotProtocolClient(this);
        }


        //=========== 配置结束 ===========
    }


}
