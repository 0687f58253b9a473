/*
 * Keeps one process-wide map from protocol to RealSessionPool and creates each pool lazily the
 * first time the static pool method asks for its protocol.
 */
package com.galrenex.sdk.iot.protocol.core.session;

import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.session.ISession;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class SessionPoolManager {


    private static final SessionPoolManager      sInstance = new SessionPoolManager();
    /**
     * Keyed by protocol.toString(), so protocols whose strings match share a pool.
     */
    private              ConcurrentHashMap<String, RealSessionPool> pools     = new ConcurrentHashMap<>();


    private SessionPoolManager(){

    }

    public static SessionPoolManager getInstance() {
        return sInstance;
    }

    public static RealSessionPool pool(Protocol protocol) {

        RealSessionPool pool = getInstance().pools.get(protocol.toString());

        if (pool == null) {
            // Created with the arguments 10, 60 and TimeUnit.MINUTES, then stored for later
            // lookups.
            pool = new RealSessionPool(
                    10, 60L, TimeUnit.MINUTES);
            getInstance().pools.put(protocol.toString(), pool);
        }
        return pool;
    }



    /**
     * Pre-creates a pool for each supported protocol; because pool goes through getInstance, the
     * pools land in the shared instance's map, not in this new object's.
     */
    public SessionPoolManager(ISession.Factory factories) {
        this();
        for (Protocol protocol : factories.supportProtocols()) {
           pool(protocol);
        }

    }

}
