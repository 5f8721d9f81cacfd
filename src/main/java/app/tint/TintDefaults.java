/*
 * Holds SRC_IN as the shared default PorterDuff mode for tinting.
 */
package app.tint;

import android.graphics.PorterDuff;

public final class TintDefaults {

    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
}
