// Stand-in for the BlurImageView library view (not served here): an ImageView that keeps its blur
// radius.
package com.jgabrielfreitas.core

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class BlurImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    var blurRadius = 0
        private set

    /**
     * Only stores the radius, while the library's view blurs its image with it.
     */
    fun setBlur(radius: Int) {
        blurRadius = radius
    }
}
