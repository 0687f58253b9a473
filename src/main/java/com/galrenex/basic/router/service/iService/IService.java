/*
 * Declares one setup hook that receives an Android Context to initialize a service.
 */
package com.galrenex.basic.router.service.iService;

import android.content.Context;

public interface IService {

    void init(Context context);
}
