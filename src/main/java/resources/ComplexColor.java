/*
 * Wraps a possibly null ColorStateList; null colors mean the attribute was absent from the XML.
 */
package resources;

import android.content.res.ColorStateList;

/**
 * A color read from a resource: a plain color or a color state list, or none.
 */
public final class ComplexColor {

    public final ColorStateList colors;

    public ComplexColor(ColorStateList colors) {
        this.colors = colors;
    }
}
