/*
 * Saves a form's on-screen state into a Bundle and writes it back into the same views later. The
 * FormModel subclass itself is parceled under MODEL_KEY. Beside it go hash maps keyed by view id:
 * edit text contents, descriptions and enabled flags for optionalIds, spinner positions for
 * requiredIds, checkbox states for hiddenIds, and text view texts for readonlyIds. The bundle also
 * holds the focused and frozen edit text ids. saveState reads these from a CycleDataSource's
 * cycle, and restore later writes them into views with the same ids, which must already be laid
 * out.
 */
package com.teltetec.mobapp.screen.model

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.teltetec.mobapp.ResourceIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FormModel() : Parcelable {

	companion object {

		const val FOCUS_KEY = "edittext_focus"
		const val EDITTEXTS_KEY = "edittexts"
		const val EDITTEXT_DESCRIPTIONS_KEY = "edittext_descriptions"
		const val EDITTEXT_ENABLED_KEY = "edittext_enabled"
		const val SPINNERS_KEY = "spinners"
		const val CHECKBOXES_KEY = "checkboxes"
		const val TEXTVIEWS_KEY = "textviews"
		const val MODEL_KEY = "model"
		const val FROZEN_EDITTEXTS_KEY = "frozen_edittexts"

		private fun collectCheckedStates(user: CycleDataSource): HashMap<Int, Boolean> {
			val checked = HashMap<Int, Boolean>()
			for (id in user.hiddenIds) {
				checked[id] = findCheckBox(user, id).isChecked
			}
			return checked
		}

		private fun collectSpinnerPositions(user: CycleDataSource): HashMap<Int, Int> {
			val positions = HashMap<Int, Int>()
			for (id in user.requiredIds) {
				positions[id] = findSpinner(user, id).selectedItemPosition
			}
			return positions
		}

		/**
		 * Returns the view itself if it is a CheckBox, otherwise its formCheckBox child; throws if
		 * the id has no view or the child is not a CheckBox.
		 */
		private fun findCheckBox(user: CycleDataSource, id: Int): CheckBox {
			val v = user.cycle.findViewById<View>(id)!!
			return if (v is CheckBox) {
				v
			} else {
				return v.findViewById<View>(ResourceIds.ViewIds.formCheckBox) as CheckBox
			}
		}

		/**
		 * Unlike the spinner and checkbox finders, this returns null when the id has no view, so
		 * callers can skip absent fields instead of throwing.
		 */
		private fun findEditText(user: CycleDataSource, id: Int): EditText? {
			val v = user.cycle.findViewById<View>(id)
			if (v != null) {
				return when (v) {
					is EditText -> v
					else -> {
						return v.findViewById<View>(ResourceIds.ViewIds.formEditText) as EditText
					}
				}
			}
			return null
		}

		private fun findSpinner(user: CycleDataSource, id: Int): Spinner {
			val v = user.cycle.findViewById<View>(id)!!
			return if (v is Spinner) {
				v
			} else {
				return v.findViewById<View>(ResourceIds.ViewIds.formSpinner) as Spinner
			}
		}


		fun getEditTextDescriptions(user: CycleDataSource): HashMap<Int, String> {
			val hashMap = HashMap<Int, String>()
			for (id in user.optionalIds) {
				hashMap[id] = user.cycle.findDescriptionView(id)?.text.toString()
			}
			return hashMap
		}

		fun getEditTextEnabled(user: CycleDataSource): HashMap<Int, Boolean> {
			val hashMap = HashMap<Int, Boolean>()
			for (id in user.optionalIds) {
				val editText = findEditText(user, id)
				if (editText != null) {
					hashMap[id] = editText.isEnabled
				}
			}
			return hashMap
		}

		fun getEditTexts(user: CycleDataSource): HashMap<Int, String> {
			val hashMap = HashMap<Int, String>()
			for (id in user.optionalIds) {
				hashMap[id] = findEditText(user, id)?.text.toString()
			}
			return hashMap
		}

		/**
		 * Restores in a fixed order: edit text values, descriptions, enabled flags, focus, frozen
		 * ids, spinners, checkboxes, then text views. It returns the parceled model, typed as
		 * whatever T the caller expects.
		 */
		fun <T : FormModel> restore(user: CycleDataSource, b: Bundle): T {
			val model = b.getParcelable<T>(MODEL_KEY)!!
			if (b.containsKey(EDITTEXTS_KEY)) {
				// Read untyped and then cast with as?, so a missing or wrongly typed map is
				// skipped rather than throwing.
				val texts = b.get(EDITTEXTS_KEY)
				val descriptions = b.get(EDITTEXT_DESCRIPTIONS_KEY)
				val enabled = b.get(EDITTEXT_ENABLED_KEY)
				val editTexts = texts as? HashMap<*, *>

				// the tag tells the change listeners to ignore the programmatic update
				if (editTexts != null) for (id in editTexts.keys.filterIsInstance<Int>()) {
					val et = findEditText(user, id)
					et?.setTag(ResourceIds.ViewIds.tagIgnoreEvents, true)
					et?.setText(editTexts[id].toString())
					// Puts the cursor after the restored text; for "abc" the selection becomes 3.
					et?.setSelection(editTexts[id].toString().length)
					et?.setTag(ResourceIds.ViewIds.tagIgnoreEvents, false)
				}

				(descriptions as? HashMap<*, *>)?.also { strings ->
					for (id in strings.keys.filterIsInstance<Int>()) {
						user.cycle.findDescriptionView(id)?.also { it.text = strings[id].toString() } ?: continue
					}
				}

				(enabled as? HashMap<*, *>)?.also { states ->
					for (id in states.keys.filterIsInstance<Int>()) {
						findEditText(user, id)?.also { it.isEnabled = states[id] as Boolean }
								?: continue
					}
				}
			}

			if (b.containsKey(FOCUS_KEY)) {
				// Launched on the main dispatcher, so the focus request is posted and runs after
				// this restore call returns, not during it.
				user.cycle.lifecycleScope.launch(Dispatchers.Main) {
					findEditText(user, b.getInt(FOCUS_KEY))?.requestFocus()
				}
			}

			if (b.containsKey(FROZEN_EDITTEXTS_KEY)) {
				// Each id is marked frozen one by one, and then updateFrozenState is applied once
				// for the whole set.
				val texts = b.getSerializable(FROZEN_EDITTEXTS_KEY) as ArrayList<*>

				for (id in texts.filterIsInstance<Int>()) {
					user.cycle.setFrozen(id, true)
				}

				user.cycle.updateFrozenState()
			}

			if (b.containsKey(SPINNERS_KEY)) {
				(b.get(SPINNERS_KEY) as? HashMap<*, *>)?.also {
					for (id in it.keys.filterIsInstance<Int>()) {
						findSpinner(user, id).apply {
							// The ignore tag marks this selection as programmatic for change
							// listeners, as with the edit texts above.
							setTag(ResourceIds.ViewIds.tagIgnoreEvents, true)
							setSelection(it[id] as Int)
						}
					}
				}
			}

			if (b.containsKey(CHECKBOXES_KEY)) {
				// A hard cast here, unlike the as? used for edit texts and spinners, so a non-map
				// value throws.
				val boxes = b.get(CHECKBOXES_KEY) as HashMap<*, *>
				for (id in boxes.keys.filterIsInstance<Int>()) {
					findCheckBox(user, id).apply { isChecked = boxes[id] as Boolean }
				}
			}

			if (b.containsKey(TEXTVIEWS_KEY)) {
				val texts = b.get(TEXTVIEWS_KEY) as HashMap<*, *>
				for (id in texts.keys.filterIsInstance<Int>()) {
					user.cycle.findViewById<TextView>(id)!!.apply { text = texts[id] as String }
				}
			}

			return model
		}

		/**
		 * Reads only the parceled model and leaves every view untouched.
		 */
		fun <T : FormModel> getModel(user: CycleDataSource, b: Bundle): T {
			return b.getParcelable<T>(MODEL_KEY)!!
		}

		fun getTextViews(user: CycleDataSource): HashMap<Int, String> {
			val result = HashMap<Int, String>()
			for (id in user.readonlyIds) {
				result[id] = user.cycle.findViewById<TextView>(id)!!.text.toString()
			}
			return result
		}

	}


	fun saveState(user: CycleDataSource): Bundle {
		val bundle = Bundle()
		// Sets the bundle's class loader to the cycle's, so the concrete FormModel subclass can be
		// found when unparceled.
		bundle.classLoader = user.cycle.classLoader

		bundle.putParcelable(MODEL_KEY, this)

		// The edit text maps and the frozen list are written even when empty, so restore always
		// finds their keys.
		bundle.putSerializable(EDITTEXTS_KEY, getEditTexts(user))
		bundle.putSerializable(EDITTEXT_DESCRIPTIONS_KEY, getEditTextDescriptions(user))
		bundle.putSerializable(EDITTEXT_ENABLED_KEY, getEditTextEnabled(user))

		user.optionalIds.forEach {
			// Stores the id of the edit text holding focus; if several report focus, the last one
			// checked overwrites the others.
			findEditText(user, it)?.also { ed -> if (ed.hasFocus()) bundle.putInt(FOCUS_KEY, it) }
		}

		val frozentexts = ArrayList<Int>()
		user.optionalIds.forEach {
			if (user.cycle.isFrozen(it)) frozentexts.add(it)
		}

		bundle.putSerializable(FROZEN_EDITTEXTS_KEY, frozentexts)

		// These three maps are written only for non-empty id lists, so restore's containsKey
		// checks skip them otherwise.
		if (user.requiredIds.isNotEmpty()) bundle.putSerializable(SPINNERS_KEY, collectSpinnerPositions(user))
		if (user.hiddenIds.isNotEmpty()) bundle.putSerializable(CHECKBOXES_KEY, collectCheckedStates(user))
		if (user.readonlyIds.isNotEmpty()) bundle.putSerializable(TEXTVIEWS_KEY, getTextViews(user))

		return bundle
	}

}
