// Stand-in for the crash reporter's kit: it does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
