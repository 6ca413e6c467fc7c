/*
 * Drives a form screen for viewing and editing the settings of one feeding valve, held as a
 * NordaLio with a success entry, a latest entry and a changed entry. Typing in the valve number
 * field validates the text on every change; a valid result carries the NordaLio, which is bound
 * into the edit fields, and the screen switches to the field group for the state computed from
 * that valve. Leaving an edit field validates it and copies the parsed value into the valve's
 * changed entry, and the feed curve field also re-picks the state. The current valve is saved, or
 * its stale changes are dropped, before another valve replaces it or the search text stops
 * matching.
 */
package com.teltetec.mobapp.screen.model

import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.teltetec.mobapp.R
import com.teltetec.mobapp.screen.model.SkioldValveScreen.SkioldInput.*
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.validation.Validator
import com.teltetec.mobapp.ui.validation.ValidationType
import com.teltetec.mobapp.ui.validation.ValidatorFactory
import com.teltetec.pigs.sync.entities.GroupType
import app.nordalio.NordaLio
import app.nordalio.ValveData
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Shares one mutable valve across all handlers, and the companion's stateTable decides which views
 * are shown or disabled in each ValveState.
 */
class SkioldValveScreen(screen: ModelScreen?) :
    FormScreenBinder(
        screen
    ) {
    /**
     * The states a valve view can be in. computeState only ever yields Empty, Group, GroupPending,
     * GroupCurveZero, Sow, SowPending or SowCurveZero; the other states are reachable only through
     * a direct setState call.
     */
    enum class ValveState {
        Empty,
        Synchronizing,
        Group,
        GroupPending,
        GroupCurveZero,
        Sow,
        SowPending,
        SowCurveZero,
        ChangedGroup,
        ChangedSow;

        /**
         * Compares ordinals, so it is true when this state is any of the given ones; with no
         * arguments it returns false.
         */
        fun matches(vararg states: ValveState): Boolean {
            for (state in states) {
                if (ordinal == state.ordinal) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Ties each edit field of the screen to its validator and numeric keyboard. Declaration order
     * matters, because validators() and findByViewId both walk values() in this order.
     */
    enum class SkioldInput(var input: FieldBinding) {
        /**
         * The only entry that passes an explicit trigger, onInput, so the valve number is
         * validated on every keystroke by onFieldTextChanged.
         */
        ValveSearch(
            FieldBinding(
                R.id.valveNumberEditText,
                ValidatorFactory.create(ValidationType.skioldValveNumber),
                FieldBinding.ValidationTrigger.onInput,
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        /**
         * This entry and the ones after it use the constructor without a trigger argument;
         * onFieldChanged only writes values for bindings whose trigger includes onFocusLost.
         */
        NumberOfSows(
            FieldBinding(
                R.id.numberOfSowsEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        SowCycleDays(
            FieldBinding(
                R.id.sowCycleDaysEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        NumberOfPiglets(
            FieldBinding(
                R.id.numberOfPigletsEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        WeightOfPiglets(
            FieldBinding(
                R.id.weightOfPigletsEditText,
                ValidatorFactory.create(ValidationType.decimal),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        PigsAmount(
            FieldBinding(
                R.id.pigsAmountEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        PigsWeight(
            FieldBinding(
                R.id.pigsWeightEditText,
                ValidatorFactory.create(ValidationType.decimal),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        RationPerDose(
            FieldBinding(
                R.id.rationPerDoseEditText,
                ValidatorFactory.create(ValidationType.decimal),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        EatingPerc(
            FieldBinding(
                R.id.eatingPercEditText,
                ValidatorFactory.create(ValidationType.decimal),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        Deviation(
            FieldBinding(
                R.id.deviationEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        SickDeviation(
            FieldBinding(
                R.id.sickDeviationEditText,
                ValidatorFactory.create(ValidationType.decimal),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        SickDays(
            FieldBinding(
                R.id.sickDaysEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        FeedCurve(
            FieldBinding(
                R.id.feedCurveEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        FeedPlan(
            FieldBinding(
                R.id.feedPlanEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        EnergyPerDay(
            FieldBinding(
                R.id.energyPerDayEditText,
                ValidatorFactory.create(ValidationType.decimal),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        PenDays(
            FieldBinding(
                R.id.penDaysEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        FeedDays(
            FieldBinding(
                R.id.feedingDaysEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        EnergyTotal(
            FieldBinding(
                R.id.energyTotalEditText,
                ValidatorFactory.create(ValidationType.decimal),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        ),
        WeightTotal(
            FieldBinding(
                R.id.weightTotalEditText,
                ValidatorFactory.create(ValidationType.integer),
                R.xml.keyboard_numeric_only,
                R.id.numericKeyboardView
            )
        );

        companion object {
            /**
             * Linear scan over all entries by view id, logging the matching name; returns null for
             * ids that no entry owns, such as the buttons or date texts.
             */
            fun findByViewId(viewId: Int): FieldBinding? {
                for (i in values().indices) {
                    if (values()[i].input.fieldId == viewId) {
                        Log.d("..", values()[i].name)
                        return values()[i].input
                    }
                }
                return null
            }
        }
    }

    /**
     * The valve currently on screen, or null when the search text did not resolve to one.
     * computeState, refreshFieldText and the feed curve branch of onFieldChanged dereference it
     * with !!, so they must only run while a valve is loaded.
     */
    var valve: NordaLio? = null

    /**
     * Hands the base binder the shared state table, so every screen instance uses the same
     * FieldGroup objects.
     */
    override fun groups(): Array<FieldGroup> {
        return stateTable
    }

    /**
     * Flattens the id arrays in the order edit texts, layouts, controls, date texts; controls
     * include the refresh button that buttonIds lacks.
     */
    override fun fieldIds(): List<Int> {
        val fields: MutableList<Int> = ArrayList()
        for (fs in listOf(
            editTextIds,
            layoutIds,
            controlIds,
            dateTextIds
        )) {
            for (field in fs) {
                fields.add(field)
            }
        }
        return fields
    }

    /**
     * Derives the view state from the valve's sync flags. A newer success entry wins over stale
     * pending or error data; within each branch the valve type picks the group or sow variant, and
     * a zero status picks the curve zero variant.
     */
    private fun computeState(): ValveState {
        var state: ValveState
        val v = valve!!
        // Example: a group valve whose success entry is newer and has zero status gives
        // GroupCurveZero; the same valve without zero status gives Group.
        if (v.isSuccessNewer()) {
            if (v.hasZeroStatus()) {
                state = if (v.valveType === GroupType.group) {
                    ValveState.GroupCurveZero
                } else {
                    ValveState.SowCurveZero
                }
            } else {
                state = if (v.valveType === GroupType.group) {
                    ValveState.Group
                } else {
                    ValveState.Sow
                }
            }
        } else if (v.isPendingStale() || v.isErrorStale()) {
            state = if (v.valveType === GroupType.group) {
                ValveState.GroupPending
            } else {
                ValveState.SowPending
            }
        } else {
            // No usable entry at all, so only the search controls are shown.
            state = ValveState.Empty
        }
        return state
    }

    /**
     * Formats with the device locale as month-day and 24-hour time, so month 3, day 5 at 14:07
     * becomes "03-05 14:07"; a null date shows "-".
     */
    private fun formatDate(date: Date?): String {
        val inputDateStr: String = if (date != null) {
            val inputDateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            inputDateFormat.format(date)
        } else {
            "-"
        }
        return inputDateStr
    }

    /**
     * Builds the label text from the localized reset_date string plus day and month; a null date
     * yields an empty label instead of a placeholder.
     */
    private fun formatResetDate(date: Date?): String {
        if (date == null) {
            return ""
        }
        val c = Calendar.getInstance()
        c.time = date
        // Example: day 5 with Calendar month index 2 produces ": 5 / 3" after the prefix.
        val day = c[Calendar.DAY_OF_MONTH]
        // Calendar months are zero-based
        val month = c[Calendar.MONTH] + 1
        return "${getResString(R.string.reset_date)}: $day / $month"
    }

    /**
     * Null becomes an empty string so missing values leave the field blank instead of showing
     * "null".
     */
    private fun toText(o: Any?): String {
        if (o != null) {
            return o.toString()
        }
        return ""
    }

    /**
     * Wraps a non-empty value in parentheses with a leading space, so 45 becomes " (45)"; null or
     * empty text adds nothing.
     */
    private fun formatSuffix(o: Any?): String {
        return if (!TextUtils.isEmpty(toText(o))) " (" + toText(o) + ")" else ""
    }

    /**
     * Throws on the !! for view ids outside SkioldInput, so callers must only pass edit field ids.
     */
    override fun bindingFor(viewId: Int): FieldBinding {
        return SkioldInput.findByViewId(viewId)!!
    }

    /*
    loads the valve carried by the search result and shows its data
     */
    private fun onSearchResult(w: Warnings) {
        // Must run before valve is replaced, otherwise the previous valve's pending edits would be
        // lost without being saved or discarded.
        saveIfDirty()
        // If the warnings carry no NordaLio extra, computeState throws on the next line.
        valve = w.getExtraOfClass(NordaLio::class.java) as NordaLio?
        val state = computeState()
        bindSkioldValve(valve!!)
        setState(state)
    }

    /*
    saves the current valve if it is synced,
    otherwise discards its stale pending changes
     */
    private fun saveIfDirty() {
        // Nothing to do when no valve was loaded yet, for example on the first successful search.
        if (valve != null) {
            if (valve!!.isSynced()) {
                // Relies on the declaration order of NordaLio.SaveResult. Any result declared
                // after notSaved counts as saved and shows the toast.
                if (valve!!.save(app).ordinal > NordaLio.SaveResult.notSaved.ordinal) {
                    val msg = activity.getString(R.string.toast_valve_data_saved, valve!!.name)
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                }
            } else {
                // Unsynced valves are not saved here; their stale entries are discarded through
                // the app object.
                valve?.discardStale(app)
            }
        }
    }

    /**
     * Called on focus changes; on is false when the field loses focus. Only then, and only for
     * bindings that trigger on focus loss, is the text validated and written into the changed
     * entry; onToggle is passed the change in every case.
     */
    override fun onFieldChanged(viewId: Int, edit: Editable, on: Boolean) {
        val binding = bindingFor(viewId)
        if (!on && binding.triggersOn(FieldBinding.ValidationTrigger.onFocusLost)) {
            // The text is validated as typed; empty text is later stored as null, so clearing a
            // field removes that change instead of writing zero.
            val warnings = binding.validator.validate(edit.toString())
            val s = edit.toString()
            val empty = TextUtils.isEmpty(s)
            if (warnings.isEmpty) {
                // The changed entry is created lazily so the first valid edit has somewhere to go;
                // with no valve loaded the safe calls make every write a no-op.
                if (valve?.changedEntry == null) {
                    valve?.createChangedEntry()
                }
                if (viewId == NumberOfSows.input.fieldId) {
                    valve?.changedEntry?.sowsAmount = if (!empty) s.toInt() else null
                } else if (viewId == SowCycleDays.input.fieldId) {
                    valve?.changedEntry?.cycleDays = if (!empty) s.toInt() else null
                } else if (viewId == NumberOfPiglets.input.fieldId) {
                    valve?.changedEntry?.pigletAmount = if (!empty) s.toInt() else null
                } else if (viewId == WeightOfPiglets.input.fieldId) {
                    valve?.changedEntry?.pigletWeight = if (!empty) s.toDouble() else null
                } else if (viewId == PigsAmount.input.fieldId) {
                    valve?.changedEntry?.pigAmount = if (!empty) s.toInt() else null
                } else if (viewId == PigsWeight.input.fieldId) {
                    valve?.changedEntry?.pigsWeight = if (!empty) s.toDouble() else null
                } else if (viewId == RationPerDose.input.fieldId) {
                    valve?.changedEntry?.rationPerDose = if (!empty) s.toDouble() else null
                } else if (viewId == EatingPerc.input.fieldId) {
                    valve?.changedEntry?.eatingPercentage = if (!empty) s.toDouble() else null
                } else if (viewId == Deviation.input.fieldId) {
                    valve?.changedEntry?.deviation = if (!empty) s.toInt() else null
                } else if (viewId == SickDeviation.input.fieldId) {
                    valve?.changedEntry?.sickDeviation = if (!empty) s.toDouble() else null
                } else if (viewId == SickDays.input.fieldId) {
                    valve?.changedEntry?.sickDays = if (!empty) s.toInt() else null
                } else if (viewId == FeedPlan.input.fieldId) {
                    valve?.changedEntry?.feedPlan = if (!empty) s.toInt() else null
                } else if (viewId == EnergyPerDay.input.fieldId) {
                    valve?.changedEntry?.energyPerDay = if (!empty) s.toDouble() else null
                } else if (viewId == FeedCurve.input.fieldId) {
                    // The feed curve edit also decides which lock set applies. Example: text "0"
                    // on a group valve gives GroupCurveZero, which leaves energy per day editable;
                    // text "12" gives Group.
                    val v = valve!!
                    v.changedEntry?.feedCurve = if (!empty) s.toInt() else null
                    // anyBlank guards the toInt call so an empty curve field falls through to the
                    // normal Group or Sow state.
                    val state: ValveState = if (!anyBlank(edit.toString()) && edit.toString()
                            .toInt() == 0
                    ) {
                        if (v.isGroup()) {
                            ValveState.GroupCurveZero
                        } else {
                            ValveState.SowCurveZero
                        }
                    } else {
                        if (v.isGroup()) {
                            ValveState.Group
                        } else {
                            ValveState.Sow
                        }
                    }
                    setState(state)
                }
            } else if (!empty) {
                Toast.makeText(activity, warnings.firstMessage.buildText(activity), Toast.LENGTH_SHORT)
                    .show()
                // Drops the rejected change and puts the last successful value back into the
                // field.
                resetField(viewId)
            }
        }
        // Runs for every focus change, valid or not, after the model has been updated.
        activity.onToggle(viewId, on)
    }

    /**
     * Returns false for every id; the clear button only has the side effect of emptying the valve
     * number field.
     */
    override fun isSelectable(viewId: Int): Boolean {
        if (viewId == R.id.buttonResetValve) {
            return false
        }
        if (viewId == R.id.buttonSync) {
            return false
        }
        if (viewId == R.id.buttonRefreshSkioldData) {
            return false
        }
        if (viewId == R.id.buttonClearValveNumber) {
            val input = getField(ValveSearch.input.fieldId)
            input.setText("")
        }
        return false
    }

    /**
     * True for every SkioldInput field except ValveSearch, which is the set that long press may
     * clear.
     */
    fun isInputField(viewId: Int): Boolean {
        return (viewId == NumberOfSows.input.fieldId ||
                viewId == SowCycleDays.input.fieldId ||
                viewId == NumberOfPiglets.input.fieldId ||
                viewId == WeightOfPiglets.input.fieldId ||
                viewId == PigsAmount.input.fieldId ||
                viewId == PigsWeight.input.fieldId ||
                viewId == RationPerDose.input.fieldId ||
                viewId == EatingPerc.input.fieldId ||
                viewId == Deviation.input.fieldId ||
                viewId == SickDeviation.input.fieldId ||
                viewId == SickDays.input.fieldId ||
                viewId == FeedCurve.input.fieldId ||
                viewId == FeedPlan.input.fieldId ||
                viewId == EnergyPerDay.input.fieldId ||
                viewId == PenDays.input.fieldId ||
                viewId == FeedDays.input.fieldId ||
                viewId == EnergyTotal.input.fieldId ||
                viewId == WeightTotal.input.fieldId)
    }

    /**
     * A long press on a value field empties its text and reports the event handled; other views
     * fall through with false.
     */
    override fun onFieldLongPress(viewId: Int): Boolean {
        if (isInputField(viewId)) {
            val input = getField(viewId)
            input.setText("")
            return true
        }
        return false
    }

    /**
     * Runs on every text change. The valve number field drives loading: valid text loads the valve
     * carried by the warnings, anything else saves or discards the old valve and clears the
     * screen.
     */
    override fun onFieldTextChanged(viewId: Int, s: Editable) {
        Log.d("Skiold Model", "input on $viewId $s")
        val input = s.toString()
        val binding = SkioldInput.findByViewId(viewId)
        // findByViewId may return null here, and warnings stay null for bindings that do not
        // trigger on input.
        val warnings =
            if (binding != null && binding.triggersOn(FieldBinding.ValidationTrigger.onInput)) binding.validator.validate(input) else null
        if (viewId == ValveSearch.input.fieldId) {
            // Only a result below warning level is treated as a match; its extra holds the
            // NordaLio that onSearchResult reads.
            if (warnings != null && !warnings.hasWarningOrWorse()) {
                onSearchResult(warnings)
            } else {
                // The old valve is saved or discarded before valve is set to null, since
                // saveIfDirty does nothing once valve is null.
                saveIfDirty()
                setState(ValveState.Empty)
                valve = null
                activity.runOnCancel(viewId, warnings)
            }
        } else if (valve == null) {
            setState(ValveState.Empty)
        }
        // Info-level warnings are forwarded as accepted, independent of which branch ran above.
        if (warnings != null && warnings.hasInfo()) {
            activity.runOnAccept(viewId, warnings)
        }
    }

    /**
     * Undoes one field's edit: the change for that field is set to null and the field shows the
     * success value again. Example: success sowsAmount 40 restores "40"; no success entry restores
     * an empty field.
     */
    fun resetField(viewId: Int) {
        // Creates the changed entry first so the null write below has a target, matching
        // onFieldChanged.
        if (valve?.changedEntry == null) {
            valve?.createChangedEntry()
        }
        if (viewId == NumberOfSows.input.fieldId) {
            valve?.changedEntry?.sowsAmount = null
            setBoundText(NumberOfSows.input, toText(valve?.successEntry?.sowsAmount))
        } else if (viewId == SowCycleDays.input.fieldId) {
            valve?.changedEntry?.cycleDays = null
            setBoundText(SowCycleDays.input, toText(valve?.successEntry?.cycleDays))
        } else if (viewId == NumberOfPiglets.input.fieldId) {
            valve?.changedEntry?.pigletAmount = null
            setBoundText(NumberOfPiglets.input, toText(valve?.successEntry?.pigletAmount))
        } else if (viewId == WeightOfPiglets.input.fieldId) {
            valve?.changedEntry?.pigletWeight = null
            setBoundText(WeightOfPiglets.input, toText(valve?.successEntry?.pigletWeight))
        } else if (viewId == PigsAmount.input.fieldId) {
            valve?.changedEntry?.pigAmount = null
            setBoundText(PigsAmount.input, toText(valve?.successEntry?.pigAmount))
        } else if (viewId == PigsWeight.input.fieldId) {
            valve?.changedEntry?.pigsWeight = null
            setBoundText(PigsWeight.input, toText(valve?.successEntry?.pigsWeight))
        } else if (viewId == RationPerDose.input.fieldId) {
            valve?.changedEntry?.rationPerDose = null
            setBoundText(RationPerDose.input, toText(valve?.successEntry?.rationPerDose))
        } else if (viewId == EatingPerc.input.fieldId) {
            valve?.changedEntry?.eatingPercentage = null
            setBoundText(EatingPerc.input, toText(valve?.successEntry?.eatingPercentage))
        } else if (viewId == Deviation.input.fieldId) {
            valve?.changedEntry?.deviation = null
            setBoundText(Deviation.input, toText(valve?.successEntry?.deviation))
        } else if (viewId == SickDeviation.input.fieldId) {
            valve?.changedEntry?.sickDeviation = null
            setBoundText(SickDeviation.input, toText(valve?.successEntry?.sickDeviation))
        } else if (viewId == SickDays.input.fieldId) {
            valve?.changedEntry?.sickDays = null
            setBoundText(SickDays.input, toText(valve?.successEntry?.sickDays))
        } else if (viewId == FeedPlan.input.fieldId) {
            valve?.changedEntry?.feedPlan = null
            setBoundText(FeedPlan.input, toText(valve?.successEntry?.feedPlan))
        } else if (viewId == EnergyPerDay.input.fieldId) {
            valve?.changedEntry?.energyPerDay = null
            setBoundText(EnergyPerDay.input, toText(valve?.successEntry?.energyPerDay))
        } else if (viewId == FeedCurve.input.fieldId) {
            valve?.changedEntry?.feedCurve = null
            setBoundText(FeedCurve.input, toText(valve?.successEntry?.feedCurve))
        }
    }

    /**
     * Zeroes the accumulated pen days, feed days, energy and weight totals in the changed entry,
     * stamps the reset date with the current time and saves the valve.
     */
    fun resetValve() {
        if (valve?.changedEntry == null) {
            valve?.createChangedEntry()
        }
        valve?.changedEntry?.penDays = 0
        valve?.changedEntry?.weightTotal = 0.0
        valve?.changedEntry?.energyTotal = 0.0
        valve?.changedEntry?.feedDays = 0
        valve?.changedEntry?.resetDate = Date()
        // The save result is ignored here, unlike saveIfDirty, so no toast is shown.
        valve?.save(app)
        val input = getField(ValveSearch.input.fieldId)
        // Writes the valve's name back into the valve number field.
        input.setText(valve?.name)
    }

    /**
     * Only acts when the valve is synced with a change. For the given field, if the changed value
     * is set and differs from the success value, the field shows the success value followed by the
     * current text in parentheses.
     */
    fun refreshFieldText(id: Int): Unit {
        if (valve!!.isSyncedWithChange()) {
            // Reads the text before it is overwritten, since that text becomes the parenthesized
            // part.
            val currentValue: String = getField(id).getText().toString()
            if (id == NumberOfSows.input.fieldId) {
                if (valve?.changedEntry?.sowsAmount != null) {
                    // Example: success 40 and a changed value of 45 with text "45" becomes "40
                    // (45)"; equal values leave the field as it is.
                    if (valve?.changedEntry?.sowsAmount != valve?.successEntry?.sowsAmount) setBoundText(
                        NumberOfSows.input,
                        valve?.successEntry?.sowsAmount.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == SowCycleDays.input.fieldId) {
                if (valve?.changedEntry?.cycleDays != null) {
                    if (valve?.changedEntry?.cycleDays != valve?.successEntry?.cycleDays) setBoundText(
                        SowCycleDays.input,
                        valve?.successEntry?.cycleDays.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == NumberOfPiglets.input.fieldId) {
                if (valve?.changedEntry?.pigletAmount != null) {
                    if (valve?.changedEntry?.pigletAmount != valve?.successEntry?.pigletAmount) setBoundText(
                        NumberOfPiglets.input,
                        valve?.successEntry?.pigletAmount.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == WeightOfPiglets.input.fieldId) {
                if (valve?.changedEntry?.pigletWeight != null) {
                    if (valve?.changedEntry?.pigletWeight != valve?.successEntry?.pigletWeight) setBoundText(
                        WeightOfPiglets.input,
                        valve?.successEntry?.pigletWeight.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == PigsAmount.input.fieldId) {
                if (valve?.changedEntry?.pigAmount != null) {
                    if (valve?.changedEntry?.pigAmount != valve?.successEntry?.pigAmount) setBoundText(
                        PigsAmount.input,
                        valve?.successEntry?.pigAmount.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == PigsWeight.input.fieldId) {
                if (valve?.changedEntry?.pigsWeight != null) {
                    if (valve?.changedEntry?.pigsWeight != valve?.successEntry?.pigsWeight) setBoundText(
                        PigsWeight.input,
                        valve?.successEntry?.pigsWeight.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == RationPerDose.input.fieldId) {
                if (valve?.changedEntry?.rationPerDose != null) {
                    if (valve?.changedEntry?.rationPerDose != valve?.successEntry?.rationPerDose) setBoundText(
                        RationPerDose.input,
                        valve?.successEntry?.rationPerDose.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == EatingPerc.input.fieldId) {
                if (valve!!.changedEntry?.eatingPercentage != null) {
                    if (valve?.changedEntry?.eatingPercentage != valve?.successEntry?.eatingPercentage) setBoundText(
                        EatingPerc.input,
                        valve?.successEntry?.eatingPercentage.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == Deviation.input.fieldId) {
                if (valve?.changedEntry?.deviation != null) {
                    if (valve?.changedEntry?.deviation != valve?.successEntry?.deviation) setBoundText(
                        Deviation.input,
                        valve?.successEntry?.deviation.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == SickDeviation.input.fieldId) {
                if (valve?.changedEntry?.sickDeviation != null) {
                    if (valve?.changedEntry?.sickDeviation != valve?.successEntry?.sickDeviation) setBoundText(
                        SickDeviation.input,
                        valve?.successEntry?.sickDeviation.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == SickDays.input.fieldId) {
                if (valve?.changedEntry?.sickDays != null) {
                    if (valve?.changedEntry?.sickDays != valve?.successEntry?.sickDays) setBoundText(
                        SickDays.input,
                        valve?.successEntry?.sickDays.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == FeedPlan.input.fieldId) {
                if (valve?.changedEntry?.feedPlan != null) {
                    if (valve?.changedEntry?.feedPlan != valve?.successEntry?.feedPlan) setBoundText(
                        FeedPlan.input,
                        valve?.successEntry?.feedPlan.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == EnergyPerDay.input.fieldId) {
                if (valve?.changedEntry?.energyPerDay != null) {
                    if (valve?.changedEntry?.energyPerDay != valve?.successEntry?.energyPerDay) setBoundText(
                        EnergyPerDay.input,
                        valve?.successEntry?.energyPerDay.toString() + " (" + currentValue + ")"
                    )
                }
            } else if (id == FeedCurve.input.fieldId) {
                // The feed curve branch re-picks the state from the current text before rewriting
                // it, using the same zero test as onFieldChanged.
                if (valve?.changedEntry?.feedCurve != null) {
                    if (valve?.changedEntry?.feedCurve != valve?.successEntry?.feedCurve) {
                        val state: ValveState
                        if (!anyBlank(currentValue) && currentValue.toInt() == 0) {
                            state = if (valve!!.isGroup()) {
                                ValveState.GroupCurveZero
                            } else {
                                ValveState.SowCurveZero
                            }
                        } else {
                            state = if (valve!!.isGroup()) {
                                ValveState.Group
                            } else {
                                ValveState.Sow
                            }
                        }
                        // setState runs before setBoundText, so the text is rewritten after the
                        // layout for the new state is shown.
                        setState(state)
                        setBoundText(
                            FeedCurve.input,
                            valve?.successEntry?.feedCurve.toString() + " (" + currentValue + ")"
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills every value field as success value plus the changed value in parentheses, then the
     * reset and create date labels. Which entries count as success and changed depends on the
     * valve's sync flags.
     */
    private fun bindSkioldValve(valve: NordaLio) {
        this.valve = valve
        var success: ValveData? = null
        var changed: ValveData? = null
        // A newer success entry is shown alone; stale pending or error data shows the latest entry
        // as the suggested change beside the success value.
        if (valve.isSuccessNewer()) {
            success = valve.successEntry
        } else if (valve.isPendingStale() || valve.isErrorStale()) {
            changed = valve.latestEntry
            success = valve.successEntry
        }

        // Applied last, so a synced valve with changes shows its changed entry even when the
        // latest entry was picked above.
        if (valve.isSyncedWithChange()) {
            changed = valve.changedEntry
        }
        // Example: success sowsAmount 40 and changed 45 give "40 (45)"; no success value and
        // changed 45 give " (45)"; neither gives an empty field.
        setBoundText(
            NumberOfSows.input,
            toText(success?.sowsAmount) + formatSuffix(changed?.sowsAmount)
        )
        setBoundText(
            SowCycleDays.input,
            toText(success?.cycleDays) + formatSuffix(changed?.cycleDays)
        )
        setBoundText(
            NumberOfPiglets.input,
            toText(success?.pigletAmount) + formatSuffix(changed?.pigletAmount)
        )
        setBoundText(
            WeightOfPiglets.input,
            toText(success?.pigletWeight) + formatSuffix(changed?.pigletWeight)
        )
        setBoundText(PigsAmount.input, toText(success?.pigAmount) + formatSuffix(changed?.pigAmount))
        setBoundText(
            PigsWeight.input,
            toText(success?.pigsWeight) + formatSuffix(changed?.pigsWeight)
        )
        setBoundText(
            RationPerDose.input,
            toText(success?.rationPerDose) + formatSuffix(changed?.rationPerDose)
        )
        setBoundText(
            EatingPerc.input,
            toText(success?.eatingPercentage) + formatSuffix(changed?.eatingPercentage)
        )
        setBoundText(
            Deviation.input,
            toText(success?.deviation) + formatSuffix(changed?.deviation)
        )
        setBoundText(
            SickDeviation.input,
            toText(success?.sickDeviation) + formatSuffix(changed?.sickDeviation)
        )
        setBoundText(SickDays.input, toText(success?.sickDays) + formatSuffix(changed?.sickDays))
        setBoundText(FeedCurve.input, toText(success?.feedCurve) + formatSuffix(changed?.feedCurve))

        setBoundText(FeedPlan.input, toText(success?.feedPlan) + formatSuffix(changed?.feedPlan))
        setBoundText(
            EnergyPerDay.input,
            toText(success?.energyPerDay) + formatSuffix(changed?.energyPerDay)
        )
        setBoundText(FeedDays.input, toText(success?.feedDays) + formatSuffix(changed?.feedDays))
        setBoundText(PenDays.input, toText(success?.penDays) + formatSuffix(changed?.penDays))
        setBoundText(
            EnergyTotal.input,
            toText(success?.energyTotal) + formatSuffix(changed?.energyTotal)
        )
        setBoundText(
            WeightTotal.input,
            toText(success?.weightTotal) + formatSuffix(changed?.weightTotal)
        )
        // The success entry is preferred whenever it exists, even if its reset date is null; only
        // without a success entry is the changed entry's date used.
        setTextById(
            R.id.textResetDate,
            formatResetDate(
                if (success != null) success.resetDate else changed?.resetDate
            )
        )
        // Same preference for the create date, falling back to "-" when both entries are absent.
        setTextById(
            R.id.textCreateDate, formatDate(
                if (success != null) success.createDate else if (changed != null) changed.createDate else null
            )
        )
        // Focus returns to the valve number field so the next number can be typed straight after a
        // load.
        getField(ValveSearch.input.fieldId).requestFocus()
    }

    /**
     * Looks the state up in stateTable by name and lets the base binder show that group.
     */
    fun setState(state: ValveState) {
        super.showGroup(findState(state))
    }

    /**
     * One validator per SkioldInput entry in declaration order, 19 in total, including the valve
     * number validator.
     */
    override fun validators(): List<Validator> {
        val validators: MutableList<Validator> = ArrayList()
        for (i in SkioldInput.values().indices) {
            val binding = SkioldInput.values().get(i).input
            validators.add(binding.validator)
        }
        return validators
    }

    /**
     * The id arrays must stay declared above stateTable, because the companion initializes its
     * properties top to bottom and stateTable reads them when it is built.
     */
    companion object ScreenConfig {
        private var valveNumberIds = intArrayOf(R.id.valveNumberEditText)
        /**
         * The five navigation and action buttons; the refresh button is kept out so the state
         * groups never show it.
         */
        private var buttonIds = intArrayOf(
            R.id.buttonSync,
            R.id.buttonResetValve,
            R.id.buttonNextValve,
            R.id.buttonPreviousValve,
            R.id.buttonClearValveNumber
        )
        /**
         * Adds the refresh button to buttonIds, giving the six control ids reported by fieldIds.
         */
        var controlIds = concatIds(buttonIds, R.id.buttonRefreshSkioldData)
        /**
         * Every edit text, including the valve number, in the same order as SkioldInput.
         */
        var editTextIds = intArrayOf(
            R.id.valveNumberEditText,
            R.id.numberOfSowsEditText,
            R.id.sowCycleDaysEditText,
            R.id.numberOfPigletsEditText,
            R.id.weightOfPigletsEditText,
            R.id.pigsAmountEditText,
            R.id.pigsWeightEditText,
            R.id.rationPerDoseEditText,
            R.id.eatingPercEditText,
            R.id.deviationEditText,
            R.id.sickDeviationEditText,
            R.id.sickDaysEditText,
            R.id.feedCurveEditText,
            R.id.feedPlanEditText,
            R.id.energyPerDayEditText,
            R.id.penDaysEditText,
            R.id.feedingDaysEditText,
            R.id.energyTotalEditText,
            R.id.weightTotalEditText
        )
        /**
         * The container layouts of the 18 value fields; the valve number field has none.
         */
        var layoutIds = intArrayOf(
            R.id.numberOfSowsLayout,
            R.id.sowCycleDaysLayout,
            R.id.numberOfPigletsLayout,
            R.id.weightOfPigletsLayout,
            R.id.pigsAmountLayout,
            R.id.pigsWeightLayout,
            R.id.rationPerDoseLayout,
            R.id.eatingPercLayout,
            R.id.deviationLayout,
            R.id.sickDeviationLayout,
            R.id.sickDaysLayout,
            R.id.feedCurveLayout,
            R.id.feedPlanLayout,
            R.id.energyPerDayLayout,
            R.id.penDaysLayout,
            R.id.feedingDaysLayout,
            R.id.energyTotalLayout,
            R.id.weightTotalLayout
        )
        var dateTextIds = intArrayOf(R.id.textResetDate, R.id.textCreateDate)
        /**
         * Fields and layouts shown for sow valves; deviation and the two sick fields are shared
         * with groupIds.
         */
        private val sowIds = intArrayOf(
            R.id.numberOfSowsEditText,
            R.id.sowCycleDaysEditText,
            R.id.numberOfPigletsEditText,
            R.id.weightOfPigletsEditText,
            R.id.deviationEditText,
            R.id.sickDeviationEditText,
            R.id.sickDaysEditText,
            R.id.numberOfSowsLayout,
            R.id.sowCycleDaysLayout,
            R.id.numberOfPigletsLayout,
            R.id.weightOfPigletsLayout,
            R.id.deviationLayout,
            R.id.sickDeviationLayout, R.id.sickDaysLayout
        )
        /**
         * Fields and layouts shown for group valves.
         */
        private val groupIds = intArrayOf(
            R.id.pigsAmountEditText,
            R.id.pigsWeightEditText,
            R.id.rationPerDoseEditText,
            R.id.eatingPercEditText,
            R.id.deviationEditText,
            R.id.sickDeviationEditText,
            R.id.sickDaysEditText,
            R.id.pigsAmountLayout,
            R.id.pigsWeightLayout,
            R.id.rationPerDoseLayout,
            R.id.eatingPercLayout,
            R.id.deviationLayout,
            R.id.sickDeviationLayout,
            R.id.sickDaysLayout
        )

        /**
         * Feeding data and date labels, shown for both valve types.
         */
        private val dataIds = intArrayOf(
            R.id.feedCurveEditText,
            R.id.feedPlanEditText,
            R.id.energyPerDayEditText,
            R.id.penDaysEditText,
            R.id.feedingDaysEditText,
            R.id.energyTotalEditText,
            R.id.weightTotalEditText,
            R.id.feedCurveLayout,
            R.id.feedPlanLayout,
            R.id.energyPerDayLayout,
            R.id.penDaysLayout,
            R.id.feedingDaysLayout,
            R.id.energyTotalLayout,
            R.id.weightTotalLayout,
            R.id.textResetDate,
            R.id.textCreateDate
        )


        /**
         * Disabled in Group and Sow states, so these values can only be viewed there.
         */
        private val groupLockIds = intArrayOf(
            R.id.eatingPercEditText,
            R.id.feedPlanEditText,
            R.id.energyPerDayEditText,
            R.id.penDaysEditText,
            R.id.feedingDaysEditText,
            R.id.energyTotalEditText,
            R.id.weightTotalEditText
        )
        /**
         * Same as groupLockIds without energy per day, so that field becomes editable when the
         * feed curve is zero; the state table uses this set for both curve zero states.
         */
        private val curveZeroLockIds = intArrayOf(
            R.id.eatingPercEditText,
            R.id.penDaysEditText,
            R.id.feedingDaysEditText,
            R.id.energyTotalEditText,
            R.id.weightTotalEditText,
            R.id.feedPlanEditText
        )

        // field groups for each valve state, looked up by state name
        var stateTable: Array<FieldGroup> = arrayOf(
            FieldGroup.forKey(ValveState.Empty).addShownInts(valveNumberIds)
                .addShownInts(removeIds(buttonIds, R.id.buttonClearValveNumber, R.id.buttonResetValve))
                .focus(R.id.valveNumberEditText),
            FieldGroup.forKey(ValveState.Synchronizing),
            FieldGroup.forKey(ValveState.Group).addShownInts(buttonIds).addShownInts(valveNumberIds)
                .showGroups(groupIds, dataIds).addDisabledInts(groupLockIds),
            FieldGroup.forKey(ValveState.GroupPending).addShownInts(removeIds(buttonIds, R.id.buttonResetValve))
                .showGroups(valveNumberIds, groupIds, dataIds).disableGroups(groupIds, dataIds),
            FieldGroup.forKey(ValveState.SowPending)
                .showGroups(sowIds, valveNumberIds, removeIds(buttonIds, R.id.buttonResetValve), dataIds)
                .disableGroups(sowIds, dataIds),
            FieldGroup.forKey(ValveState.GroupCurveZero).addShownInts(buttonIds).addShownInts(valveNumberIds)
                .showGroups(groupIds, dataIds).addDisabledInts(curveZeroLockIds),
            FieldGroup.forKey(ValveState.Sow).addShownInts(buttonIds).addShownInts(valveNumberIds)
                .showGroups(sowIds, dataIds).addDisabledInts(groupLockIds),
            FieldGroup.forKey(ValveState.SowCurveZero).addShownInts(buttonIds).addShownInts(valveNumberIds)
                .showGroups(sowIds, dataIds).addDisabledInts(curveZeroLockIds),
            FieldGroup.forKey(ValveState.ChangedGroup).addDisabledInts(groupIds).addDisabledInts(dataIds)
                .setDisabledScope(FieldGroup.ApplyTo.all),
            FieldGroup.ofShown(
                ValveState.ChangedSow,
                FormScreenBinder.toIdList(sowIds, dataIds),
                FieldGroup.ApplyTo.all
            )
        )

        /**
         * Matches the FieldGroup key name against the enum name. The table has one entry for every
         * ValveState; if no name matches, the first entry, the Empty layout, is returned.
         */
        fun findState(state: ValveState): FieldGroup {
            var found: FieldGroup = stateTable[0]
            for (match in stateTable) {
                if (match.getKeyName() == state.name) {
                    found = match
                    break
                }
            }
            return found
        }

        /**
         * Appends the extra ids after the input ids. Example: five buttons plus the refresh id
         * gives an array of six with the refresh id last.
         */
        private fun concatIds(input: IntArray, vararg concat: Int) : IntArray  {
            val merged = IntArray(input.size + concat.size)
            for (i in input.indices) {
                merged[i] = input[i]
            }
            for (i in concat.indices) {
                merged[input.size + i] = concat[i]
            }
            return merged
        }

        /**
         * Copies the ids into a list and removes the first occurrence of each removed id. Example:
         * buttonIds without the clear and reset ids leaves sync, next and previous, as used by the
         * Empty state.
         */
        private fun removeIds(input: IntArray, vararg removed: Int) : IntArray {
            val merged: MutableList<Int> = ArrayList<Int>();
            for (i in input) {
                merged.add(i)
            }
            for (i in removed) {
                // Ids that are not present are skipped, so removing an absent id leaves the array
                // unchanged.
                if (merged.contains(i)) {
                    merged.remove(i)
                }
            }
            val ret = IntArray(merged.size)
            for (i in 0 until merged.size) {
                ret[i] = merged[i]
            }
            return ret
        }
    }
}
