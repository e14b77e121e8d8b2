/*
 * Stand-in for ExoPlayer 2's constants (see SimpleExoPlayer).
 */
package com.google.android.exoplayer2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public final class C {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * This annotation carries no IntDef in this stub, unlike ExoPlayer's, so lint does not limit
     * annotated ints to the TYPE_ constants.
     */
    @Target({ElementType.LOCAL_VARIABLE, ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface ContentType {
    }

    private C() {
    }
}
