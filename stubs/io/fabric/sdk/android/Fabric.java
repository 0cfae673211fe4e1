// Stand-in for the crash reporter's start-up call: no crash reports are sent from here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Ignores both arguments, while the real call starts each kit it is given.
     */
    public static void with(Context context, Object... kits) {
    }
}
