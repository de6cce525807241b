// Stand-in for SafeDK's DexBridge (not served): the hook the Application calls first in onCreate; there is no SDK to start here.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
