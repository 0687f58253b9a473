/*
 * Base class of lifecycle hooks for calls, sessions, sends, connects and prepares. Every hook here
 * has an empty body, so a subclass overrides only the events it needs. NONE ignores all events.
 * listenerFor and factory both hand back the given listener unchanged.
 */
package com.galrenex.sdk.iot.protocol.inter.profile;

import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;

import java.io.IOException;

/**
 * 提供一系列流程监听示例
 */
public abstract class EventListener {

    public static final EventListener NONE = new EventListener() {
    };

    public static EventListener listenerFor(EventListener listener, IotCall call) {
        return keepListener(listener,call);
    }

    /**
     * Ignores the call and returns the listener as given, so one instance is shared by every call.
     */
    private static EventListener keepListener(EventListener listener, IotCall call) {
        return listener;
    }

    public void callStart(IotCall call) {

    }

    public void connectionAcquired(IotCall call, ISession connection) {

    }



    public void sendStart(ISession session,MessageModel messageModel){

    }
    public void sendFail(ISession session,MessageModel messageModel,Exception exception){

    }

    public void sendEnd(ISession session,MessageModel messageModel){

    }




    public void connectionReleased(IotCall call, ISession connection) {

    }


    public void callFailed(IotCall call, IOException ioe) {

    }

    public void callEnd(IotCall call) {

    }


    public void prepareStart(ISession session) {

    }
    public void connectStart(ISession session) {

    }

    public void connectFail(ISession session,Exception e) {

    }

    public void connectEnd(ISession session) {

    }



    public void prepareFail(ISession session,Exception e) {

    }

    public void prepareEnd(ISession session) {

    }


    public void release(ISession session){

    }

    public void disconnect(ISession session){

    }


    /**
     * The returned Factory creates nothing new: create(call) returns this same listener each time,
     * and returns null if null was passed in.
     */
    public static Factory factory(final EventListener listener) {
        return (call) -> keepListener(listener,call);
    }



    //构建listener的工厂
    public interface Factory {
        EventListener create(IotCall call);
    }


}
