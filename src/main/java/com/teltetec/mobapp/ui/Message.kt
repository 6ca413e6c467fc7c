/*
 * Holds a user message as a string resource id, format arguments, extra lines, a severity and an
 * optional view and listener, and renders the text with buildText against a Context. The
 * constructors and the MessageFactory companion only fill these fields, with severity defaulting
 * to Info when none is given. addLine appends further lines after construction.
 */
package com.teltetec.mobapp.ui

import android.content.Context
import android.view.View

/**
 * Message shown to the user: a string resource with optional arguments
 * and extra lines, a severity and an optional view and action listener.
 */
class Message {
    /**
     * Message assigned severity level.
     */
    var severity: Severity = Severity.Info
    /**
     * String resource id of the message text.
     */
    var messageResId: Int = 0
    /**
     * While empty, buildText uses plain getString with no formatting.
     */
    private var messageArgs: Array<out Any?> = arrayOf<Any?>()
    private var messageLines: MutableList<String> = ArrayList()

    /**
     * Optional view bound to the message.
     */
    var view: View? = null
    /**
     * Optional listener for the message action.
     */
    var listener: ActionListener? = null

    constructor(messageResId: Int) {
        this.messageResId = messageResId
        severity = Severity.Info
    }

    constructor(severity: Severity, messageResId: Int) {
        this.messageResId = messageResId
        this.severity = severity
    }

    constructor(messageResId: Int, vararg messageArgs: Any?) {
        this.messageResId = messageResId
        this.messageArgs = messageArgs
        severity = Severity.Info
    }

    constructor(severity: Severity, messageResId: Int, v: View?, l: ActionListener?) {
        this.messageResId = messageResId
        this.severity = severity
        view = v
        listener = l
    }

    constructor(severity: Severity, messageResId: Int, vararg messageArgs: Any?) {
        this.messageResId = messageResId
        this.severity = severity
        this.messageArgs = messageArgs
    }

    constructor(
        severity: Severity,
        messageLines: List<String>,
        messageResId: Int,
        vararg messageArgs: Any?
    ) {
        this.messageResId = messageResId
        this.severity = severity
        this.messageArgs = messageArgs
        // Copied, so later addLine calls do not touch the caller's list.
        this.messageLines = ArrayList(messageLines)
    }

    fun addLine(line: String) {
        messageLines.add(line)
    }

    /**
     * Build the message text from the string resource, its arguments and the extra lines.
     *
     * @param context Local context
     * @return Dynamic string
     */
    fun buildText(context: Context): String {
        val msg = StringBuffer()
        // Without arguments a resource id of 0 or less gives an empty first part instead of a
        // lookup; with arguments the id is always looked up.
        if (messageArgs.size == 0) {
            if (messageResId > 0) {
                msg.append(context.resources.getString(messageResId))
            } else {
                msg.append("")
            }
        } else {
            msg.append(context.resources.getString(messageResId, *messageArgs))
        }
        // Each extra line is preceded by a newline: resource text "Saved" with lines "a" and "b"
        // gives "Saved\na\nb", and an id of 0 with line "a" gives "\na".
        if (!messageLines.isEmpty()) {
            for (line in messageLines) {
                msg.append("\n").append(line)
            }
        }
        return msg.toString()
    }

    /**
     * Critical counts as neither error nor warning.
     */
    val isError: Boolean
        get() = severity == Severity.Error

    val isWarning: Boolean
        get() = severity == Severity.Warning

    /**
     * Importance level.
     */
    enum class Severity {
        Info,

        Warning,

        Critical,

        Error;

        /**
         * Linear scan; with no arguments it returns false.
         */
        fun isOneOf(vararg severities: Severity): Boolean {
            for (s in severities) {
                if (this == s) {
                    return true
                }
            }
            return false
        }
    }

    interface ActionListener {
        fun onAction(view: View?)
    }

    /**
     * Each factory method forwards to the constructor with matching parameters.
     */
    companion object MessageFactory {
        fun create(severity: Severity, messageResId: Int): Message {
            return Message(severity, messageResId)
        }

        fun createWithView(
            severity: Severity,
            messageResId: Int,
            v: View?,
            l: ActionListener?
        ): Message {
            return Message(severity, messageResId, v, l)
        }

        fun createWithArgs(
            severity: Severity,
            messageResId: Int,
            vararg messageArgs: Any?
        ): Message {
            // The spread keeps each argument a separate format argument instead of passing one
            // nested array.
            return Message(severity, messageResId, *messageArgs)
        }

        fun createWithLines(
            severity: Severity,
            messageLines: List<String>,
            messageResId: Int,
            vararg messageArgs: Any?
        ): Message {
            return Message(severity, messageLines, messageResId, *messageArgs)
        }
    }
}
