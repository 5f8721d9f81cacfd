/*
 * Wraps an XML pull parser and accumulates a bitmask of the configuration changes that can affect
 * the attributes read through it. Each getter delegates the actual lookup to AttributeReader or
 * the TypedArray. It then ORs that TypedArray's changingConfigurations into config, so config ends
 * up as the union over every array touched. Equality and hashing compare both the parser and the
 * current config.
 */
package app.vector

import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser
import resources.AttributeReader
import resources.ComplexColor

internal class AndroidVectorParser(
    xmlParser: XmlResourceParser,
) {
    val xmlParser: XmlPullParser = xmlParser

    /**
     * Starts at 0 and only gains bits; for example, reading arrays whose masks are 0x1 and then
     * 0x4 leaves 0x5.
     */
    var config: Int = 0

    internal fun obtainAttributes(
        res: Resources,
        theme: Resources.Theme?,
        attrs: AttributeSet,
        attrsArray: IntArray,
    ): TypedArray {
        val result: TypedArray =
            AttributeReader.obtainAttributes(res, theme, attrs, attrsArray)
        // The mask is recorded as soon as the array is obtained, so its bits count even if no
        // getter is later called on it.
        addConfig(result.changingConfigurations)
        return result
    }

    internal fun getString(
        typedArray: TypedArray,
        index: Int,
    ): String? =
        typedArray.getString(index).apply { addConfig(typedArray.changingConfigurations) }

    internal fun getNamedFloat(
        typedArray: TypedArray,
        name: String,
        index: Int,
        defaultValue: Float,
    ): Float =
        AttributeReader.readFloat(typedArray, xmlParser, name, index, defaultValue).apply {
            addConfig(
                typedArray.changingConfigurations,
            )
        }

    internal fun getNamedInt(
        typedArray: TypedArray,
        name: String,
        index: Int,
        defaultValue: Int,
    ): Int =
        AttributeReader.readInt(typedArray, xmlParser, name, index, defaultValue).apply {
            addConfig(
                typedArray.changingConfigurations,
            )
        }

    internal fun getNamedComplexColor(
        typedArray: TypedArray,
        theme: Resources.Theme?,
        name: String,
        index: Int,
    ): ComplexColor =
        AttributeReader.readComplexColor(typedArray, xmlParser, theme, name, index).apply {
            addConfig(
                typedArray.changingConfigurations,
            )
        }

    /**
     * Because this is a bitwise OR, repeated or reordered calls give the same result.
     */
    internal fun addConfig(newConfig: Int) {
        config = config or newConfig
    }

    public override fun toString(): String =
        "AndroidVectorParser(xmlParser=${xmlParser}, config=${config})"

    public override fun hashCode(): Int {
        var result = xmlParser.hashCode()
        result = (31 * result) + config
        return result
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false
        other as AndroidVectorParser
        return xmlParser == other.xmlParser &&
            config == other.config
    }
}
