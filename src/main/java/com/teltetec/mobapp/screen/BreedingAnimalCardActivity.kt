package com.teltetec.mobapp.screen

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.ToggleButton
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds.Anim
import com.teltetec.mobapp.ResourceIds.Drawable2
import com.teltetec.mobapp.ResourceIds.Layout
import com.teltetec.mobapp.ResourceIds.StringIds
import com.teltetec.mobapp.ResourceIds.ViewIds
import com.teltetec.mobapp.ResourceIds.XmlIds
import com.teltetec.mobapp.SwipeAction
import com.teltetec.mobapp.handleSwipe
import com.teltetec.mobapp.setupRightActionButton
import com.teltetec.mobapp.db.formatDisplayDate
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.model.Breed
import com.teltetec.mobapp.model.BreedingAnimal
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Defects
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Inhabitant
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.OnSwipeListener
import com.teltetec.mobapp.ui.PedigreeView
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete
import com.teltetec.mobapp.ui.autocomplete.AutoCompleteType
import java.util.Calendar

/**
 * The card of a breeding animal (gilt): its numbers, birth date, breed, index and test results,
 * parents, defects and flags. The gilt is picked in the animal number field, or comes with the
 * intent (extra "animalid" or "animalnumber"). [IGACardActivity] shows individual group animals
 * with the same card.
 */
@Suppress("DEPRECATION")
open class BreedingAnimalCardActivity : BaseActivity2() {

    companion object {
        init {
            BaseActivity2.registerScreen("BreedingAnimalCardActivity")
        }

        const val EXTRA_ANIMAL_ID = "animalid"
        const val EXTRA_ANIMAL_NUMBER = "animalnumber"
        private const val STATE_GILT_ID = "giltid"
        private const val STATE_FROM_INTENT = "fromintent"
    }

    /** The animals the number field searches. */
    open val animalAutocompleteFlags: Array<AutoCompleteType> = arrayOf(
        AutoCompleteType.FEMALE_GILT,
        AutoCompleteType.MALE_GILT,
        AutoCompleteType.GILTS_BY_ANIMAL_NUMBER,
        AutoCompleteType.GILTS_BY_SOWNUMBER
    )

    /** Rows and buttons this card does not show. */
    open var hiddenViewIds: IntArray = IntArray(0)

    open var titleTextId: Int = StringIds.breeding_animal_card

    override val cfContext: CfContext
        get() = CfContext.IndividualCard

    private var gilt: Gilt? = null
    private var animalFromIntent = false
    private var numericKeyboard: CustomKeyboard? = null
    private lateinit var animalNumberEditText: EditText
    private lateinit var cardDataLayout: View

    /** The data rows (sow_card_line) and the label each one gets. */
    private val rowLabels = linkedMapOf(
        ViewIds.layoutLocation to StringIds.location,
        ViewIds.layoutSex to StringIds.sex,
        ViewIds.animalNumberLayout to StringIds.animal_number,
        ViewIds.layoutSmallNumber to StringIds.small_number,
        ViewIds.layoutEarTag to StringIds.ear_tag_number,
        ViewIds.layoutFarmNumbers to StringIds.farm_number,
        ViewIds.layoutRFID to StringIds.rfid_tag,
        ViewIds.layoutNationalId to StringIds.national_id,
        ViewIds.layoutBirthDate to StringIds.birth_date,
        ViewIds.layoutBreed to StringIds.breed,
        ViewIds.layoutIndex to StringIds.index,
        ViewIds.layoutUseCode to StringIds.use_code,
        ViewIds.layoutTeatsLeft to StringIds.teats_left,
        ViewIds.layoutTeatsRight to StringIds.teats_right,
        ViewIds.layoutDailyGainSmall to StringIds.daily_gain_small,
        ViewIds.layoutDailyGainLarge to StringIds.daily_gain_large,
        ViewIds.layoutFeedUnits to StringIds.feed_units,
        ViewIds.layoutLeanMeat to StringIds.lean_meat_percentage,
        ViewIds.layoutSlaughterLoss to StringIds.slaughter_loss,
        ViewIds.layoutLitterSize to StringIds.litter_size,
        ViewIds.layoutSustainability to StringIds.sustainability,
        ViewIds.damNumberLayout to StringIds.dam_number,
        ViewIds.layoutDamBreed to StringIds.dam_breed,
        ViewIds.layoutDamIndex to StringIds.dam_index,
        ViewIds.layoutSireNumber to StringIds.sire_number,
        ViewIds.layoutSireBreed to StringIds.sire_breed,
        ViewIds.layoutSireIndex to StringIds.sire_index,
        ViewIds.layoutNonBreedingFlag to StringIds.non_breeding_since,
        ViewIds.layoutComment to StringIds.comment
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout.activity_breeding_animal_card)
        findViewById<TextView>(ViewIds.captionTextView)!!.setText(titleTextId)

        numericKeyboard = CustomKeyboard(this, ViewIds.numericKeyboardView, XmlIds.keyboard_numeric_abc)
        animalNumberEditText = addTextField(null, ViewIds.animalNumberView, Drawable2.v_label_female_32, StringIds.animal_number, true, 1, 30)
        attachKeyboard(ViewIds.animalNumberView, ViewIds.animalTypeTextView, numericKeyboard!!, 0)
        // A long press on an empty field focuses it; on a non-empty field it clears the text.
        inputField.setOnLongClickListener {
            if (TextUtils.isEmpty(inputField.text)) focusInputField() else inputField.setText("")
            true
        }
        setInhabitantType(Inhabitant.gilt)

        cardDataLayout = findViewById(ViewIds.layoutGiltInfo)!!
        for ((rowId, labelId) in rowLabels) {
            findViewById<View>(rowId)!!.findViewById<TextView>(ViewIds.labelTextView)!!.setText(labelId)
        }
        findViewById<ToggleButton>(ViewIds.buttonForSale)!!.let { it.textOn = getString(StringIds.not_for_sale); it.textOff = it.textOn }
        findViewById<ToggleButton>(ViewIds.buttonOwnUse)!!.let { it.textOn = getString(StringIds.label_own_use); it.textOff = it.textOn }
        findViewById<ToggleButton>(ViewIds.buttonForSlaughter)!!.let { it.textOn = getString(StringIds.for_slaughter); it.textOff = it.textOn }
        findViewById<View>(ViewIds.pedigreeButton)!!.setOnClickListener { gilt?.let { showPedigree(it) } }
        findViewById<View>(ViewIds.buttonDefects)!!.setOnClickListener { gilt?.let { editDefects(it) } }

        val giltId = savedInstanceState?.getLong(STATE_GILT_ID, 0L) ?: 0L
        var selected = if (giltId != 0L) Gilt.findById(giltId) else null
        if (savedInstanceState == null) {
            if (intent.hasExtra(EXTRA_ANIMAL_ID)) {
                selected = Gilt.findById(intent.getLongExtra(EXTRA_ANIMAL_ID, 0L))
                animalFromIntent = true
            } else if (intent.hasExtra(EXTRA_ANIMAL_NUMBER)) {
                selected = intent.getStringExtra(EXTRA_ANIMAL_NUMBER)?.let { Gilt.findByAnimalNumber(it) }
                animalFromIntent = true
            }
        } else {
            animalFromIntent = savedInstanceState.getBoolean(STATE_FROM_INTENT)
        }

        if (selected != null) {
            setFieldText(animalNumberEditText, selected.getAnimalName())
            // The gilt event is replayed so the card fills in as if the gilt had been picked.
            onEvent(Event(EventType.gilt, selected))
        } else {
            cardDataLayout.visibility = View.GONE
        }

        if (animalFromIntent) {
            // A left swipe (or the right-hand button) goes back to the screen that opened the card.
            swipeListener = object : OnSwipeListener(this) {
                override fun swipeLeft() {
                    Handler().post { finish(); overridePendingTransition(Anim.slide_in_from_right, Anim.slide_out_to_left) }
                }
            }
            cardDataLayout.setOnTouchListener(swipeListener)
            setupRightActionButton(ViewIds.content, this)
            handleSwipe(SwipeAction.swipeLeftToHistory, this, cfContext)
        } else {
            handleSwipe(SwipeAction.swipeRightToHistory, this, cfContext)
        }
    }

    override fun onResume() {
        super.onResume()
        setAutoCompletes(
            AnimalAutoComplete(this, ViewIds.animalNumberView, animalAutocompleteFlags)
                .disableFilter()
                .enableAutoSearch()
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(STATE_GILT_ID, gilt?.id ?: 0L)
        outState.putBoolean(STATE_FROM_INTENT, animalFromIntent)
    }

    override fun getOptionalIds(): IntArray = intArrayOf(ViewIds.animalNumberView)

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.gilt -> {
                val selected = event.gilt
                gilt = selected
                showGilt(selected)
            }
            EventType.animalNotFound, EventType.text -> {
                gilt = null
                cardDataLayout.visibility = View.GONE
            }
            else -> {}
        }
    }

    override fun handleBack() {
        // Back first hides the keyboard, and this consumes the press.
        if (numericKeyboard != null && numericKeyboard!!.isKeyboardVisible) {
            numericKeyboard!!.hideKeyboard()
            return
        }
        // A card opened for an animal goes back the way it came in.
        if (animalFromIntent) {
            swipeListener?.swipeLeft()
        } else super.handleBack()
    }

    private fun setRowValue(rowId: Int, value: String?) {
        findViewById<View>(rowId)!!.findViewById<TextView>(ViewIds.valueTextView)!!.text =
            if (TextUtils.isEmpty(value)) "-" else value
    }

    private fun showGilt(gilt: Gilt) {
        cardDataLayout.visibility = View.VISIBLE

        setRowValue(ViewIds.layoutLocation, Location.loadSummary(gilt.locationId)?.getFullLocation())
        setRowValue(ViewIds.layoutSex, when {
            gilt.sex == null -> null
            gilt.isFemale() -> getString(StringIds.female)
            else -> getString(StringIds.male)
        })
        setRowValue(ViewIds.animalNumberLayout, gilt.animalNumber)
        setRowValue(ViewIds.layoutSmallNumber, gilt.smallNumber)
        setRowValue(ViewIds.layoutEarTag, gilt.earTag)
        setRowValue(ViewIds.layoutFarmNumbers, gilt.farmNumber)
        // A UHF tag takes precedence over an LF tag.
        setRowValue(ViewIds.layoutRFID, if (!TextUtils.isEmpty(gilt.rfidUhf)) gilt.rfidUhf else gilt.rfidLf)
        setRowValue(ViewIds.layoutNationalId, gilt.nationalId)
        setRowValue(ViewIds.layoutBirthDate, gilt.birthDate?.let { formatDisplayDate(it) })
        setRowValue(ViewIds.layoutBreed, gilt.breed)
        setRowValue(ViewIds.layoutIndex, formatDecimal(gilt.index))
        setRowValue(ViewIds.layoutUseCode, gilt.useCode?.toString())
        setRowValue(ViewIds.layoutTeatsLeft, gilt.teatsLeft?.toString())
        setRowValue(ViewIds.layoutTeatsRight, gilt.teatsRight?.toString())
        setRowValue(ViewIds.damNumberLayout, gilt.damNumber)
        setRowValue(ViewIds.layoutSireNumber, gilt.sireNumber)
        setRowValue(ViewIds.layoutComment, gilt.comment)

        // The test results and the parents' ids and breeds are gilt columns the Gilt model does
        // not carry.
        var damId: String? = null
        var sireId: String? = null
        TelteTecApplication.database.rawQuery(
            "select dailygainsmall, dailygainlarge, feedunits, leanmeatpercentage, slaughterloss, littersize," +
                    " sustainability, damid, dambreed, sireid, sirebreed from gilt where id = ?",
            arrayOf(gilt.id.toString())
        ).use {
            val found = it.moveToFirst()
            setRowValue(ViewIds.layoutDailyGainSmall, if (found) formatDecimal(it.getDoubleOrNull("dailygainsmall")) else null)
            setRowValue(ViewIds.layoutDailyGainLarge, if (found) formatDecimal(it.getDoubleOrNull("dailygainlarge")) else null)
            setRowValue(ViewIds.layoutFeedUnits, if (found) formatDecimal(it.getDoubleOrNull("feedunits")) else null)
            setRowValue(ViewIds.layoutLeanMeat, if (found) formatDecimal(it.getDoubleOrNull("leanmeatpercentage")) else null)
            setRowValue(ViewIds.layoutSlaughterLoss, if (found) formatDecimal(it.getDoubleOrNull("slaughterloss")) else null)
            setRowValue(ViewIds.layoutLitterSize, if (found) formatDecimal(it.getDoubleOrNull("littersize")) else null)
            setRowValue(ViewIds.layoutSustainability, if (found) formatDecimal(it.getDoubleOrNull("sustainability")) else null)
            setRowValue(ViewIds.layoutDamBreed, if (found) it.getStringOrNull("dambreed") else null)
            setRowValue(ViewIds.layoutSireBreed, if (found) it.getStringOrNull("sirebreed") else null)
            if (found) {
                damId = it.getStringOrNull("damid")
                sireId = it.getStringOrNull("sireid")
            }
        }
        // The parents' indexes come from their breed rows.
        setRowValue(ViewIds.layoutDamIndex, formatDecimal(damId?.let { Breed.findByAnimalId(it) }?.gIndex))
        setRowValue(ViewIds.layoutSireIndex, formatDecimal(sireId?.let { Breed.findByAnimalId(it) }?.gIndex))

        // A forslaughter date below the open-ended limit is the date the gilt was set aside from
        // breeding; the row shows only then (and never when this card hides it).
        val nonBreedingSince = gilt.forSlaughterDate?.takeIf {
            Calendar.getInstance().apply { time = it }.get(Calendar.YEAR) < 9999
        }
        setRowValue(ViewIds.layoutNonBreedingFlag, nonBreedingSince?.let { formatDisplayDate(it) })
        setViewsVisibility(
            if (nonBreedingSince != null && ViewIds.layoutNonBreedingFlag !in hiddenViewIds) View.VISIBLE else View.GONE,
            findViewById(ViewIds.layoutNonBreedingFlag)
        )

        showDefects(gilt)

        findViewById<ToggleButton>(ViewIds.buttonForSale)!!.isChecked = !gilt.isForSale
        findViewById<ToggleButton>(ViewIds.buttonOwnUse)!!.isChecked = gilt.isOwnUse
        findViewById<ToggleButton>(ViewIds.buttonForSlaughter)!!.isChecked = gilt.isForSlaughterFlag
    }

    /** The defects button names the gilt's defect codes. */
    private fun showDefects(gilt: Gilt) {
        val codes = gilt.loadDefects(getApp()).joinToString(", ") { it.defectCode }
        findViewById<TextView>(ViewIds.buttonDefects)!!.text =
            if (codes.isEmpty()) getString(StringIds.button_defects) else getString(StringIds.button_defects) + " (" + codes + ")"
    }

    /**
     * Offers the defect types of the gilt's sex; the chosen ones replace its defects, and each
     * added or removed one is logged by [Defects.updateGiltDefects].
     */
    private fun editDefects(gilt: Gilt) {
        val app = getApp()
        val currentCodes = gilt.loadDefects(app).map { it.defectCode }
        Defects.showDefectPicker(app, this, currentCodes, Defects.ForSex.fromGilt(gilt)) { selected ->
            Defects.updateGiltDefects(app, gilt.id, gilt, Defects.extractCodes(selected))
            showDefects(gilt)
        }
    }

    private fun showPedigree(gilt: Gilt) {
        val scrollView = HorizontalScrollView(this)
        scrollView.addView(PedigreeView(this, 3, GiltPedigreeAnimal(gilt)).container)
        AlertDialog.Builder(this)
            .setTitle(gilt.getDisplayName())
            .setView(scrollView)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * The gilt as the root of a [PedigreeView]: its dam is found by sow number, its sire by the
     * sire's animal id, and otherwise both through the breed rows of its animal number.
     */
    private class GiltPedigreeAnimal(gilt: Gilt) : BreedingAnimal() {
        override val key: String? = gilt.animalNumber
        override val type: String = gilt.getAnimalName()
        override var comment: String? = gilt.breed

        // PedigreeView draws the root as a dam when this is true.
        override val isActive: Boolean = gilt.isFemale()

        init {
            animalId = gilt.id
            sowCode = gilt.damNumber
            val cursor = TelteTecApplication.database.rawQuery("select sireid from gilt where id = ?", arrayOf(gilt.id.toString()))
            motherId = if (cursor.moveToFirst()) cursor.getString(0) else null
            cursor.close()
        }
    }
}
