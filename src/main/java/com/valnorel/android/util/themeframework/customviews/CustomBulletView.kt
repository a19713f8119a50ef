/*
 * Builds a row that shows a bullet mark beside a text, both read from custom XML attributes, and
 * colours its background through ColorResources2. The two-argument constructor first runs
 * initFromAttributes, which inflates bullet_view_layout into this view and fills its two
 * TextViews. It then runs configureTheme, which resolves the background resource and applies its
 * color and tint. With null attrs neither step does anything.
 */
package com.valnorel.android.util.themeframework.customviews

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.valnorel.android.zoiperbeta.app.R
import valnorel.BulletViewStyleable
import valnorel.ColorResources2
import valnorel.DrawableUtils

class CustomBulletView : LinearLayoutCompat {
    private var bulletType = 0
    private var bulletText: CharSequence = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(attrs)
        configureTheme(attrs)
    }

    fun configureTheme(attrs: AttributeSet?) {
        if (attrs == null) return

        var defStyleRes = 0
        // A style given on the element supplies its android:background as the fallback id. Without
        // a style the fallback is 0.
        if (attrs.styleAttribute > 0) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs.styleAttribute, intArrayOf(android.R.attr.background))
            defStyleRes = typedArray.getResourceId(0, 0)
            typedArray.recycle()
        }

        // An android:background set directly on the element takes priority over the style's value.
        val backgroundAttrId: Int = attrs.getAttributeResourceValue(
            "http://schemas.android.com/apk/res/android", "background", defStyleRes)

        val colorId: Int = ColorResources2.getInstance().getColor(backgroundAttrId)
        // A zero result from the lookup leaves the current background color untouched.
        if (colorId != 0) {
            setBackgroundColor(colorId)
        }

        DrawableUtils.tintDrawable(background, backgroundAttrId)
    }

    fun initFromAttributes(attrs: AttributeSet?) {
        if (attrs == null) return

        // Passing this as root attaches the inflated layout to this view and returns this, so the
        // lookups below search its children.
        val rootView = View.inflate(getContext(), R.layout.bullet_view_layout, this)

        val typedArray: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            BulletViewStyleable.CustomBulletView,
            0, 0
        )
        // Index 0 is the bullet type and index 1 the text. A missing attribute keeps the field's
        // current value.
        bulletType = typedArray.getInteger(0, bulletType)
        bulletText = typedArray.getText(1) ?: bulletText
        typedArray.recycle()

        val bulletTextView: TextView = rootView.findViewById(R.id.bullet_view_layoit_bulllet_tv)
        val textTextView: TextView = rootView.findViewById(R.id.bullet_view_layoit_text_tv)

        // Type 1 maps to bullet_point_square and 2 to bullet_point_hyphen. Every other value,
        // including the default 0, maps to bullet_point_curcle.
        val bullet: CharSequence = when (bulletType) {
            1 -> context.getText(R.string.bullet_point_square)
            2 -> context.getText(R.string.bullet_point_hyphen)
            else -> context.getText(R.string.bullet_point_curcle)
        }

        bulletTextView.setText(bullet)
        textTextView.text = bulletText
    }
}
