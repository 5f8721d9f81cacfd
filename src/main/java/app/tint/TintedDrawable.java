/*
 * Wraps a drawable created from a shared constant state and forwards drawing, bounds, alpha, color
 * filter and opacity to it. The constructor mutates its own delegate before copying the state's
 * tint and tint mode onto it, so tinting this instance leaves other drawables from the same state
 * untouched. getConstantState returns that same state, through which further copies are made.
 */
package app.tint;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the state's delegate with the state's tint and tint mode.
 */
public final class TintedDrawable extends Drawable {

    public final TintedDrawableState state;

    public final Drawable delegate;

    public TintedDrawable(TintedDrawableState state, Resources resources) {
        this.state = state;
        delegate = state.delegate.newDrawable(resources).mutate();
        delegate.setTintList(state.tint);
        delegate.setTintMode(state.tintMode);
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        delegate.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        delegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return delegate.getOpacity();
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }
}
