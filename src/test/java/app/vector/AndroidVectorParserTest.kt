/*
 * Robolectric tests for AndroidVectorParser on the platform ic_info vector: reads through the
 * theme, named reads without one, and how each read merges the typed array's changing
 * configurations into config, which also takes part in equality.
 */
package app.vector

import android.R.attr
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AndroidVectorParserTest {
    val theme = RuntimeEnvironment.getApplication().theme
    val res = theme.resources
    /**
     * Leaves the parser on the element carrying viewportWidth; the second test moves one tag
     * further to reach one with fillColor.
     */
    val xml = res.getXml(android.R.drawable.ic_info).apply { next(); nextTag() }
    val attrs = intArrayOf(attr.tint, attr.actionBarSize, attr.viewportWidth)

    @Test
    fun readsThroughTheTheme() {
        val p = AndroidVectorParser(xml)
        val a = p.obtainAttributes(res, theme, xml, attrs)
        assertTrue(a.hasValue(1))
        assertEquals(24f, p.getNamedFloat(a, "viewportWidth", 2, 0f))
        // alpha is absent from the XML, so the default 7 comes back even though index 2 holds a
        // value.
        assertEquals(7f, p.getNamedFloat(a, "alpha", 2, 7f))
        assertEquals("24.0", p.getString(a, 2))
    }

    @Test
    fun readsByNameWithoutTheme() {
        xml.nextTag()
        val p = AndroidVectorParser(xml)
        val a = p.obtainAttributes(res, null, xml, intArrayOf(attr.fillColor))
        assertEquals(-1, p.getNamedInt(a, "fillColor", 0, 5))
        // strokeColor is absent, so the default 5 comes back, while the present fillColor reads as
        // -1.
        assertEquals(5, p.getNamedInt(a, "strokeColor", 0, 5))
        assertEquals(-1, p.getNamedComplexColor(a, null, "fillColor", 0).colors.defaultColor)
        assertNull(p.getNamedComplexColor(a, null, "strokeColor", 0).colors)
    }

    @Test
    fun everyReadOrsConfigAndEqualityFollowsIt() {
        val a = theme.obtainStyledAttributes(xml, attrs, 0, 0)
        // Every read should OR the array's changing configurations into the starting config of 1.
        val cc = a.changingConfigurations or 1
        listOf<AndroidVectorParser.() -> Any?>(
            { obtainAttributes(res, theme, xml, attrs) }, { getString(a, 2) }, { getNamedFloat(a, "x", 2, 0f) },
            { getNamedInt(a, "x", 2, 0) }, { getNamedComplexColor(a, theme, "x", 0) },
        ).forEach { assertEquals(cc, AndroidVectorParser(xml).apply { config = 1; it(this) }.config) }
        val p = AndroidVectorParser(xml)
        assertEquals(AndroidVectorParser(xml), p)
        assertEquals(AndroidVectorParser(xml).hashCode(), p.hashCode())
        assertNotEquals(AndroidVectorParser(res.getXml(android.R.drawable.ic_info)), p)
        // addConfig alters config, and the inequality shows config is part of equals.
        p.addConfig(4)
        assertNotEquals(AndroidVectorParser(xml), p)
    }
}
