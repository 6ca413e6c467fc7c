/*
 * Collects user-facing messages of four severities, plus optional spinner choices and text inputs,
 * and turns them into an AlertDialog. Callers chain the add and set methods, which return the same
 * instance, and then call showDialog or one of its wrappers. showDialog sorts the messages by
 * severity, builds one row per message, option and input inside a scrolling vertical layout, and
 * wires the buttons. An Error message gives a non-cancelable dialog with a single cancel button.
 * Otherwise the positive button runs each message's listener, then the confirm callback, then each
 * input's onConfirm. Extras, flags and resultFlag carry side data for whoever reads the result.
 */
package com.teltetec.mobapp.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import com.teltetec.mobapp.R
import java.lang.reflect.Field

class Warnings() {
   /**
    * Kept in insertion order until showDialog runs; sortMessages then replaces this reference with
    * a new list rather than reordering it in place.
    */
   private var messages: MutableList<Message> = mutableListOf()

   /**
    * Typed as Any so options with different item types fit in one list; showDialog casts each one
    * back to Option<*>.
    */
   private val options = ArrayList<Any>()
   /**
    * Not carried over by the copy constructor or mergeFrom, and not emptied by clear.
    */
   private val inputs = ArrayList<Input>()


   /**
    * Zero picks a default title from the messages, a negative value shows no title, and a positive
    * value is a string resource formatted with titleArgs.
    */
   var titleRes: Int = 0
   private var titleArgs = arrayOf("")
   /**
    * A value of zero or below makes showDialog fall back to the enter_anyway label.
    */
   var positiveRes = 0
      private set
   /**
    * The neutral button only appears when both this and neutralListener are set.
    */
   var neutralRes = 0
      private set
   var neutralListener: NeutralAction? = null
      private set
   private var hideNegative = false
   var resultFlag: Enum<*>? = null
   /**
    * A plain list, so the same flag can appear more than once; mergeFrom appends to it.
    */
   private var flags: MutableList<Enum<*>> = mutableListOf()

   var extras: MutableMap<String, Any> = mutableMapOf()
      private set

   /**
    * Throws IndexOutOfBoundsException when there are no messages; after showDialog has sorted
    * them, it is a message of the highest severity present.
    */
   val firstMessage: Message
      get() = messages[0]

   private val flagList: List<Enum<*>>
      get() = flags


   constructor(message: Message) : this() {
      addMessageObject(message)
   }

   /**
    * Copy constructor. Attention this is not a deep copy!
    */
   constructor(fromWarnings: Warnings) : this() {
      // The lists and the extras map are shared, not copied, so adding to one instance also
      // changes the other until sortMessages gives this one a new list; options, inputs and
      // hideNegative start empty or false.
      messages = fromWarnings.messages
      titleRes = fromWarnings.titleRes
      titleArgs = fromWarnings.titleArgs
      positiveRes = fromWarnings.positiveRes
      neutralRes = fromWarnings.neutralRes
      neutralListener = fromWarnings.neutralListener
      resultFlag = fromWarnings.resultFlag
      flags = fromWarnings.flags
      extras = fromWarnings.extras
   }

   /**
    * Walks the severity values from the highest ordinal down to zero, so with four values it
    * collects ordinal 3, then 2, 1 and 0; within a group the order of adding is kept, and only
    * messages whose severity equals one of the values end up in the new list.
    */
   private fun sortMessages() {
      val sortedMessages: MutableList<Message> = mutableListOf()
      var severity = Message.Severity.values().size - 1
      while (severity >= 0) {
         sortedMessages.addAll(messagesWithSeverity(Message.Severity.values()[severity]))
         severity--
      }
      messages = sortedMessages
   }


   /**
    * The EditText is tagged with idTag so that the positive button in showDialog can find it again
    * with findViewWithTag and hand its text to onConfirm.
    */
   private fun createInputView(activity: Activity, input: Input): View {
      val view = activity.layoutInflater.inflate(R.layout.form_edit, null)
      val editText = view.findViewById<EditText>(R.id.formEditText)!!
      view.findViewById<View>(R.id.formEditLabelImageView)!!.visibility = View.INVISIBLE
      view.findViewById<View>(R.id.formEditDescriptionText)!!.visibility = View.GONE
      editText.hint = input.hint
      editText.setText(input.defaultValue)
      editText.tag = input.idTag
      return view
   }

   /**
    * Info and Warning text stays white, Critical is yellow and Error is red; each severity also
    * picks its own icon.
    */
   private fun createMessageView(message: Message, activity: Activity, pos: Int, withNumbering: Boolean): View {
      val view = activity.layoutInflater.inflate(R.layout.warning_line, null)
      var icon: Int = R.drawable.v_info_32
      var textColor = Color.WHITE
      when (message.severity) {
         Message.Severity.Info -> {
            icon = R.drawable.v_info_32
         }

         Message.Severity.Warning -> icon = R.drawable.v_warning_32
         Message.Severity.Critical -> {
            icon = R.drawable.v_warning_critical_32
            textColor = Color.YELLOW
         }

         Message.Severity.Error -> {
            icon = R.drawable.v_error_32
            textColor = Color.RED
         }

         else -> {}
      }
      view.findViewById<ImageView>(R.id.wargningIcon)!!.setImageResource(icon)
      view.findViewById<TextView>(R.id.textContent)!!.setTextColor(textColor)
      view.findViewById<TextView>(R.id.textContent)!!.text = message.buildText(activity)
      val bv: View = view.findViewById(R.id.textOrder)!!
      // The number is shown as, for example, "3." only when the dialog lists more than one
      // message; otherwise the slot stays invisible but still takes its space.
      if (withNumbering) {
         (bv as TextView).text = "$pos."
      } else {
         bv.visibility = View.INVISIBLE
      }
      // A View can have only one parent, so the message view must not already be attached
      // elsewhere. It is detached from an earlier parent first, so the same message can be shown again.
      if (message.view != null) {
         val warningLine: LinearLayout = view.findViewById(R.id.warningLine)!!
         (message.view?.parent as? ViewGroup)?.removeView(message.view)
         warningLine.addView(message.view)
      }
      return view
   }

   /**
    * Each item is turned into its label through toText, and the item at the chosen position is
    * passed back to onSelection, so labels and items share their indexes.
    */
   private fun <T> createOptionView(activity: Activity, index: Int, option: Option<T>): View {
      val view: View = activity.layoutInflater.inflate(R.layout.form_spinner, null)
      val spinner = view.findViewById<Spinner>(R.id.formSpinner)!!

      val stringItems: MutableList<String> = mutableListOf()
      for (item in option.items) {
         stringItems.add(option.toText(item))
      }

      val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, stringItems)
      view.findViewById<View>(R.id.formSpinnerLabelImageView)!!.visibility = View.INVISIBLE
      adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
      // The listener is set before the adapter and the initial selection, so onSelection can also
      // be called for the default item once the spinner is laid out.
      spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
         override fun onNothingSelected(parent: AdapterView<*>?) {}
         override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            option.onSelection(option.items[position])
         }
      }
      spinner.tag = index
      spinner.adapter = adapter
      // Only on Android 9 (API 28) is the dropdown height limited.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
         limitSpinnerHeight(spinner, activity)
      }
      spinner.setSelection(option.items.indexOf(option.defaultValue))
      return view
   }

   private fun messagesWithSeverity(severity: Message.Severity): MutableList<Message> {
      val filtered: MutableList<Message> = mutableListOf()
      for (message in messages) {
         if (message.severity == severity) {
            filtered.add(message)
         }
      }
      return filtered
   }

   /**
    * Asks isOneOf of each message's severity with the given values and returns at the first true
    * answer; with no messages it returns false.
    */
   private fun hasSeverity(vararg severities: Message.Severity): Boolean {
      if (messages.isEmpty()) {
         return false
      }
      for (item in messages.indices) {
         if (messages[item].severity.isOneOf(*severities)) {
            return true
         }
      }
      return false
   }

   /**
    * Limits the height of the spinner's dropdown popup; only applied on Android Pie.
    */
   @SuppressLint("DiscouragedPrivateApi")
   private fun limitSpinnerHeight(spinner: Spinner, activity: Activity) {
      // Reads the spinner's private mPopup field by reflection; the cast assumes the spinner is in
      // dropdown mode, where that field holds a ListPopupWindow.
      val f: Field = Spinner::class.java.getDeclaredField("mPopup")
      f.isAccessible = true
      val popupWindow = f.get(spinner) as ListPopupWindow
      val typedValue = TypedValue()
      // We show up to 4 items in dropdown without scrolling
      val rows: Int = if (spinner.adapter.count < 4) spinner.adapter.count else 4
      activity.theme.resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true)
      // The height is the row count times the theme's preferred list item height in pixels; 2
      // items give 2 rows, while 7 items give 4 rows and the rest scroll.
      popupWindow.height = rows * TypedValue.complexToDimensionPixelSize(
         typedValue.data, activity.resources.displayMetrics
      )
   }

   fun <T> addOption(option: Option<T>): Warnings {
      options.add(option)
      return this
   }

   /**
    * Only messages count toward emptiness, so options or inputs alone do not open a dialog; if it
    * is shown, onIgnore runs when the positive button is pressed.
    */
   fun showOrIgnore(activity: Activity, onIgnore: () -> Unit) {
      if (this.isEmpty) {
         onIgnore()
      } else {
         showDialogOrIgnore(activity, onIgnore)
      }
   }

   fun putExtra(key: String, value: Any): Warnings {
      extras[key] = value
      return this
   }

   fun setHideNegative(hide: Boolean): Warnings {
      hideNegative = hide
      return this
   }

   fun addWarning(i: Int): Warnings {
      return addMessage(Message.Severity.Warning, i)
   }

   fun getMessageCount(): Int {
      return messages.size
   }

   /**
    * The view is placed in the message row and is passed to the listener when the positive button
    * is pressed.
    */
   fun addWarningWithCallback(i: Int, view: View?, listener: Message.ActionListener?) : Warnings {
      messages.add(Message.createWithView(Message.Severity.Warning, i, view, listener))
      return this
   }
   fun addWarningWithArg(i: Int, o: Any?) : Warnings {
      messages.add(Message.createWithArgs(Message.Severity.Warning, i, o))
      return this
   }

   fun addWarningWithArgs(i: Int, o: Any?, o2: Any?) : Warnings {
      return addMessageWithArgs(Message.Severity.Warning, i, o, o2)
   }

   fun addWarningWith3Args(i: Int, o: Any?, o2: Any?, o3: Any?) : Warnings {
      return addMessageWith3Args(Message.Severity.Warning, i, o, o2, o3)
   }

   fun addWarningWith4Args(i: Int, o: Any?, o2: Any?, o3: Any?, o4: Any?) : Warnings {
      messages.add(Message.createWithArgs(Message.Severity.Warning, i, o, o2, o3, o4))
      return this
   }

   fun addWarningText(message: String) : Warnings {
      // Raw text is passed as the only argument to the string_value resource, so it goes through
      // the same formatting path as resource messages.
      return addMessageWithArg(Message.Severity.Warning, R.string.string_value, message)
   }

   val isEmpty: Boolean
      get() = messages.isEmpty()

   /**
    * Flags, resultFlag, options, inputs and hideNegative survive a clear; titleArgs becomes an
    * empty array.
    */
   fun clear() {
      messages.clear()
      extras.clear()
      titleRes = 0
      titleArgs = arrayOf()
      positiveRes = 0
      neutralRes = 0
      neutralListener = null
   }

   fun getExtraInt(key: String, defaultValue: Int): Int {
      var result = defaultValue
      // A missing key or a value of another type returns the default; for example, a stored "5"
      // string with a default of 0 gives 0.
      if (extras.containsKey(key) && extras[key] is Int) {
         result = extras[key] as Int
      }
      return result
   }

   fun getExtraOfClass(clazz: Class<*>): Any? {
      // Returns the first matching value in the map's iteration order, which for the default map
      // is the order in which keys were put.
      for (extra in extras.values) {
         if (clazz.isInstance(extra)) {
            return extra
         }
      }
      return null
   }

   fun <T> getExtraByKey(key: Enum<*>, type: Class<T>): T? {
      // The enum's name is the map key. The key must be present, since a missing value ends at the
      // !! check, and a value of another type makes cast throw ClassCastException.
      val result = key.name
      val castedResult = type.cast(extras[result])
      return if (extras[result]!!.javaClass.isInstance(castedResult)) {
         castedResult
      } else null
   }

   fun getExtra(key: String): Any? {
      return extras[key]
   }

   fun <T> getExtraTyped(key: String, type: Class<T>): T? {
      // A missing key gives null, while a value of another type makes cast throw
      // ClassCastException.
      val result = type.cast(extras[key])
      return if (extras[key]?.javaClass?.isInstance(result) == true) {
         result
      } else null
   }

   /**
    * Appends the other object's messages and flags and copies its extras over, so equal keys take
    * the other's values; the title, buttons, options and inputs are not taken.
    */
   fun mergeFrom(other: Warnings?): Warnings {
      if (other == null) {
         return this
      }
      messages.addAll(other.messages)
      extras.putAll(other.extras)
      flags.addAll(other.flags)
      return this
   }

   fun hasMessageCode(code: Int): Boolean {
      for (message in messages) {
         if (message.messageResId == code) {
            return true
         }
      }
      return false
   }

   fun addCritical(i: Int): Warnings {
      return addMessage(Message.Severity.Critical, i)
   }

   fun hasError(): Boolean {
      return hasSeverity(Message.Severity.Error)
   }

   fun addCriticalWithArg(i: Int, o: Any?) : Warnings {
      messages.add(Message.createWithArgs(Message.Severity.Critical, i, o))
      return this
   }

   fun hasFlag(flag: Enum<*>): Boolean {
      return flags.contains(flag)
   }

   fun addCriticalWithArgs(i: Int, o: Any?, o2: Any?) : Warnings {
      return addMessageWithArgs(Message.Severity.Critical, i, o, o2)
   }

   fun hasInfo(): Boolean {
      return hasSeverity(Message.Severity.Info)
   }

   fun addCriticalWith3Args(i: Int, o: Any?, o2: Any?, o3: Any?) : Warnings {
      return addMessageWith3Args(Message.Severity.Critical, i, o, o2, o3)
   }

   fun hasResultFlag() : Boolean {
      return resultFlag != null
   }

   fun addCriticalText(message: String) : Warnings {
      return addMessageWithArg(Message.Severity.Critical, R.string.string_value, message)
   }

   fun addError(i: Int): Warnings {
      return addMessage(Message.Severity.Error, i)
   }

   fun hasSeverityAtLeast(severity: Message.Severity): Boolean {
      if (messages.isEmpty()) {
         return false
      }
      for (index in messages.indices) {
         // Compares enum ordinals, so the answer depends on the declaration order of the severity
         // values: with a message at ordinal 2, asking for ordinal 1 or 2 gives true and ordinal 3
         // gives false.
         if (messages[index].severity!!.ordinal >= severity.ordinal) {
            return true
         }
      }
      return false
   }

   fun addErrorWithArg(i: Int, o: Any?) : Warnings {
      messages.add(Message.createWithArgs(Message.Severity.Error, i, o))
      return this
   }

   fun hasExtra(key: String): Boolean {
      return extras.containsKey(key)
   }

   fun addErrorWithArgs(i: Int, o: Any?, o2: Any?) : Warnings {
      return addMessageWithArgs(Message.Severity.Error, i, o, o2)
   }

   fun hasWarningOrWorse(): Boolean {
      return hasSeverity(Message.Severity.Warning, Message.Severity.Critical, Message.Severity.Error)
   }

   fun addErrorText(message: String) : Warnings {
      return addMessageWithArg(Message.Severity.Error, R.string.string_value, message)
   }

   /**
    * Unlike most mutators here it returns nothing, so it cannot be chained.
    */
   fun addFlag(flag: Enum<*>){
      flags.add(flag)
   }

   fun isResultFlag(flag: Enum<*>): Boolean {
      // Compares with ==, so only the same enum constant matches.
      return resultFlag != null && resultFlag == flag
   }

   fun addInfo(i: Int) : Warnings {
      return addMessage(Message.Severity.Info, i)
   }

   fun addInfoWithCallback(i: Int, view: View?, listener: Message.ActionListener?) : Warnings {
      messages.add(Message.createWithView(Message.Severity.Info, i, view, listener))
      return this
   }

   fun setPositiveRes(res: Int): Warnings {
      positiveRes = res
      return this
   }

   fun addInfoWithArg(i: Int, arg1: Any): Warnings {
      return addMessageWithArg(Message.Severity.Info, i, arg1)
   }

   fun setNeutralListener(listener: NeutralAction?): Warnings {
      neutralListener = listener
      return this
   }

   fun addInfoWithArgs(i: Int, o: Any?, o2: Any?) : Warnings {
      return addMessageWithArgs(Message.Severity.Info, i, o, o2)
   }

   fun setNeutralRes(res: Int): Warnings {
      neutralRes = res
      return this
   }

   fun addInfoWithLines(i: Int, o: Any?, messageLines: ArrayList<String>) : Warnings {
      // The extra lines are passed to the message factory along with the resource and its
      // argument; how they appear depends on Message.
      messages.add(Message.createWithLines(Message.Severity.Info, messageLines, i, o))
      return this
   }

   fun withTitle(i: Int): Warnings {
      // An empty argument array means the title resource is used without formatting arguments.
      return setTitleWithArgs(i, arrayOf())
   }

   /**
    *  Adds a message consisting of the given text alone.
    */
   fun addInfoText(message: String) : Warnings {
      return addMessageWithArg(Message.Severity.Info, R.string.string_value, message)
   }

   fun setTitleWithArgs(res: Int, titleArgs: Array<String>): Warnings {
      titleRes = res
      this.titleArgs = titleArgs
      return this
   }

   fun addInput(input: Input): Warnings {
      inputs.add(input)
      return this
   }

   fun addMessage(severity: Message.Severity, i: Int) : Warnings {
      messages.add(Message.create(severity, i))
      return this
   }

   fun showDefault(activity: Activity) : AlertDialog {
      // The positive button still runs message listeners and input callbacks; only the confirm
      // step does nothing.
      return showDialogOrIgnore(activity) {}
   }

   fun addMessageWithArg(severity: Message.Severity, i: Int, arg1: Any) : Warnings {
      messages.add(Message.createWithArgs(severity, i, arg1))
      return this
   }

   fun showDialog(activity: Activity, listener: ConfirmAction?): AlertDialog {
      // Sorting first makes the numbering and firstMessage follow severity rather than the order
      // of adding.
      sortMessages()
      // With titleRes 0, no error and three messages, the title is the warnings string; one
      // message gives warning, and any Error gives error.
      val title: String = if (titleRes >= 0) {
         if (titleRes == 0) {
            if (this.hasError()) activity.getString(R.string.error) else activity.getString(
               if (messages.size > 1) R.string.warnings else R.string.warning
            )
         } else {
            activity.getString(titleRes, *titleArgs)
         }
      } else {
         ""
      }

      val messageScroll = ScrollView(activity)
      val messageWindow = LinearLayout(activity)
      messageWindow.orientation = LinearLayout.VERTICAL

      val withNumbering = messages.size > 1
      var pos = 0
      for (message in messages) {
         messageWindow.addView(createMessageView(message, activity, ++pos, withNumbering))
      }
      // Option and input rows get a number argument, but it is hidden because numbering is off for
      // them.
      for (index in options.indices) {
         val option = options[index] as Option<*>
         messageWindow.addView(createMessageView(option.message, activity, messages.size + 1 + index, false))
         val optionView: View = createOptionView(activity, index, option)
         messageWindow.addView(optionView)
         // The cast works only after addView, which gives the view LinearLayout layout params
         // because it was inflated without a parent; moving these lines before addView would break
         // it.
         val layoutParams = optionView.layoutParams as LinearLayout.LayoutParams
         layoutParams.setMargins(0, 0, 0, 20)
         optionView.layoutParams = layoutParams
      }
      for (index in inputs.indices) {
         val input = inputs[index]
         messageWindow.addView(createMessageView(input.message, activity, messages.size + 1 + index, false))
         val inputView: View = createInputView(activity, input)
         messageWindow.addView(inputView)
         val layoutParams = inputView.layoutParams as LinearLayout.LayoutParams
         layoutParams.setMargins(0, 0, 0, 20)
         inputView.layoutParams = layoutParams
      }
      messageScroll.addView(messageWindow)
      val builder = AlertDialog.Builder(activity).setView(messageScroll)
      if (titleRes >= 0) {
         builder.setTitle(title)
      }
      // With an error the user cannot go on: the dialog ignores back and outside taps, and its
      // only button is labeled cancel and just closes it.
      if (this.hasError()) {
         builder.setCancelable(false).setPositiveButton(R.string.cancel, null)
      } else {
         var res = positiveRes
         if (res <= 0) {
            res = R.string.enter_anyway
         }
         // Order on confirm: message listeners first, then the caller's confirm action, then each
         // input receives its current text.
         builder.setPositiveButton(res) { _, _ ->
            for (msg in messages) {
               if (msg.listener != null) {
                  val messageListener = msg.listener
                  if (messageListener != null) {
                     messageListener.onAction(msg.view)
                  }
               }
            }
            if (listener != null) {
               listener.run()
            }
            for (input in inputs) {
               // The EditText is found by the tag set in createInputView, so each input needs a
               // distinct idTag, or the first view with that tag is read.
               input.onConfirm(messageWindow.findViewWithTag<EditText>(input.idTag).text.toString())
            }
         }
         builder.setNegativeButton(R.string.cancel, null)
      }

      if (neutralListener != null && neutralRes != 0) {
         builder.setNeutralButton(neutralRes) { _, _ -> neutralListener!!.run() }
      }

      // A null label removes the negative button set above; in the error case there is none to
      // remove.
      if (hideNegative) {
         builder.setNegativeButton(null, null)
      }

      // show both creates and displays the dialog, and the returned dialog lets callers dismiss
      // it.
      return builder.show()
   }

   fun addMessageWithArgs(severity: Message.Severity, i: Int, o: Any?, o2: Any?) : Warnings {
      messages.add(Message.createWithArgs(severity, i, o, o2))
      return this
   }

   /**
    * Adapts a Kotlin lambda to ConfirmAction so that it runs on the positive button.
    */
   fun showDialogOrIgnore(activity: Activity, onIgnore: () -> Unit): AlertDialog {
      return showDialog(activity, object : ConfirmAction {
         override fun run() {
            onIgnore()
         }
      })
   }

   fun addMessageWith3Args(severity: Message.Severity, i: Int, o: Any?, o2: Any?, o3: Any?) : Warnings {
      messages.add(Message.createWithArgs(severity, i, o, o2, o3))
      return this
   }

   fun addMessageWithVarArgs(severity: Message.Severity, i: Int, vararg args: Any) : Warnings {
      messages.add(Message.createWithArgs(severity, i, *args))
      return this
   }

   fun addMessageObject(message: Message) : Warnings {
      messages.add(message)
      return this
   }

   fun showOrIgnoreListener(activity: Activity, onIgnoreListener: ConfirmAction) {
      // Like showOrIgnore, but takes the action as a ConfirmAction that runs right away when there
      // are no messages.
      if (this.isEmpty) {
         onIgnoreListener.run()
      } else {
         showDialog(activity, onIgnoreListener)
      }
   }


   /**
    * Run by the positive button after the message listeners and before the input callbacks.
    */
   interface ConfirmAction {
      fun run()
   }

   /**
    * Only used when neutralRes is non-zero as well.
    */
   interface NeutralAction {
      fun run()
   }

   /**
    * A text field shown below its message; idTag tags the EditText, and onConfirm receives the
    * typed text when the positive button is pressed.
    */
   class Input(
      val idTag: String,
      val message: Message,
      val hint: String,
      val defaultValue: String,
      val validate: (EditText) -> Unit = {},
      val onConfirm: (String) -> Unit = {}
   )

   /**
    * A spinner shown below its message; defaultValue is selected by its index in items, and
    * onSelection receives the item the user picks.
    */
   class Option<T>(
      val message: Message, val items: List<T>, val toText: (T) -> String,
      val defaultValue: T, val onSelection: (T) -> Unit = {}
   )
}
