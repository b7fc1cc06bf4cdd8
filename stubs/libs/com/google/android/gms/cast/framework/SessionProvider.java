// Stand-in for the Cast framework's SessionProvider (outside library not available here).
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
