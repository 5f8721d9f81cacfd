/*
 * Reads vector XML attributes. obtainAttributes chooses a theme-aware or plain lookup, and each
 * named read first asks the parser whether the attribute is written in the android namespace, only
 * then consulting the typed array by index.
 */
package resources;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads attributes of vector XML; a named read gives the default when the XML lacks that attribute.
 */
public final class AttributeReader {

    public static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    public static TypedArray obtainAttributes(Resources res, Resources.Theme theme, AttributeSet attrs, int[] attrsArray) {
        // Without a theme the plain Resources lookup is used, which leaves theme attribute
        // references unresolved; with one, obtainStyledAttributes resolves them with no default
        // style.
        if (theme == null) {
            return res.obtainAttributes(attrs, attrsArray);
        }
        return theme.obtainStyledAttributes(attrs, attrsArray, 0, 0);
    }

    public static boolean hasAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue(ANDROID_NAMESPACE, name) != null;
    }

    public static float readFloat(TypedArray typedArray, XmlPullParser parser, String name, int index, float defaultValue) {
        return hasAttribute(parser, name) ? typedArray.getFloat(index, defaultValue) : defaultValue;
    }

    public static int readInt(TypedArray typedArray, XmlPullParser parser, String name, int index, int defaultValue) {
        return hasAttribute(parser, name) ? typedArray.getInt(index, defaultValue) : defaultValue;
    }

    public static ComplexColor readComplexColor(TypedArray typedArray, XmlPullParser parser, Resources.Theme theme, String name, int index) {
        // An absent attribute yields a ComplexColor with null colors rather than null itself, so
        // callers can always read colors.
        return new ComplexColor(hasAttribute(parser, name) ? typedArray.getColorStateList(index) : null);
    }
}
