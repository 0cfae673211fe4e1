// Stand-in for the ad SDK's ad request under its short name.
package com.google.android.gms.ads;

public class d_2 extends AdRequest {
}
