/*
 * Cycles an ImageView through a fixed list of icons on each click and reports the new index, with
 * the view's id, to the listener. While disabled is set, clicks do nothing.
 */
package com.teltetec.mobapp.ui

import android.view.View
import android.widget.ImageView

class ImageCycler(
    private val iconIds: Array<Int>,
    var view: ImageView,
    var listener: ValuePairListener
) {
    var currentIndex = 0
    var disabled = false

    val selectedIndex: Int
        get() = currentIndex

    init {
        view.setOnClickListener { v: View? ->
            if (!disabled) {
                var newIndex = currentIndex + 1
                // With three icons, index 2 wraps back to 0.
                if (newIndex > iconIds.size - 1) newIndex = 0
                showIcon(newIndex)
                listener.onValuesChanged(view.id, currentIndex)
            }
        }
    }

    fun showIcon(index: Int) {
        view.setImageResource(iconIds[index])
        currentIndex = index
    }
}
