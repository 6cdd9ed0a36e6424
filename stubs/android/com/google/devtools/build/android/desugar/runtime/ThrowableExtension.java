// Stand-in for the desugar runtime's ThrowableExtension, which is not served here: the app
// calls it to print caught exceptions.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
