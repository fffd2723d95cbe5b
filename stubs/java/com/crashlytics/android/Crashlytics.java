// Stand-in for Crashlytics, the kit handed to Fabric.
package com.crashlytics.android;

public class Crashlytics {
}
