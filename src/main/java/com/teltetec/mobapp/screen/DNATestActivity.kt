package com.teltetec.mobapp.screen

import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.TelteTecQrCode
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType

/**
 * Records the DNA test id of a sow, gilt or boar: the [DNATest] form, saved as a dna_test event.
 * The id is typed or scanned with the scan button.
 */
class DNATestActivity : BaseActivity2() {

    override val cfContext: CfContext
        get() = CfContext.DNATesting

    private val model = DNATest()
    private lateinit var animalEdit: EditText
    private lateinit var dnaTestIdEdit: EditText

    override fun getOptionalIds(): IntArray = intArrayOf(ViewIds.animalNumberView, ViewIds.dnaTestIdEdit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_dna_test)
        findViewById<TextView>(ViewIds.captionTextView)?.setText(StringIds.dna_test)

        animalEdit = addTextField(EventType.animalNumber, ViewIds.animalNumberView, Drawable2.v_label_sow_32, StringIds.animal_number, true)
        dnaTestIdEdit = addTextField(EventType.dnaTestId, ViewIds.dnaTestIdEdit, Drawable2.v_label_dna_test_32, StringIds.dna_test, true)
        attachKeyboard(ViewIds.animalNumberView, 0, CustomKeyboard(this, ViewIds.animalNumberKeyboardView, XmlIds.keyboard_numeric_abc),
            ViewIds.dnaTestIdEdit)
        setAutoCompletes(AnimalAutoComplete(this, ViewIds.animalNumberView, arrayOf(AutoCompleteType.SOW, AutoCompleteType.GILT,
            AutoCompleteType.BOAR, AutoCompleteType.GILTS_BY_ANIMAL_NUMBER, AutoCompleteType.GILTS_BY_SOWNUMBER, AutoCompleteType.NO_INACTIVE)))
        setupButton(ViewIds.dnaScanButton)
        setupButton(ViewIds.registerButton)
        updateRegisterButton()
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.sow, EventType.gilt, EventType.boar -> {
                val animal = event.data as Taggable
                model.selectFromEvent(event, animal.id)
                model.animalName = animal.getAnimalName()
                model.inhabitant = animal.getEntityKind()
            }
            // Typing in the animal field drops the chosen animal; the autocomplete chooses it again.
            EventType.animalNumber, EventType.animalNotFound -> model.clearSelections()
            EventType.dnaTestId -> model.dnaTestId = event.data as? String
            EventType.buttonClick -> when (event.viewId) {
                ViewIds.registerButton -> register()
                // The scanner's trigger key; the scanned id comes back in onQrCodeScanned.
                ViewIds.dnaScanButton -> {
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, SCAN_KEY_CODE))
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, SCAN_KEY_CODE))
                }
            }
            else -> {}
        }
        updateRegisterButton()
    }

    override fun onQrCodeScanned(qrCode: TelteTecQrCode) {
        setFieldText(dnaTestIdEdit, qrCode.toString())
        model.dnaTestId = qrCode.toString()
        updateRegisterButton()
    }

    private fun updateRegisterButton() {
        findViewById<TextView>(ViewIds.registerButton)?.isEnabled = model.isReadyToSubmit()
    }

    /** Saves the event; the animal stays for the next test, the test id is cleared. */
    private fun register() {
        if (!model.isReadyToSubmit()) return
        model.saveRecord(TelteTecApplication.instance)
        Toast.makeText(this, getString(StringIds.dna_test) + ": " + model.dnaTestId, Toast.LENGTH_SHORT).show()
        model.reset()
        setFieldText(animalEdit, null)
        setFieldText(dnaTestIdEdit, null)
        focusInputField()
    }

    companion object {
        private const val SCAN_KEY_CODE = 128
    }
}
