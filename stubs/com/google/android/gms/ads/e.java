// Stand-in for the ad SDK's request builder under its short name: a() builds.
package com.google.android.gms.ads;

public class e {
    public d_2 a() {
        return new d_2();
    }
}
