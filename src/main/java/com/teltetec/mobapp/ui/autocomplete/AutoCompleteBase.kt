/*
 * Binds an AutoCompleteTextView to SQL-backed suggestions and turns choices into Events posted to
 * the activity. Subclasses supply the query, the row binder and how a row becomes an Item. This
 * base runs the query inside the adapter's filter, sizes the drop-down to the space above the
 * keyboard and, with auto-search on, commits the first result whenever the list changes. The
 * builder-style calls change listeners that init has already wired, and a Boolean view tag lets
 * setTextSilently change the text without those listeners reacting.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.app.AlertDialog
import android.content.DialogInterface
import android.database.Cursor
import android.database.DataSetObserver
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.SimpleCursorAdapter
import android.widget.TextView

import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import com.datadog.android.log.Logger

import kotlin.math.roundToInt

abstract class AutoCompleteBase(
    activity: BaseActivity2,
    val viewId: Int,
    val queryColumns: Array<String>,
    val textFields: IntArray,
    layoutResId: Int,
    val anchorView: View? = null) {

    val _activity = activity
    private val _logger: Logger by lazy { TelteTecApplication.instance.createLogger("AutoComplete") }
    /**
     * Off by default. When on, each adapter data change commits the first row, and clearing the
     * field posts the default event.
     */
    private var _autoSearchEnabled: Boolean = false
    /**
     * One-shot: the next filter pass yields no cursor and resets this.
     */
    private var _skipFilter: Boolean = false
    private val _adapter: CursorAutoCompleteAdapter
    private var _ignoreEventsFlag: Boolean = false
    /**
     * Invisible row added to the content view only so its laid-out height can be used as the row
     * height when sizing the drop-down.
     */
    private var _placeholder: View = activity.layoutInflater.inflate(android.R.layout.simple_list_item_1, null)
    /**
     * Placeholder height, re-read until it becomes positive.
     */
    private var _rootHeight: Int = -1
    private var _filterEnabled: Boolean = true
    private var _keyboardHeight: Int = 0
    /**
     * Where calculateKeyboardHeight looks for an in-layout keyboard; defaults to the content view.
     */
    private var _containerId: Int = ViewIds.content
    private var _focusAfterSelect: Boolean = false

    /**
     * When true, the long-click dialog writes the chosen text into the field silently; false here,
     * and subclasses may override it.
     */
    protected open var isFocusAfterSelect: Boolean
        get() { return _focusAfterSelect }
        set(value: Boolean) { _focusAfterSelect = value }

    protected val adapter: CursorAutoCompleteAdapter
        get() { return _adapter }

    abstract fun onCreateSearchEvent(view: View, position: Int, id: Long)
    abstract fun onCreateConverter(): AutoCompleteBinder
    abstract var onEventType: EventType
    /**
     * Posted when no row matches or the field is cleared.
     */
    protected open fun onDefaultEventType() : EventType {
        return EventType.nothingFound
    }
    abstract fun onQueryText(constraint: CharSequence): SqlQuery
    /**
     * A null result makes cursorToItem fall back to an UNKNOWN item holding the typed text.
     */
    protected open fun onCreateItem(cursor: Cursor): Item? {
        return Item(ItemType.UNKNOWN)
    }

    protected open fun onEventType(item: Item) : EventType { return onEventType }
    open fun onTextCommitted(item: Item, text: String) {}

    fun skipNextFilter() {
        _skipFilter = true
    }

    /**
     * True only for a Boolean true tag; a missing tag or any other value counts as false.
     */
    private val _ignoreEvents : Boolean
        get() { if (_textView.getTag(ViewIds.tagIgnoreEvents) is Boolean) {
            if (_textView.getTag(ViewIds.tagIgnoreEvents) as Boolean) {
                return true
            }
        }
        return false
    }

    protected val _textView: AutoCompleteTextView

    enum class ItemType {
        UNKNOWN, sow, boar, gilt, location, illness, prescription, deathReason, deathType,
        inseminator, semenBatch, serviceType, useCode, pigQualityType, feedName, colorimeter, businessName
    }

    class Item(val itemType: ItemType, val data: Any = "")

    fun enableAutoSearch() : AutoCompleteBase {
        _autoSearchEnabled = true;
        return this
    }

    /**
     * Replaces the click listener set in init, so clicks no longer call onCreateSearchEvent unless
     * the new listener does.
     */
    fun setItemClickListener(itemClickListener: AdapterView.OnItemClickListener) : AutoCompleteBase {
        _textView.setOnItemClickListener(itemClickListener)
        return this
    }

    fun setContainerId(containerId: Int) : AutoCompleteBase {
        _containerId = containerId
        return this
    }

    /**
     * Uses the first visible direct child of the container whose resource entry name contains
     * KeyboardView; without one, it returns the height measured by the layout listener in init.
     */
    private fun calculateKeyboardHeight() : Int {
        val root = _activity.findViewById<ViewGroup>(_containerId)
        val children = (0 until root!!.childCount).map { root.getChildAt(it) }
        val keyboardViews = children.filter { it != null && it.id > 0 }
            .filter { _activity.resources.getResourceEntryName(it.id).contains("KeyboardView") }
            .filter { it.visibility == View.VISIBLE }

        for(k in keyboardViews) {
            Log.d("keyboard height calc", _activity.resources.getResourceEntryName(k.id).toString() + " - " + k.height)
            return k.height
        }

        return _keyboardHeight
    }

    /**
     * Returns 0 when there are no rows.
     */
    private fun computeDropDownHeight(textView : EditText, count: Int) : Int {
        if (count < 1) {
            return 0;
        }
        if(_rootHeight <= 0) {
            _rootHeight = _placeholder.height
        }
        var location = IntArray(2)
        textView.getLocationOnScreen(location)

        var y = location[1]
        val height = _activity.findViewById<View>(ViewIds.content)!!.height
        var params = textView.layoutParams as ViewGroup.MarginLayoutParams

        // Space between the input and the keyboard. For example, content 1600, keyboard 600, y
        // 300, topMargin 20 and screen y 400 give 1600-600-300+20-400 = 320.
        val heightUnderInput = height - calculateKeyboardHeight() - textView.y.roundToInt() + params.topMargin - y

        // With 100 px rows, 5 rows (500) exceed 320 and are capped at 320; 3 rows, or a
        // non-positive space, get WRAP_CONTENT.
        return if(count * _rootHeight > heightUnderInput && heightUnderInput > 0) heightUnderInput else  ViewGroup.LayoutParams.WRAP_CONTENT
    }

    init {
        // Logs the missing view with the orientation and finishes the activity before construction
        // aborts.
        _textView = try {
            findAutoCompleteView(viewId)
        } catch (e: Exception) {
            _logger.e("AutoCompleteTextView not found for viewId: $viewId. activity.isPortrait: ${_activity.isPortrait}", e)
            _activity.finish()
            // the view is required, so this fails with a NullPointerException
            null as AutoCompleteTextView
        }
        _adapter = CursorAutoCompleteAdapter(activity, layoutResId, null, queryColumns, textFields,
            0
        )
        // Called for each filter pass, starting from the first typed character because of
        // setThreshold(1). Filter runs it off the UI thread, so view changes are posted. The
        // returned cursor becomes the list, and null empties it.
        _adapter.setFilterQueryProvider { c: CharSequence? ->
            if (_skipFilter) {
                _skipFilter = false
                null
            }
            else {
                if (c != null) {
                    val q = onQueryText(c)
                    // Counts rows by wrapping the subclass query, so the drop-down height is known
                    // before the rows load.
                    val count = TelteTecApplication.database.rawQuery(
                        "select count() from (${q.sql})",
                        q.args
                    )
                    count.moveToFirst()
                    val lines = count.getInt(0)
                    count.close()
                    _textView.post {
                        _textView.setDropDownHeight(computeDropDownHeight(_textView, lines))
                    }

                    val full = TelteTecApplication.database.rawQuery(q.sql, q.args)
                    // Only after disableFilter: if the single row has a column equal to the typed
                    // text, the drop-down collapses to zero height while the row stays in the
                    // cursor.
                    if(lines == 1 && _filterEnabled == false) {
                        // hide the drop down when the only row already matches the typed text
                        full.moveToFirst()
                        for((index, _) in full.columnNames.withIndex()) {
                            if(full.getString(index) == this._textView.text.toString()) {
                                // Steps back before the first row so the cursor is returned
                                // unpositioned.
                                full.moveToPrevious()
                                this._textView.post { this._textView.setDropDownHeight(0) }
                                break
                            }
                        }
                    }
                    full
                } else null
            }
        }

        _adapter.setViewBinder(onCreateConverter())
        _textView.setAdapter(_adapter)

        _placeholder.visibility = View.INVISIBLE
        val content = _activity.findViewById<ViewGroup>(ViewIds.content)
        content!!.addView(_placeholder, 0)

        // initialize listeners
        _textView.setOnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->

            onCreateSearchEvent(view, position, id)

            // move the cursor to the end of the word
            _textView.setSelection(_textView.text.length)

        }
        _textView.setThreshold(1)

        val activityRootView = _activity.findViewById<View>(ViewIds.content)
        if (activityRootView != null) {
            val window = activity.window
            activityRootView.viewTreeObserver.addOnGlobalLayoutListener {
                // Root height minus the bottom of the visible frame, e.g. 2000 - 1200 = 800 with a
                // keyboard open, and near 0 without one.
                val heightDiff: Int = activityRootView.rootView.height - window.decorView.let {
                    val r = Rect()
                    it.getWindowVisibleDisplayFrame(r)

                    r.bottom }
                _keyboardHeight = heightDiff
            }
        }

        // Each new result set commits its first row through cursorToItem and onTextCommitted.
        this._adapter.registerDataSetObserver(object : DataSetObserver() {
                override fun onChanged() {
                    if(_autoSearchEnabled && !_ignoreEvents) {
                        val firstItem = this@AutoCompleteBase._textView.adapter.getItem(0)
                        if(firstItem != null) {
                            firstItem as Cursor
                            onTextCommitted(this@AutoCompleteBase.cursorToItem(firstItem), this@AutoCompleteBase._textView.text.toString())
                        }
                    }
                }
            })

        this._textView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!_ignoreEvents && _autoSearchEnabled) {
                    // Only a cleared field is handled here: it posts the default event and commits
                    // an UNKNOWN item, while other text waits for the adapter observer.
                    if(s.toString().length == 0) {
                        _activity.postEvent(
                            Event(
                                onDefaultEventType(),
                                s.toString(),
                                InputSource.Keyboard,
                                viewId
                            )
                        )
                        onTextCommitted(Item(ItemType.UNKNOWN, s.toString()), s.toString())
                    }
                }
            }
        })
    }

    /**
     * Lists the rows containing the current text in a dialog. A choice posts onCreateSearchEvent
     * and refocuses the field, the cursor is closed on dismiss, and returning true consumes the
     * long click.
     */
    fun enableLongClickDialog() : AutoCompleteBase {
        _textView.setOnLongClickListener {
            val builder = AlertDialog.Builder(_activity)
            val adapter = SimpleCursorAdapter(
                _activity,
                Layout.autocomplete_list_line,
                TelteTecApplication.database.runQuery(this.onQueryText("%${_textView.text}%")),
                queryColumns,
                textFields
            )

            adapter.setViewBinder(this.onCreateConverter())
            // Reuses the drop-down's string converter so both lists turn rows into text the same
            // way.
            adapter.setCursorToStringConverter(_adapter.getCursorToStringConverter())

            builder.setTitle(_textView.hint)
                .setAdapter(
                    adapter
                ) { dialog: DialogInterface, which: Int ->
                    val view = adapter.getView(which, null, null)
                    this.onCreateSearchEvent(view, which, adapter.getItemId(which))
                    _textView.requestFocus()

                    if(isFocusAfterSelect) {
                        this.setTextSilently(adapter.getView(which, null, null).findViewById<TextView>(android.R.id.text1)!!.text.toString())
                        this._textView.setSelection(this._textView.text.length)
                    }
                }.setOnDismissListener { adapter.cursor?.close() }.create().show()
            true
        }
        return this
    }

    fun disableFilter() : AutoCompleteBase {
        _filterEnabled = false
        return this
    }

    /**
     * Always posts one Event. With a row, the type and data come from the subclass item and the id
     * from column 0; otherwise it uses the default type, the typed text and id 0.
     */
    private fun cursorToItem(cursor: Cursor): Item {
        var item: Item? = null
        var eventType = onDefaultEventType()
        var id: Long = 0
        val query = _textView.text.toString()
        var eventData: Any = query

        if(cursor.moveToFirst()) {
            item = onCreateItem(cursor)
            id  = cursor.getLong(0)
            if(item != null) {
                eventType = onEventType(item)
                eventData = item.data
            }
        }

        _activity.postEvent(
            Event(
                type = eventType,
                data = eventData,
                source = InputSource.Keyboard,
                viewId = viewId,
                dataDbId = id
            )
        )

        // The fallback is never null, so !! cannot fail.
        return arrayOf(item, Item(ItemType.UNKNOWN, query))
            .firstOrNull { it != null }!!
    }

    /**
     * The tag silences this class's listeners and false suppresses filtering, so setting the text
     * triggers neither.
     */
    private fun setTextSilently(text: String) {
        _textView.setTag(ViewIds.tagIgnoreEvents, true)
        _textView.setText(text, false)
        _textView.setTag(ViewIds.tagIgnoreEvents, false)
    }

    /**
     * Accepts the AutoCompleteTextView itself, or a ViewGroup whose first direct
     * AutoCompleteTextView child is used; anything else throws, which init handles.
     */
    private fun findAutoCompleteView(id: Int): AutoCompleteTextView {

        val view = _activity.findViewById<View?>(id)

        if(view !is AutoCompleteTextView && view is ViewGroup) {
            val root = view
            val children = (0 until root.childCount).map { root.getChildAt(it) }
            val filter = children.filterIsInstance<AutoCompleteTextView>()
            for (v in filter) {
                return v
            }
        }

        return _activity.findViewById<AutoCompleteTextView>(id)!!
    }
}
