/*
 * Holds the shareable state of a tinted drawable: a configuration mask, the wrapped drawable's
 * constant state, a tint list and a blend mode. The copy constructor shares the source's
 * references, and both newDrawable overloads build a TintedDrawable from this state, with or
 * without resources.
 */
package app.tint;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintedDrawableState extends Drawable.ConstantState {

    public int changingConfigs;

    public Drawable.ConstantState delegate;

    public ColorStateList tint = null;

    public PorterDuff.Mode tintMode = TintDefaults.DEFAULT_TINT_MODE;

    /**
     * A null source keeps the defaults: no delegate, no tint and the default tint mode.
     */
    public TintedDrawableState(TintedDrawableState tintedDrawableState) {
        if (tintedDrawableState != null) {
            changingConfigs = tintedDrawableState.changingConfigs;
            delegate = tintedDrawableState.delegate;
            tint = tintedDrawableState.tint;
            tintMode = tintedDrawableState.tintMode;
        }
    }

    @Override
    public int getChangingConfigurations() {
        // ORs its own mask with the delegate's, so a change relevant to either is reported.
        return changingConfigs | (delegate != null ? delegate.getChangingConfigurations() : 0);
    }

    @Override
    public Drawable newDrawable() {
        return new TintedDrawable(this, null);
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        return new TintedDrawable(this, resources);
    }
}
