/*
 * Pairs a decimal input field with an integer amount field and a two-state label image, and writes
 * into an optional total view either the input divided by the amount (index 0) or multiplied by it
 * (other index), each rounded to one decimal. The ImageCycler is built with this object as its
 * listener, and onValuesChanged reacts only to the label image's id: it swaps the input hint,
 * refreshes the total text and, once eventOnStateChange has set an event type, posts an event
 * carrying currentValue. lock and unlock set the cycler's disabled flag, which blanks the total
 * text.
 */
package com.teltetec.mobapp.ui

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R

/**
 * Show a single number entered by user and
 * a rounded total = entered number multiplied by selected quantity.
 */
open class DoubleValueSingleTotalInput(
    open val activity: BaseActivity2,
    var input: EditText?,
    open val amountEditText: EditText,
    val totalView: TextView?,
    val labelImage: ImageView,
    val firstLabelResId: Int,
    val secondLabelResId: Int,
    var zeroHintResId: Int,
    var hintResId: Int
) : ValuePairListener {
    /**
     * While null, label changes refresh the view but post no event.
     */
    private var eventType: EventType? = null

    /**
     * Optional view id reported in events instead of the label image id.
     */
    private var eventId: Int? = null
    /**
     * Built during construction from the two label resources; its currentIndex selects the mode
     * that refreshTotal, currentValue and getCount read.
     */
    val calculator = ImageCycler(
        arrayOf(firstLabelResId, secondLabelResId), labelImage, this
    )

    /**
     * With input 120 and amount 4, index 0 shows the average 30.0 and index 1 shows the total
     * 480.0; the total shows "?" when getTotalWeight is null.
     */
    open fun refreshTotal() {
        val current = parseInput()
        if (current != null && totalView != null) {
            var p = ""
            if (!calculator.disabled) {
                p = if (calculator.currentIndex == 0)
                    "${activity.getString(R.string.average_abbr)}: ${average}"
                else
                    "${activity.getString(R.string.label_total)} ${getTotalWeight()?.toString() ?: "?"}"
            }
            // When parseInput is null the text is "..." unless disabled, in which case it is
            // empty.
            totalView.text = p
        } else totalView?.text = if (!calculator.disabled) "..." else ""
    }

    override fun onValuesChanged(viewId: Int, value: Int) {
        if (viewId == labelImage.id) {
            applyHint(value)
            refreshTotal()
            if (eventType != null) {
                // eventId, when set, replaces the label image id as the reported view id.
                val notifiedId = eventId ?: labelImage.id
                // A null currentValue is sent as an empty string.
                activity.postEvent(
                    Event(
                        type = eventType!!,
                        data = currentValue ?: "",
                        source = InputSource.View,
                        viewId = notifiedId
                    )
                )
            }
        }
    }

    fun lock() {
        calculator.disabled = true
    }

    fun unlock() {
        calculator.disabled = false
    }

    fun <T : DoubleValueSingleTotalInput> eventOnStateChange(eventType: EventType): T {
        this.eventType = eventType
        // Returns this cast to the caller's type so the call can be chained onto construction.
        return this as T
    }

    fun <T : DoubleValueSingleTotalInput> eventOnStateChange(eventType: EventType, id: Int): T {
        this.eventType = eventType
        this.eventId = id
        return this as T
    }

    open fun getAmount(): Int {
        // Throws NumberFormatException on empty or non-integer text, so callers check the field
        // first.
        return amountEditText.text.toString().toInt()
    }

    open val average: Double
        get() {
            val n = parseInput()
            // A zero amount yields 0.0 instead of dividing by zero.
            return if (n != null && !BaseActivity2.isEmpty(amountEditText) && getAmount() != 0)
                UiUtils.roundToDecimals(n / getAmount(), 1) else 0.0
        }

    fun getCount(): Int {
        return calculator.currentIndex
    }

    open fun getTotalWeight(): Double? {
        val n = parseInput()
        // Null when either field is empty; a zero amount gives 0.0 here, unlike the division case.
        return if (n != null && !BaseActivity2.isEmpty(amountEditText)) UiUtils.roundToDecimals(n * getAmount(), 1) else null
    }

    /**
     * Parse input.
     *
     * @return Entered value
     */
    fun parseInput(): Double? {
        var n: Double? = null
        if (!BaseActivity2.isEmpty(input)) {
            n = if (input?.text.toString() == ".")
                0.0
            else
                input?.text.toString().toDouble()
        }
        return n
    }

    val currentValue: Double?
        get() = if (calculator.currentIndex == 0) parseInput() else getTotalWeight()

    fun setCount(n: Int) {
        // Runs the same path as a label change, so the hint, total and event follow the new index.
        calculator.showIcon(n)
        onValuesChanged(labelImage.id, n)
        refreshTotal()
    }

    fun applyHint(value: Int) {
        // Index 0 gets zeroHintResId; every other index gets hintResId.
        input?.setHint(if (value == 0) zeroHintResId else hintResId)
    }
}
