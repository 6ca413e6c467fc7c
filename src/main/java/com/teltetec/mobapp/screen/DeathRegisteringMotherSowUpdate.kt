/*
 * Finds the gilt's mother sow, posts a sow event for it via the owner, then, if the weakly held
 * activity survives, sets its mother-sow field to the mother's number or null.
 */
package com.teltetec.mobapp.screen

import android.widget.EditText
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import java.lang.ref.WeakReference

internal class DeathRegisteringMotherSowUpdate(
    private val reference: WeakReference<DeathRegisteringActivity>,
    private val gilt: Gilt,
    private val owner: DeathRegisteringActivity,
) {
    fun run() {
        val activity = reference.get()
        val mother = Sow.findMotherOfGilt(gilt)
        mother?.let {
            owner.postEvent(Event(EventType.sow, mother, InputSource.View, 0, mother.id))
        }
        activity?.run {
            val motherSowNumber: EditText = getMotherSowEditText()
            setMotherSowNumber(
                motherSowNumber,
                if (mother != null && sow.flex2 != null) {
                    mother.sowNumber
                } else {
                    null
                }
            )
        }
    }
}
