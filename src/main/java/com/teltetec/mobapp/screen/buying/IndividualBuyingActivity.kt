package com.teltetec.mobapp.screen.buying

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.screen.fragment.IndividualBuyingFragment
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.WeekDatePickerDialog
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import java.util.Date

/**
 * Individual buying: a numbered series of bought gilts. The form takes the first sow or animal
 * number, how many animals, their location, birth date and breed; Next lists the animals numbered
 * on from the first, each checked (IndividualBuyingModel.validateAnimal) and open to change, and
 * registering saves them all (IndividualBuyingModel.save). Landscape shows the week's purchases.
 */
class IndividualBuyingActivity : BaseActivity2() {

    /** The form, or the list of the animals made from it. */
    enum class BuyingUiState { FORM, LIST }

    private var model = IndividualBuyingModel()
    private lateinit var keyboard: CustomKeyboard
    private lateinit var adapter: IndividualBuyingAdapter
    private lateinit var birthDateEdit: EditText

    override val cfContext: CfContext
        get() = CfContext.IndividualBuying

    override fun getOptionalIds(): IntArray = intArrayOf(
        ResourceIds.ViewIds.buyingSowNumberView, ResourceIds.ViewIds.buyingAnimalNumberView,
        ResourceIds.ViewIds.buyingAmountView, ResourceIds.ViewIds.buyingLocationView,
        ResourceIds.ViewIds.buyingBirthDateView, ResourceIds.ViewIds.buyingBreedView
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.Layout.activity_individual_buying)
        findViewById<TextView>(ResourceIds.ViewIds.captionTextView)!!.setText(ResourceIds.StringIds.individual_buying)
        if (isPortrait) {
            initForm()
            savedInstanceState?.getBundle(FormModel.MODEL_KEY)?.let { model = FormModel.restore(this, it) }
            showState()
        } else {
            findViewById<ViewPager2>(ResourceIds.ViewIds.reportViewPager)!!.adapter = ReportPagerAdapter(this)
        }
    }

    private fun initForm() {
        findViewById<TextView>(ResourceIds.ViewIds.buyingTextView)!!.setText(ResourceIds.StringIds.individual_buying_info_text)
        keyboard = CustomKeyboard(this, ResourceIds.ViewIds.numericKeyboardView, ResourceIds.XmlIds.keyboard_numeric_abc)
        val sowNumberEdit = addTextField(EventType.sowNumber, ResourceIds.ViewIds.buyingSowNumberView,
            ResourceIds.Drawable2.v_label_sow_number_32, ResourceIds.StringIds.sow_nr, false, InputType.TYPE_CLASS_TEXT, 30)
        val animalNumberEdit = addTextField(EventType.animalNumber, ResourceIds.ViewIds.buyingAnimalNumberView,
            ResourceIds.Drawable2.v_label_eartag_32, ResourceIds.StringIds.animal_number, false, InputType.TYPE_CLASS_TEXT, 30)
        val amountEdit = addTextField(EventType.animalCount, ResourceIds.ViewIds.buyingAmountView,
            ResourceIds.Drawable2.v_label_piglets_inv_32, ResourceIds.StringIds.hint_amount, true, InputType.TYPE_CLASS_NUMBER, 3)
        addLocationField(ResourceIds.ViewIds.buyingLocationView, ResourceIds.Drawable2.v_label_location_32,
            ResourceIds.StringIds.location, true)
        birthDateEdit = addTextField(null, ResourceIds.ViewIds.buyingBirthDateView,
            ResourceIds.Drawable2.v_label_calendar_32, ResourceIds.StringIds.birth_date, false, 0)
        birthDateEdit.isFocusable = false
        birthDateEdit.setOnClickListener {
            WeekDatePickerDialog().show(this, EventType.date, null, object : WeekDatePickerDialog.DateProvider {
                override fun getDate(): Date? = model.birthDate
            })
        }
        val breedEdit = addTextField(EventType.text, ResourceIds.ViewIds.buyingBreedView,
            ResourceIds.Drawable2.v_label_breed_32, ResourceIds.StringIds.breed, false, InputType.TYPE_CLASS_TEXT, 30)
        for (editText in arrayOf(sowNumberEdit, animalNumberEdit, amountEdit, breedEdit)) {
            keyboard.bindEditText(editText)
        }
        bindPrimaryInput(sowNumberEdit)

        adapter = IndividualBuyingAdapter(keyboard, ::onNumberChanged, ::onAnimalDeleted, { })
        val list = findViewById<RecyclerView>(ResourceIds.ViewIds.recyclerView)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setupButton(ResourceIds.ViewIds.registerButton)
    }

    override fun onResume() {
        super.onResume()
        if (isPortrait) {
            setAutoCompletes(LocationAutoComplete(this, ResourceIds.ViewIds.buyingLocationView).enableAutoSearch())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (isPortrait) {
            outState.putBundle(FormModel.MODEL_KEY, model.saveState(this))
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.sowNumber -> model.sowNumber = event.data.toString().trim()
            EventType.animalNumber -> model.animalNumber = event.data.toString().trim()
            EventType.animalCount -> model.amount = event.int ?: 0
            EventType.text -> if (event.viewId == ResourceIds.ViewIds.buyingBreedView) model.breed = event.data.toString().trim()
            EventType.location -> model.locationId = event.dataDbId
            EventType.locationNotFound -> model.locationId = null
            EventType.date -> {
                model.birthDate = event.date
                setFieldText(birthDateEdit, formatDisplayDate(event.date))
            }
            EventType.buttonClick -> if (event.viewId == ResourceIds.ViewIds.registerButton) {
                if (model.uiState == BuyingUiState.FORM) makeList() else confirmAndSave()
            }
            else -> {}
        }
        updateButton()
    }

    /** The animals numbered on from the sow number, or else the animal number, each checked. */
    private fun makeList() {
        if (!model.isFormValid()) return
        val type = if (model.sowNumber.isNotEmpty()) IdentifierType.SOW_NUMBER else IdentifierType.ANIMAL_NUMBER
        val first = if (type == IdentifierType.SOW_NUMBER) model.sowNumber else model.animalNumber
        model.animalList = model.generateSequentialNumbers(first, model.amount).mapIndexed { i, number ->
            BuyingAnimal(i + 1, i + 1, number, type, model.isFemale, model.breed)
        }.toMutableList()
        model.revalidateAnimals()
        model.uiState = BuyingUiState.LIST
        showState()
    }

    private fun onNumberChanged(number: String, position: Int) {
        model.animalList[position].number = number.trim()
        model.revalidateAnimals()
        adapter.submitList(model.animalList)
        updateButton()
    }

    private fun onAnimalDeleted(animal: BuyingAnimal) {
        model.animalList.remove(animal)
        model.revalidateAnimals()
        adapter.submitList(model.animalList)
        updateButton()
    }

    private fun confirmAndSave() {
        if (!model.areAllAnimalsValid()) return
        AlertDialog.Builder(this, UiUtils.getDialogTheme(this))
            .setTitle(ResourceIds.StringIds.individual_buying_dialog_title)
            .setMessage(getString(ResourceIds.StringIds.individual_buying_dialog_message, model.animalList.size))
            .setPositiveButton(ResourceIds.StringIds.save) { _, _ ->
                model.save()
                Toast.makeText(this, ResourceIds.StringIds.saved, Toast.LENGTH_SHORT).show()
                model.reset()
                for (id in getOptionalIds()) {
                    setFieldText(findTextView(id) as EditText, "")
                }
                onClearModel()
                showState()
            }
            .setNegativeButton(ResourceIds.StringIds.cancel, null)
            .show()
    }

    /** The form or the list, and the button that leads on from it. */
    private fun showState() {
        val listing = model.uiState == BuyingUiState.LIST
        findViewById<View>(R.id.scrollView)!!.visibility = if (listing) View.GONE else View.VISIBLE
        findViewById<View>(ResourceIds.ViewIds.recyclerView)!!.visibility = if (listing) View.VISIBLE else View.GONE
        adapter.submitList(if (listing) model.animalList else emptyList())
        findViewById<Button>(ResourceIds.ViewIds.registerButton)!!.setText(
            if (listing) ResourceIds.StringIds.save else ResourceIds.StringIds.next)
        updateButton()
    }

    private fun updateButton() {
        findViewById<Button?>(ResourceIds.ViewIds.registerButton)?.isEnabled =
            if (model.uiState == BuyingUiState.LIST) model.areAllAnimalsValid() else model.isFormValid()
    }

    /** Back from the list returns to the form, which keeps its values. */
    override fun handleBack() {
        if (isPortrait && model.uiState == BuyingUiState.LIST) {
            model.uiState = BuyingUiState.FORM
            showState()
        } else {
            super.handleBack()
        }
    }

    inner class ReportPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int = 1

        override fun createFragment(position: Int): Fragment = IndividualBuyingFragment.newInstance()
    }
}
