/*
 * Eager singleton that builds one user-service implementation by reflection when the class loads
 * and returns it by interface name. getService casts the stored object to the requested type, and
 * any interface that was never registered gives null.
 */
package com.galrenex.app.usersdk.utils;

import com.galrenex.app.usersdk.constant.UserConstant;
import com.galrenex.app.usersdk.userservice.IUserService;

import java.util.HashMap;
import java.util.Map;

/**
 * The user services keyed by interface name; IUserService is the class UserConstant names.
 */
public class UserServiceFactory {
    private static final UserServiceFactory instance = new UserServiceFactory();
    private final Map<String, Object> services = new HashMap<>();

    private UserServiceFactory() {
        try {
            // The named class needs an accessible no-arg constructor; any reflective failure
            // becomes a RuntimeException and fails the class's static initialization.
            services.put(IUserService.class.getName(), Class.forName(UserConstant.USER_SERVICE_IMPL).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static UserServiceFactory getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) {
        return (T) services.get(serviceClass.getName());
    }
}
