// Stand-in for the Cast SDK's LaunchOptions (outside library not available here): plain data.
package com.google.android.gms.cast;

public class LaunchOptions {
}
