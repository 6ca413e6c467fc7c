/*
 * Drives an on-screen KeyboardView in place of the system soft keyboard for the EditText fields of
 * a FragmentActivity. Each key press reaches one shared action listener, which finds the window's
 * focused EditText, offers the code first to an optional KeyHandler and otherwise applies built-in
 * delete, hide, submit, focus or insert behaviour. Fields are wired up through bindEditText or
 * bindFormEditText, whose focus, click and touch listeners show or hide the keyboard view and keep
 * the system keyboard down. The companion holds the key codes, checks on stored settings and a
 * factory for a numeric keyboard whose handler swaps between two layouts.
 */
package com.teltetec.mobapp.ui

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.InputType
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnTouchListener
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.screen.model.FormScreenBinder

/**
 * Constructing one installs the key listener on the given view, loads layoutId into it and sets
 * the window's soft input mode to always hidden.
 */
open class CustomKeyboard(protected val activity: FragmentActivity, keyboardView: KeyboardView, layoutId: Int,
                          keyHandler: KeyHandler?
) {
    var keyboardView: KeyboardView

    /**
     * Consulted before the built-in key handling; when null, every key goes straight to the
     * defaults in onKey.
     */
    private var keyHandler: KeyHandler? = null

    /**
     * Resource id of the layout now loaded; the numeric handler reads it to decide which layout to
     * switch to.
     */
    var layoutId: Int = 0
        private set

    /**
     * Only onKey acts; the other callbacks are required by the interface and do nothing.
     */
    private val keyListener: KeyboardView.OnKeyboardActionListener = object : KeyboardView.OnKeyboardActionListener {
        override fun swipeUp() {
        }

        override fun swipeRight() {
        }

        override fun swipeLeft() {
        }

        override fun swipeDown() {
        }

        override fun onRelease(primaryCode: Int) {
        }

        override fun onPress(primaryCode: Int) {
        }

        // Work on the EditText that is in focus.
        override fun onKey(primaryCode: Int, keyCodes: IntArray) {
            val window = activity.window
            val focusCurrent = window.currentFocus
            // Only a focused view whose runtime class is exactly EditText or AutoCompleteTextView
            // is edited; for subclasses or any other view the key does nothing.
            if (focusCurrent == null
                || focusCurrent.javaClass != EditText::class.java && focusCurrent.javaClass != AutoCompleteTextView::class.java
            ) {
                return
            }
            val edittext = focusCurrent as EditText
            val editable = edittext.text
            val start = edittext.selectionStart

            // A handler that returns true consumes the key; false lets the code fall through to
            // the defaults below.
            if (getKeyHandler(this@CustomKeyboard) != null) {
                val handler = getKeyHandler(this@CustomKeyboard)
                if (handler != null && handler.handleKey(primaryCode, edittext)) {
                    return
                }
            }

            // Removes the one character before the cursor; at position 0 nothing happens.
            if (primaryCode == KEY_DELETE) {
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start)
                }
            } else if (primaryCode == KEY_CANCEL) {
                hideKeyboard()
            } else if (primaryCode == KEY_ACTION_SUBMIT) {
                // Submit only reaches activities that extend BaseActivity2; elsewhere the key is
                // ignored.
                if (activity is BaseActivity2) {
                    activity.submitFromKeyboard()
                }
            }

            else if (primaryCode == KEY_SHOW_INPUT) {
                // Switches to the system keyboard: the custom view is hidden first, then the input
                // method is asked to show itself for this field.
                hideKeyboard()
                val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(edittext, 0)
            }
            else if (primaryCode == KEY_FOCUS_NEXT) {
                // Moves focus to the next enabled EditText, or requests focus on the same field
                // again when none is found.
                getNextEditText(this@CustomKeyboard, edittext).requestFocus()
            } else if (primaryCode == KEY_DONE || primaryCode == KEY_ACTION_RESERVED || primaryCode == KEY_ACTION_THREE) {
                // Action keys with no built-in behaviour are not inserted as text.
            } else {
                // Any other code is taken as a character code, so a key with code 65 inserts "A"
                // at the cursor.
                editable?.insert(start, primaryCode.toChar().toString())
            }
        }

        override fun onText(text: CharSequence) {
        }
    }

    init {
        this.keyboardView = keyboardView

        setLayout(layoutId)

        this.keyboardView.isPreviewEnabled = false
        this.keyboardView.setOnKeyboardActionListener(keyListener)

        // Hide the standard keyboard initially
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        this.keyHandler = keyHandler
    }

    /**
     * Looks the KeyboardView up by id; the non-null assertion throws if the activity's content has
     * no view with viewId.
     */
    constructor(host: FragmentActivity, viewId: Int, layoutId: Int,
                keyHandler: KeyHandler?
    ): this(host, host.findViewById<KeyboardView>(viewId)!!, layoutId, keyHandler)

    constructor(host: FragmentActivity, viewId: Int, layoutId: Int
    ): this(host, host.findViewById<KeyboardView>(viewId)!!, layoutId, null)

    /**
     * Returns true when it has fully handled the key, so that onKey skips its default behaviour.
     */
    fun interface KeyHandler {
        fun handleKey(key: Int, editText: EditText): Boolean
    }

    private fun logEvent(event: String?) {
    }

    private fun setKeyHandler(keyHandler: KeyHandler?) {
        this.keyHandler = keyHandler
    }

    // Looks to the right first, then downwards, for the next enabled EditText.
    private fun findNextEditText(editText: EditText): View {
        // The search starts to the right of the field; each candidate that is disabled or not an
        // EditText continues the search downward from that candidate, and the original field is
        // returned when the search runs out.
        var next: View? = editText.focusSearch(View.FOCUS_RIGHT)
        while (next != null) {
            if (next.isEnabled && next is EditText) {
                return next
            }
            next = next.focusSearch(View.FOCUS_DOWN)
        }
        return editText
    }

    fun setLayout(layoutId: Int) {
        this.layoutId = layoutId
        val keyboard = Keyboard(activity, layoutId)
        keyboardView.keyboard = keyboard
    }

    /**
     * Makes the custom view visible and, when a view is given, dismisses any system keyboard on
     * that view's window.
     */
    open fun showKeyboard(focusedView: View?) {
        keyboardView.visibility = View.VISIBLE
        keyboardView.isEnabled = true
        if (focusedView != null) {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }
    }

    fun hideKeyboard() {
        keyboardView.visibility = View.GONE
        keyboardView.isEnabled = false
    }

    val isKeyboardVisible: Boolean
        get() = keyboardView.visibility == View.VISIBLE

    /**
     * Null fields are ignored. Gaining focus shows the keyboard and losing it hides it; clicks
     * show it again, and touches go through handleTouchEvent so the system keyboard stays down.
     */
    fun bindEditText(editText: EditText?) {
        if (editText == null) {
            return
        }

        editText.onFocusChangeListener = object : FocusChangeDelegate(editText) {
            override fun onFocusStateChanged(view: View, focused: Boolean) {
                if (focused) {
                    showKeyboard(view)
                } else {
                    hideKeyboard()
                }
            }
        }

        val keyboard = this

        editText.setOnClickListener(OnClickListener { view: View -> handleClick(keyboard, view) })

        // The listener returns true, so the default touch handling does not run a second time
        // after handleTouchEvent.
        editText.setOnTouchListener(OnTouchListener { v: View, event: MotionEvent? ->
            handleTouch(
                keyboard,
                v,
                event
            )
        })

        // Disable suggestions
        editText.inputType = editText.inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

        editText.isLongClickable = false
    }

    /**
     * Like bindEditText, but focus gain also moves the cursor to the end, every focus change
     * reports the field's id and text to the form binder, and long-click is left as it was.
     */
    fun bindFormEditText(editText: EditText, baseFormModel: FormScreenBinder) {
        editText.onFocusChangeListener = object : FocusChangeDelegate(editText) {
            override fun onFocusStateChanged(view: View, focused: Boolean) {
                if (focused) {
                    showKeyboard(view)
                    // The smart cast lets setSelection place the cursor after the last character,
                    // for example at 5 for "12345".
                    view as EditText
                    view.setSelection(view.getText().length)
                } else {
                    hideKeyboard()
                }

                baseFormModel.onFieldChanged(editText.id, editText.text, focused)
            }
        }

        val keyboard = this
        editText.setOnClickListener(OnClickListener { view: View -> handleFormClick(keyboard, view) })

        editText.setOnTouchListener(OnTouchListener { v: View, event: MotionEvent? ->
            handleFormTouch(
                keyboard,
                v,
                event
            )
        })
        // Disable suggestions
        editText.inputType = editText.inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    private fun getKeyHandler(keyboard: CustomKeyboard): KeyHandler? {
        return keyboard.keyHandler
    }

    /**
     * Lets callers feed a code to the handler directly, bypassing onKey; the handler's return
     * value is discarded.
     */
    fun notifyKeyHandler(primaryCode: Int, editText: EditText) {
        if (keyHandler != null) {
            keyHandler!!.handleKey(primaryCode, editText)
        }
    }

    /**
     * The negative codes equal the framework Keyboard class's delete, done and cancel codes; the
     * 55000 range marks action keys.
     */
    companion object KeyboardFactory {
        const val KEY_DELETE = -5
        const val KEY_DONE = -4
        const val KEY_CANCEL = -3
        const val KEY_ACTION_SUBMIT: Int = 55000
        const val KEY_ACTION_RESERVED: Int = 55001
        const val KEY_SHOW_INPUT: Int = 55002
        const val KEY_ACTION_THREE: Int = 55003
        const val KEY_FOCUS_NEXT: Int = 55004

        @JvmStatic
        fun hasAnimalKeyboard(): Boolean {
            return hasStoredValues("animal_keyboard_")
        }

        @JvmStatic
        fun hasFeedconsLocationKeyboard(): Boolean {
            return hasStoredValues("feedcons_location_keyboard_")
        }

        @JvmStatic
        fun hasLocationKeyboard(): Boolean {
            return hasStoredValues("location_keyboard_")
        }

        fun hasSemenBatchData(): Boolean {
            return hasStoredValues("semenbatch_keyboard_")
        }

        /**
         * True when any of the settings prefix + "0" through prefix + "5" holds a non-empty
         * string; for example, a value stored only under "location_keyboard_3" is enough.
         */
        private fun hasStoredValues(prefix: String): Boolean {
            return !TextUtils.isEmpty(Settings2.getStringOrEmpty(prefix + "0")) ||
                !TextUtils.isEmpty(Settings2.getStringOrEmpty(prefix + "1")) ||
                !TextUtils.isEmpty(Settings2.getStringOrEmpty(prefix + "2")) ||
                !TextUtils.isEmpty(Settings2.getStringOrEmpty(prefix + "3")) ||
                !TextUtils.isEmpty(Settings2.getStringOrEmpty(prefix + "4")) ||
                !TextUtils.isEmpty(Settings2.getStringOrEmpty(prefix + "5"))
        }

        /**
         * On the numeric layouts, delete clears the whole field rather than one character, codes
         * 56000 to 56098 replace the text with the offset from 56000, and 56099 swaps layouts.
         * Every other code returns false and falls through to the defaults in onKey.
         */
        private fun handleNumericKey(keyboard: CustomKeyboard, key: Int, editText: EditText): Boolean {
            if (key == KEY_DELETE) {
                editText.setText(null)
                return true
            } else if (56000 <= key && key < 56099) {
                // Key 56012 writes "12" and puts the cursor after it.
                editText.setText((key - 56000).toString())
                editText.setSelection(editText.getText().length)
                return true
            } else if (key == 56099) {
                // The starting keyboard_single_numeric_5_24 layout switches to
                // keyboard_single_numeric_0_4__25_39, and that layout or any other switches back.
                if (keyboard.layoutId == R.xml.keyboard_single_numeric_5_24) {
                    keyboard.setLayout(R.xml.keyboard_single_numeric_0_4__25_39)
                } else {
                    keyboard.setLayout(R.xml.keyboard_single_numeric_5_24)
                }
                return true
            }
            return false
        }

        /**
         * Starts on keyboard_single_numeric_5_24; the handler lambda captures the new keyboard so
         * that handleNumericKey can change its layout.
         */
        fun createNumericKeyboard(host: FragmentActivity, viewId: Int): CustomKeyboard {
            val numericKeyboard = CustomKeyboard(
                host, viewId,
                R.xml.keyboard_single_numeric_5_24, null
            )
            assignKeyHandler(numericKeyboard) { key, editText ->  handleNumericKey(numericKeyboard, key, editText) }
            return numericKeyboard
        }

        private fun getNextEditText(keyboard: CustomKeyboard, editText: EditText): View {
            return keyboard.findNextEditText(editText)
        }

        private fun assignKeyHandler(keyboard: CustomKeyboard, keyHandler: KeyHandler?
        ) {
            keyboard.setKeyHandler(keyHandler)
        }

        private fun handleClick(keyboard: CustomKeyboard, view: View) {
            keyboard.logEvent("onClick")
            keyboard.showKeyboard(view)
        }

        private fun handleTouch(keyboard: CustomKeyboard, v: View, event: MotionEvent?): Boolean {
            keyboard.logEvent("onTouch")
            keyboard.handleTouchEvent(v, event)
            return true
        }

        private fun handleFormTouch(keyboard: CustomKeyboard, v: View, event: MotionEvent?): Boolean {
            keyboard.logEvent("onTouch")
            keyboard.handleTouchEvent(v, event)
            return true
        }

        private fun handleFormClick(keyboard: CustomKeyboard, view: View) {
            keyboard.logEvent("onClick")
            keyboard.showKeyboard(view)
        }
    }

    /**
     * Lets the EditText run its own touch handling, such as placing the cursor, while its input
     * type is TYPE_NULL, so the system keyboard is not raised.
     */
    fun handleTouchEvent(v: View, event: MotionEvent?) {
        val editText = v as EditText
        val inputType = editText.inputType  // backup the input type
        editText.inputType = InputType.TYPE_NULL // disable soft input
        editText.onTouchEvent(event)         // call native handler
        editText.inputType = inputType // restore input type
    }
}
