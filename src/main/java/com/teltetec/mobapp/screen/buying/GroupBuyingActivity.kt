/*
 * Runs the group buying screen, which has two layouts. In portrait it builds an entry form with
 * amount, location, price, transfer name, weight and an inhabitant type spinner. In other
 * orientations it shows a one-page history pager. Each field change reaches onEvent as an Event,
 * which copies the value into the GroupBuying model and then sets the register button from
 * canRegister. Registering hands buildDraft() to the model and then clears fields and model
 * through resetForm. The model survives configuration changes under the "model" key, and
 * createEventDraft narrows the location lookup to the chosen inhabitant type.
 */
package com.teltetec.mobapp.screen.buying

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.EventDraft
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.screen.fragment.GroupBuyingHistoryFragment
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.GroupWeightInput
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete

class GroupBuyingActivity : BaseActivity2() {

    /**
     * This and the following view fields are assigned only in the portrait branch of initViews, so
     * reading them in other orientations throws UninitializedPropertyAccessException.
     */
    private lateinit var amountEdit: EditText
    private lateinit var locationEdit: EditText
    private lateinit var priceEdit: EditText
    private lateinit var transferNameEdit: EditText
    private lateinit var weightEdit: EditText
    private lateinit var typeSpinner: Spinner
    private lateinit var weightInput: GroupWeightInput
    /**
     * Placeholder spinner entry with the UNKNOWN lookup, created in onCreate before initViews
     * because the spinner list and its display lambda both read it. resetForm selects it to blank
     * the type.
     */
    private lateinit var dummyInhabitantType: InhabitantType
    /**
     * Replaced wholesale in onRestoreInstanceState, so code must not keep references to an earlier
     * instance.
     */
    private var groupBuying: GroupBuying = GroupBuying()
    /**
     * Creation bundle kept so that a non-portrait save can copy it forward. For example, a
     * portrait save writes "model"; after rotating to landscape that bundle is copied on again, so
     * the model is still there when the screen returns to portrait.
     */
    private var savedState: Bundle? = null
    /**
     * Location stays editable only while a real inhabitant type is selected (see onEvent);
     * resetForm turns it off.
     */
    private fun setLocationEnabled(enable: Boolean) {
        locationEdit.isEnabled = enable
    }

    override fun getLocationTextView(): TextView? {
        return findTextView(ResourceIds.ViewIds.buyingLocation)
    }

    override fun getRequiredIds(): IntArray {
        return intArrayOf(ResourceIds.ViewIds.spinnerBuyingType)
    }

    override fun getCycle(): BaseActivity2 {
        return this
    }

    override fun getOptionalIds(): IntArray {
        return intArrayOf(
            ResourceIds.ViewIds.buyingAmount,
            ResourceIds.ViewIds.buyingLocation,
            ResourceIds.ViewIds.buyingPrice,
            ResourceIds.ViewIds.buyingTransferName,
            ResourceIds.ViewIds.buyingWeight,
        )
    }

    /**
     * Besides the base clearing, drops the model that onActivityResultCustom set on the form.
     */
    override fun onClearModel() {
        super.onClearModel()
        groupBuying.setModel(null)
    }

    /**
     * Each handled event updates one part of groupBuying; unhandled types fall through, and the
     * register button is still recomputed at the end.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.inhabitantType -> {
                // Enabled only when type data is present and its lookup is not the UNKNOWN
                // placeholder.
                val enable = event.inhabitantTypeData != null &&
                    (event.data as InhabitantType).lookup.code != InhabitantType.Lookup.UNKNOWN.code
                setLocationEnabled(enable)
                // The location is cleared when the placeholder is picked, or when a type was
                // already stored and the new code differs. For example, with "WEAN" stored,
                // picking FATTENER clears it, because the location lookup in createEventDraft
                // filters by type code.
                if (event.inhabitantTypeData != null && (event.data as InhabitantType).lookup.code == InhabitantType.Lookup.UNKNOWN.code ||
                    groupBuying.inhabitantTypeCode != null && groupBuying.inhabitantTypeCode != event.inhabitantTypeData?.lookup?.code
                ) {
                    setFieldText(locationEdit, "")
                    groupBuying.setLocation(null)
                    selectedLocationId = null
                }
                // The placeholder and missing type data both store null, so createEventDraft then
                // applies no type filter.
                groupBuying.setInhabitantTypeCode(if (event.inhabitantTypeData?.lookup?.code == InhabitantType.Lookup.UNKNOWN.code) null else event.inhabitantTypeData?.lookup?.code)
            }
            EventType.weight -> {
                // Stores both the parsed weight (null when weightInput has none) and the raw text
                // as typed.
                groupBuying.setWeight(weightInput.weightOrNull)
                groupBuying.setWeightText(weightInput.weightEditText.text.toString())
            }
            // Text that does not parse gives a null price, e.g. "12,5" because of the comma.
            EventType.price -> groupBuying.setPrice(event.data.toString().toDoubleOrNull())
            EventType.itemName -> groupBuying.setTransferName(event.data.toString())
            EventType.animalCount -> {
                // weightInput is built with amountEdit, so the weight is read again after every
                // amount change.
                groupBuying.setAmount(event.data.toString().toIntOrNull())
                groupBuying.setWeight(weightInput.weightOrNull)
            }
            // The model keeps only the id of the location that auto search resolved.
            EventType.location -> groupBuying.setLocation(event.dataAsModel.id)
            EventType.locationNotFound -> {
                groupBuying.setLocation(null)
                selectedLocationId = null
            }
            EventType.buttonClick -> if (event.viewId == ResourceIds.ViewIds.registerButton) {
                registerIfValid()
            }
            else -> {}
        }
        // Runs after every event, so the button always follows the model's current canRegister
        // result.
        findViewById<Button>(ResourceIds.ViewIds.registerButton)!!.isEnabled = groupBuying.canRegister()
    }

    /**
     * The draft is built before resetForm clears the fields and model.
     */
    private fun saveAndReset() {
        groupBuying.register(buildDraft())
        resetForm()
    }

    /**
     * A click while the model cannot register does nothing.
     */
    private fun registerIfValid() {
        if (groupBuying.canRegister()) {
            saveAndReset()
        }
    }

    /**
     * Clears each text field, returns the spinner to the placeholder, clears the model and locks
     * the location field again.
     */
    override fun resetForm() {
        amountEdit.setText("")
        locationEdit.setText("")
        priceEdit.setText("")
        transferNameEdit.setText("")
        weightEdit.setText("")
        selectSpinnerItem(dummyInhabitantType, typeSpinner)
        onClearModel()
        setLocationEnabled(false)
    }

    private fun initViews() {
        // The portrait layout gets the entry form; any other orientation gets only the history
        // pager.
        if (isPortrait) {
            findViewById<TextView>(ResourceIds.ViewIds.captionTextView)!!.setText(ResourceIds.StringIds.group_buying)
            amountEdit = addTextField(
                EventType.animalCount,
                ResourceIds.ViewIds.buyingAmount,
                ResourceIds.Drawable2.v_label_piglets_inv_32,
                ResourceIds.StringIds.hint_amount,
                false,
                InputType.TYPE_CLASS_NUMBER,
                4
            )
            locationEdit = addLocationField(
                ResourceIds.ViewIds.buyingLocation,
                ResourceIds.Drawable2.v_label_location_32,
                ResourceIds.StringIds.location,
                true
            )
            priceEdit = addTextField(
                EventType.price,
                ResourceIds.ViewIds.buyingPrice,
                ResourceIds.Drawable2.v_label_price_32,
                ResourceIds.StringIds.hint_price,
                false,
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                6
            )
            transferNameEdit = addTextField(
                EventType.itemName,
                ResourceIds.ViewIds.buyingTransferName,
                ResourceIds.Drawable2.v_label_abc_32,
                ResourceIds.StringIds.transfer_name,
                false,
                InputType.TYPE_CLASS_TEXT,
                30
            )
            weightEdit = addTextField(
                EventType.weight,
                ResourceIds.ViewIds.buyingWeight,
                ResourceIds.Drawable2.v_label_weight_32,
                ResourceIds.StringIds.weight,
                true,
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                6
            )
            // The placeholder comes first, followed by the four selectable types; each item is
            // labelled through InhabitantType.displayName with the placeholder's name passed in.
            typeSpinner = addSpinner(
                ResourceIds.ViewIds.spinnerBuyingType,
                ResourceIds.Drawable2.v_label_sow_32,
                listOf(
                    dummyInhabitantType,
                    InhabitantType.create(InhabitantType.Lookup.WEANER),
                    InhabitantType.create(InhabitantType.Lookup.FATTENER),
                    InhabitantType.create(InhabitantType.Lookup.BOAR),
                    InhabitantType.create(InhabitantType.Lookup.GILT)
                ),
                { InhabitantType.displayName(this, it.lookup, dummyInhabitantType.name) },
                EventType.inhabitantType
            )
            // Ties the weight field to the amount field and its description and icon views, and
            // emits weight events when its state changes.
            weightInput = GroupWeightInput(
                this,
                weightEdit,
                amountEdit,
                findDescriptionView(ResourceIds.ViewIds.buyingWeight)!!,
                findIconView(ResourceIds.ViewIds.buyingWeight)!!
            ).eventOnStateChange<GroupWeightInput>(EventType.weight)
            // The decimal keyboard serves price and weight, while the numeric one serves amount
            // only.
            val decimalKeyboardView = CustomKeyboard(
                this,
                ResourceIds.ViewIds.decimalKeyboardView,
                ResourceIds.XmlIds.keyboard_decimal_numeric
            )
            val numericKeyboardView = CustomKeyboard(
                this,
                ResourceIds.ViewIds.numericKeyboardView,
                ResourceIds.XmlIds.keyboard_numeric
            )
            numericKeyboardView.bindEditText(amountEdit)
            decimalKeyboardView.bindEditText(priceEdit)
            decimalKeyboardView.bindEditText(weightEdit)
            // Location gets the primary input binding rather than a custom keyboard.
            bindPrimaryInput(locationEdit)
            setupButton(ResourceIds.ViewIds.registerButton)
            setupCommentButton(ResourceIds.ViewIds.commentButton)
        } else {
            // Non-portrait mode builds no form and only attaches the single-page history adapter.
            findViewById<ViewPager2>(ResourceIds.ViewIds.reportViewPager)!!.adapter = ReportPagerAdapter(this)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Must exist before initViews, which puts it in the spinner list.
        dummyInhabitantType = InhabitantType(
            InhabitantType.Lookup.UNKNOWN,
            getString(ResourceIds.StringIds.hint_select_type),
            "X"
        )
        setContentView(ResourceIds.Layout.activity_group_buying)
        initViews()
        // Kept for onSaveInstanceState in non-portrait mode.
        savedState = bundle
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (isPortrait) {
            // The restored model replaces the one built at construction. weightInput then shows
            // the total again for the restored amount.
            savedInstanceState.getBundle("model")?.let { groupBuying = FormModel.restore(this, it) as GroupBuying }
            // The restored model may already be complete, so the button state is set without
            // waiting for an event.
            findViewById<Button>(ResourceIds.ViewIds.registerButton)!!.isEnabled = groupBuying.canRegister()
            weightInput.refreshWeightInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPortrait) {
            // Form mode only, since locationEdit is never assigned otherwise.
            // Auto search turns the typed text into the location (or locationNotFound) event that
            // the model takes its location from.
            setAutoCompletes(LocationAutoComplete(this, locationEdit.id).enableAutoSearch())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isPortrait) {
            // Form mode saves the live model under "model", the key that onRestoreInstanceState
            // reads back.
            outState.putBundle("model", groupBuying.saveState(this))
        } else {
            // Without a form, the creation bundle is passed on unchanged so an earlier portrait
            // model is not lost.
            savedState?.let { outState.putAll(it) }
        }
    }

    override fun onActivityResultCustom(resultCode: Int, data: Intent?) {
        // The model returned by the called screen becomes the form's model.
        groupBuying.setModel(resultModel)
    }

    /**
     * The filter follows the stored inhabitant type code. Gilts also match sows that allow
     * serving, and any other code, including null, gets the empty query.
     */
    override fun createEventDraft(sourceEditText: EditText?, entryString: String?): EventDraft {
        // Limit the location lookup to locations matching the selected inhabitant type
        val query = when (groupBuying.inhabitantTypeCode) {
            "WEAN" -> "l0.inhabitanttype = 'WEAN'"
            "FATT" -> "l0.inhabitanttype = 'FATT'"
            "BOAR" -> "l0.inhabitanttype = 'BOAR'"
            "GILT" -> "(l0.inhabitanttype = 'GILT' or (l0.inhabitanttype = 'SOW' and l0.servingallowed))"
            else -> ""
        }
        // The entry text and filter are wrapped in a draft for the group buying context.
        return EventDraft(entryString, query, null, null, CfContext.GroupBuying, false)
    }

    /**
     * Single page showing the group buying history fragment, used only outside portrait.
     */
    inner class ReportPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int = 1

        override fun createFragment(position: Int): GroupBuyingHistoryFragment =
            GroupBuyingHistoryFragment.newInstance()
    }
}
