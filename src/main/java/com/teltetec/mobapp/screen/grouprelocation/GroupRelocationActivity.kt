/*
 * Runs a transfer form in portrait and a weekly transfer report in landscape. In portrait, it
 * moves animals between two locations either as a group (count, total weight, transfer name) or as
 * sucklings between farrowing-allowed sow locations. Views, scans and events feed
 * GroupRelocationModel; its canRegister enables the enter button, and a confirmed entry is saved
 * through the model before the form resets. The model's from/to ids and mode also build the SQL
 * filters used by location search and event drafts, so location fields are changed through
 * setLocationField and clearLocationFields to keep ids, type labels and text in step. In landscape
 * only the report grid and a cursor loader are set up, and the last portrait state bundle is
 * passed on so the form survives the rotation.
 */
package com.teltetec.mobapp.screen.grouprelocation

import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecQrCode
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.SwipeAction
import com.teltetec.mobapp.db.RawQueryLoader
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.buildWeekdayExpression
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.handleSwipe
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.EventDraft
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.screen.grouprelocation.GroupRelocationActivity.RelocationMode.GROUP
import com.teltetec.mobapp.screen.grouprelocation.GroupRelocationActivity.RelocationMode.PIGLET_TRACKING
import com.teltetec.mobapp.screen.model.FormModel
import com.teltetec.mobapp.ui.CustomKeyboard
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.GroupWeightInput
import com.teltetec.mobapp.ui.ColoredCursorAdapter
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.showWeighingPicker
import com.teltetec.mobapp.ui.autocomplete.LocationAutoComplete
import java.util.Date

/**
 * Activity for one relocation entry at a time; the portrait views and the landscape grid are
 * alternatives, chosen by isPortrait in setupViews and the lifecycle methods.
 */
class GroupRelocationActivity : BaseActivity2() {

  /**
   * The ordinal is what travels in the intent extra and the saved state, so the order of constants
   * matters: GROUP is ordinal 0, which DEFAULT_MODE selects.
   */
  enum class RelocationMode {
    GROUP,
    PIGLET_TRACKING
  }

  companion object {
    /**
     * Intent extra key holding a RelocationMode ordinal; when absent onCreate uses DEFAULT_MODE.
     */
    const val MODE_EXTRA = "GroupRelocationActivity_mode"
    private const val DEFAULT_MODE = 0
  }

  private lateinit var locationEditText: EditText
  private lateinit var toLocationEditText: EditText
  private lateinit var transferNameEditText: EditText
  private lateinit var amountEditText: EditText
  private lateinit var enterButton: Button
  private lateinit var locationFromTypeTextView: TextView
  private lateinit var locationToTypeTextView: TextView
  private lateinit var weightInput: GroupWeightInput
  /**
   * Nullable rather than lateinit; it is assigned in the portrait branch of setupViews and used
   * with !! or safe calls.
   */
  private var weightEditText: EditText? = null
  private lateinit var reportGridView: GridView

  /**
   * State bundle received while in landscape, written back unchanged in onSaveInstanceState so the
   * portrait form's model and mode survive a landscape round trip.
   */
  private var savedPortraitState: Bundle? = null
  /**
   * A var because onRestoreInstanceState swaps in the restored model.
   */
  private var model = GroupRelocationModel()

  /**
   * Warnings from the last enter press; resetForm replaces them with an empty set.
   */
  var warnings = Warnings()
  override val cfContext = CfContext.RelocationGroup

  /**
   * Ids of the five input rows that this screen reports to BaseActivity2 as optional.
   */
  override fun getOptionalIds(): IntArray {
    return intArrayOf(
      R.id.groupRelocationFromLocationView,
      R.id.groupRelocationToLocationView,
      R.id.transferNameView,
      R.id.amountView,
      R.id.weightView
    )
  }

  /**
   * The order matters: amount and weight fields must exist before GroupWeightInput wraps them, and
   * the type labels must be found before refreshLocationTypes writes to them.
   */
  private fun setupViews() {
    if (isPortrait) {
      findViewById<TextView>(R.id.captionTextView)!!.setText(R.string.group_transfer)

      locationFromTypeTextView = findViewById<TextView>(R.id.locationTypeFrom)!!
      locationFromTypeTextView.text = ""
      locationToTypeTextView = findViewById<TextView>(R.id.locationTypeTo)!!
      locationToTypeTextView.text = ""

      locationEditText = addLocationField(
        R.id.groupRelocationFromLocationView,
        R.drawable.v_label_location_32,
        R.string.fromLocation, false
      )
      toLocationEditText = addLocationField(
        R.id.groupRelocationToLocationView,
        R.drawable.v_label_to_location_32,
        R.string.toLocation, false
      )
      transferNameEditText = addTextField(
        EventType.transferName,
        R.id.transferNameView,
        R.drawable.v_label_abc_32,
        R.string.transfer_name, false
        , InputType.TYPE_CLASS_TEXT
        , 50
      )
      amountEditText = addTextField(
        EventType.animalCount,
        R.id.amountView,
        R.drawable.v_label_piglets_inv_32,
        R.string.amount, false
        , InputType.TYPE_CLASS_NUMBER
        , 5
      )
      weightEditText = addTextField(
        EventType.weight,
        R.id.weightView,
        R.drawable.v_label_weight_32,
        R.string.total_weight, false
        , InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
        6
      )
      // Ties the weight field to the amount field, info text and icon; its state changes are sent
      // as EventType.weight events, which onEvent copies into the model.
      weightInput = GroupWeightInput(
        this, weightEditText!!,
        amountEditText,
        findViewById<TextView>(R.id.weightInfoText)!!,
        findIconView(R.id.weightView)!!
      )
        .eventOnStateChange<GroupWeightInput>(EventType.weight)
      refreshLocationTypes()

      // customKeyboard may be null, in which case the target field keeps the system input.
      customKeyboard?.bindEditText(toLocationEditText)

      // Leaving a non-empty target field validates it right away, so a bad typed location is
      // reported before enter is pressed.
      toLocationEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
          customKeyboard?.showKeyboard(v)
        } else {
          customKeyboard?.hideKeyboard()
          if (toLocationEditText.text.isNotEmpty()) {
            validateField(toLocationEditText, R.string.locations_to)
          }
        }
      }
      // Long press on a filled target field lists matches found with the same filters as
      // findLocations; on an empty field it clears the model's target id and type. Returning true
      // consumes the press.
      toLocationEditText.setOnLongClickListener {
        if (!BaseActivity2.isEmpty(
            toLocationEditText
          )
        ) {
          val locs = findLocations(
            toLocationEditText, toLocationEditText.text.toString()
          )
          showSuggestions(locs, toLocationEditText, R.string.toLocation)
        } else {
          clearLocationFields(toLocationEditText)
          setFieldText(toLocationEditText, null)
        }
        true
      }
      // The amount field gets its own numeric keyboard instance, separate from customKeyboard.
      CustomKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric).bindEditText(
        amountEditText
      )

      enterButton = setupButton(R.id.enterButton)

      setupCommentButton(R.id.commentButton)
      findViewById<View>(R.id.locationContextTextView)!!.visibility = View.INVISIBLE
      findViewById<View>(R.id.sideMenuButton)!!.visibility =
        View.VISIBLE

      // The from field is frozen without a key, while the target's frozen state is stored under
      // GROUP_RELOCATION_TO_FROZEN and read back in onCreate.
      setupFrozenField(R.id.groupRelocationFromLocationView, null, R.id.groupRelocationFromLocationView)
      setupFrozenField(
        R.id.groupRelocationToLocationView, "GROUP_RELOCATION_TO_FROZEN",
        R.id.groupRelocationToLocationView
      )

      // In GROUP mode a long press opens the weighing picker, and the chosen weighing fills both
      // the total weight and the count; in PIGLET_TRACKING it does nothing but still consumes the
      // press.
      weightEditText?.setOnLongClickListener {
        when (model.mode) {
          GROUP -> {
            showWeighingPicker(this) { weighing ->
              weightInput.clickLabelIfSingle()
              weightEditText?.setText(weighing.totalValue.toString())
              amountEditText.setText(weighing.countValue.toString())
            }
          }
          else -> {
          }
        }
        true
      }
    } else {
      // Landscape: the header shows the same adjusted week start that HistoryLoaderCallbacks uses
      // as the lower bound of its query.
      findViewById<View>(R.id.reportContentTextView)!!.visibility = View.GONE
      reportGridView = findViewById<GridView>(R.id.reportGridView)!!
      val reportHeaderTextView = findViewById<TextView>(R.id.reportHeaderTextView)!!
      reportHeaderTextView.text = getString(R.string.relocations_since_date)
        .format(
          formatDateWithPattern(
            "yyyy-MM-dd HH:mm:ss",
            DateUtils.startOfWeekAdjusted(Date())
          )
        )
    }
  }

  /**
   * Resets only the model id/type and the type label of the given field; the text is left for
   * callers to clear with setFieldText. Any other EditText is ignored.
   */
  private fun clearLocationFields(et: EditText) {
    if (et == locationEditText) {
      model.fromLocationId = null
      model.fromLocationType = null
      locationFromTypeTextView.text = ""
    } else if (et == toLocationEditText) {
      model.toLocationId = null
      model.toLocationType = null
      locationToTypeTextView.text = ""
    }
  }

  /**
   * Builds the extra SQL condition for location search on alias l0. In GROUP, the from field uses
   * sourceInhabitantFilter, and the target field is filtered by type only once a from location
   * exists; otherwise the result is "". In PIGLET_TRACKING the result always requires a
   * farrowing-allowed sow location and excludes the other field's id. For example, with from id 12
   * chosen, searching the target gives " l0.inhabitanttype = 'SOW' and l0.farrowingallowed = 1
   * and l0.id != 12".
   */
  private fun buildLocationFilter(et: EditText?): String {
    var filter = ""
    when (model.mode) {
      GROUP -> {
        if (et === locationEditText) {
          filter = model.sourceInhabitantFilter
        } else if (et === toLocationEditText && model.fromLocationId != null) {
          filter = model.getInhabitantTypeFilter()
        }
      }
      PIGLET_TRACKING -> {
        var idToExclude: Long? = null
        if (et === locationEditText && model.toLocationId != null) {
          idToExclude = model.toLocationId
        } else if (et === toLocationEditText && model.fromLocationId != null) {
          idToExclude = model.fromLocationId
        }

        if (idToExclude != null) {
          filter += " and l0.id != $idToExclude"
        }
        filter = " l0.inhabitanttype = 'SOW' and l0.farrowingallowed = 1 " + filter
      }
      null -> {
      }
    }
    return filter
  }

  /**
   * Only the GROUP target field gets a recipient filter from the model; every other case returns
   * null.
   */
  private fun buildRecipientFilter(et: EditText?): String? {
    var filter: String? = null
    when (model.mode) {
      GROUP -> {
        if (et === toLocationEditText) {
          filter = model.getLocationSqlFilter()
        }
      }
      else -> {
      }
    }
    return filter
  }

  /**
   * Only PIGLET_TRACKING changes the layout: it hides the name, weight and weight-info rows and
   * the side menu, and retitles the screen. GROUP keeps what setupViews built.
   */
  private fun applyMode(mode: RelocationMode?) {
    when (mode) {
      PIGLET_TRACKING -> {
        // Copied into a local so the null check smart-casts.
        val sideMenuButton = sideMenuButton
        if(sideMenuButton != null) {
          setViewsVisibility(
            View.GONE, findViewById(R.id.nameLayout),
            findViewById(R.id.weightView),
            findViewById(R.id.weightInfoText),
            sideMenuButton
          )
        }
        findViewById<TextView>(R.id.captionTextView)!!
          .setText(R.string.sucklings_transfers)
      }
      else -> {
      }
    }
  }

  /**
   * Null types show as empty labels.
   */
  private fun refreshLocationTypes() {
    locationFromTypeTextView.text = model.fromLocationType ?: ""
    locationToTypeTextView.text = model.toLocationType ?: ""
  }

  private fun updateEnterButton() {
    enterButton.isEnabled = model.canRegister
  }

  /**
   * Builds a fresh Warnings each call so entries from an earlier press do not carry over; the
   * parameter shadows the model field.
   */
  private fun buildWarnings(model: GroupRelocationModel): Warnings {
    val warnings = Warnings()
    when (model.mode) {
      GROUP -> {
        // The weight field holds the group's total in the first label state and one animal's
        // weight in the other; the check is on the average.
        model.checkAverageWeight(if (weightInput.getCount() == 0) weightInput.average else weightInput.parseInput() ?: 0.0, warnings)
        // Runs after the weight check, so in GROUP mode the registration warnings are added to the
        // same list.
        model.checkRegistrationWarnings(warnings)
      }
      PIGLET_TRACKING -> {
        model.validateWarnings(warnings)
      }
      null -> {
      }
    }
    return warnings
  }

  /**
   * The from field defers to the base check. The target field passes as soon as the model holds an
   * id, and otherwise its text is checked. Any other field fails.
   */
  override fun validateField(locationEditText: EditText, captionId: Int): Boolean {
    return if (locationEditText === this.locationEditText) {
      super.validateField(this.locationEditText, captionId)
    } else if (locationEditText === toLocationEditText) {
      // a chosen target location is already valid
      if (model.toLocationId != null) true else validateLocationText(toLocationEditText, captionId)
    } else {
      false
    }
  }

  /**
   * Hint shown for the comment entry of this screen.
   */
  override fun getCommentHint(): String {
    return resources.getString(R.string.group_transfer_comment)
  }

  /**
   * Handled only in portrait. Location codes go to whichever location field has focus, if the
   * location passes that field's condition; if it fails, that field's model id and type are
   * cleared. Other code types go to the base handler.
   */
  override fun onQrCodeScanned(qrCode: TelteTecQrCode) {
    val orientation = resources.configuration.orientation
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (qrCode.type == TelteTecQrCode.QrCodeType.LOCATION) {
        // With neither location field focused, a location scan changes nothing.
        val focused = window.currentFocus
        if (focused != null && focused == locationEditText) {
          // In group mode a scanned from-location counts only if it holds a group other than BOAR
          // and is not fornamed, as typed ones do; in piglet tracking it must be a farrowing-allowed
          // sow location. Any other scan clears the from-field's id and type.
          val fromCondition = if (model.mode == PIGLET_TRACKING) " l.inhabitanttype = 'SOW' and l.farrowingallowed = 1 " else " l.inhabitanttype is not null and l.inhabitanttype not like 'BOAR' and not l.fornamed "
          if (Location.isLeaf(qrCode.locationId!!, fromCondition)) {
            setLocationField(qrCode.locationId!!, locationEditText, true)
          } else {
            clearLocationFields(locationEditText)
          }
        } else if (focused != null && focused == toLocationEditText) {

          // Reads the from location's inhabitant type and turns its allowed transfer types into an
          // IN list. With no from location, or no row or a null type, the target must be a
          // location without inhabitants.
          val toCondition = model.fromLocationId?.let { fromLocId ->
            val c: Cursor = TelteTecApplication.database.runQuery(SqlQuery(
                "select inhabitanttype from location where id = ?1",
                arrayOf(fromLocId.toString())
              )
            )

            val inhabitantTypeCode =
              if (c.moveToFirst()) c.getString(0) else null
            // The cursor is closed before its value leaves the block.
            c.close()
            inhabitantTypeCode
          }?.let { fromInhabitantType ->
            " l.inhabitanttype in ${InhabitantType.toSqlList(model.allowedTransfers.get(fromInhabitantType)!!)} "
          } ?: " l.inhabitanttype is null "

          if (Location.isLeaf(
              qrCode.locationId!!,
              toCondition
            )
          ) {
            setLocationField(qrCode.locationId!!, toLocationEditText, true)
          } else {
            clearLocationFields(toLocationEditText)
          }
        }
      } else {
        super.onQrCodeScanned(qrCode)
      }
    }
    updateEnterButton()
  }

  /**
   * Resolves the location's inhabitant type; an unknown id gives fromCode an empty code. The from
   * field uses the base setter for its text. The target field's text comes from the location
   * summary, and saveLastKnownLocation plays no part there. Both paths store the id and type and
   * refresh the enter button.
   */
  override fun setLocationField(locationId: Long?, locationEditText: EditText, saveLastKnownLocation: Boolean) {
    val inhabitantType: InhabitantType =
      InhabitantType.fromCode(
        Location.findById(locationId)?.inhabitantTypeCode ?: ""
      )
    if (locationEditText === this.locationEditText) {
      super.setLocationField(locationId, locationEditText, saveLastKnownLocation)
      model.fromLocationId = locationId
      model.fromLocationType = inhabitantType.toString()
      locationFromTypeTextView.text = inhabitantType.toString()
    } else if (locationEditText === toLocationEditText) {
      val ld =
        Location.loadSummary(
          locationId
        )
      setFieldText(toLocationEditText, ld?.getFullLocation())
      model.toLocationId = locationId
      model.toLocationType = inhabitantType.toString()
      locationToTypeTextView.text = inhabitantType.toString()
      // Moves the cursor to the start so the beginning of a long full location name stays visible.
      toLocationEditText.setSelection(0)
    }
    updateEnterButton()
  }

  /**
   * Maps form events onto the model; the enter button state is recomputed after every event,
   * whichever type it was.
   */
  override fun onEvent(event: Event) {
    when (event.type) {
      EventType.transferName -> model.transferName = event.data.toString()
      // Clears whichever location field has focus, so a stale id cannot stay behind text that
      // matched nothing.
      EventType.locationNotFound -> {
        if (locationEditText.hasFocus()) {
          clearLocationFields(locationEditText)
        } else if (toLocationEditText.hasFocus()) {
          clearLocationFields(toLocationEditText)
        }
      }
      EventType.animalCount -> {
        // Empty or non-numeric input leaves the amount null.
        model.amount = event.data.toString().toIntOrNull()
      }
      EventType.weight -> {
        // The label state is kept in the model so onRestoreInstanceState can put the weight widget
        // back in the same state.
        model.weight = weightInput.weightOrNull
        model.weightInputState = weightInput.getCount()
        weightInput.refreshWeightInfo()
      }
      EventType.comment -> model.comment = event.data as String
      // Both location fields must validate, from first and then target. The warnings are then
      // shown, and on confirmation GROUP saves a relocation while PIGLET_TRACKING updates sow
      // counts; the form is reset either way.
      EventType.buttonClick -> {
        if (validateField(locationEditText)) {
          if (validateField(toLocationEditText, R.string.locations_to)) {
            warnings = buildWarnings(model)
            warnings.showOrIgnoreListener(
              this,
              object : Warnings.ConfirmAction {
                override fun run() {
                  when (model.mode) {
                    GROUP -> model.saveRelocation()
                    else -> model.updateSowCounts()
                  }
                  resetForm()
                }
              }
            )
          }
        }
      }
      else -> {
      }
    }
    updateEnterButton()
  }

  /**
   * Frozen location fields keep both their text and model ids, so a run of transfers can share
   * them. Focus goes to the first unfrozen location field, or to the amount when both are frozen.
   */
  override fun resetForm() {
    model.resetInputs()
    setFieldText(transferNameEditText, null)
    setFieldText(amountEditText, null)
    setFieldText(weightEditText!!, null)
    if (!isFrozen(R.id.groupRelocationFromLocationView)) {
      clearLocationFields(locationEditText)
      setFieldText(locationEditText, null)
      // Only the from field's search state is reset.
      resetLocationSearch()
    }
    if (!isFrozen(R.id.groupRelocationToLocationView)) {
      clearLocationFields(toLocationEditText)
      setFieldText(toLocationEditText, null)
    }
    if (!isFrozen(R.id.groupRelocationFromLocationView)) {
      locationEditText.requestFocus()
    } else if (!isFrozen(R.id.groupRelocationToLocationView)) {
      toLocationEditText.requestFocus()
    } else {
      amountEditText.requestFocus()
    }
    clearFocusState()
    warnings = Warnings()
  }

  /**
   * Allowed transfers are loaded and mode is set to GROUP before setupViews, so listeners and
   * filters never see a null mode. The real mode then comes from saved state or the intent.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    model.initAllowedTransfers()
    model.mode = GROUP
    setContentView(R.layout.activity_group_transfers)
    // Landscape keeps the incoming bundle so onSaveInstanceState can pass it on unchanged.
    if (!isPortrait && savedInstanceState != null) {
      savedPortraitState = savedInstanceState
    }
    setupViews()
    if (isPortrait) {
      if (savedInstanceState != null) {
        savedPortraitState = savedInstanceState
        // Reads the ordinal that onSaveInstanceState stored under "mode".
        model.mode = RelocationMode.values()[savedInstanceState.getInt("mode")]
      } else {
        model.mode = RelocationMode.values()[
          intent.getIntExtra(MODE_EXTRA, DEFAULT_MODE)
        ]
      }
      applyMode(model.mode)
      // The target field starts frozen unless a stored choice says otherwise.
      val frozen = UiUtils.getScopedBoolean("GROUP_RELOCATION_TO_FROZEN", true)
      setFrozen(
        R.id.groupRelocationToLocationView,
        frozen
      )
      updateFrozenState()
      updateEnterButton()
      handleSwipe(
        SwipeAction.swipeRightToHistory,
        this,
        CfContext.RelocationGroup
      )
    } else {
      // Loader id 0 is the one HistoryLoaderCallbacks answers; onResume calls initLoader again
      // after onPause destroys it.
      LoaderManager.getInstance(this).initLoader(0, null, HistoryLoaderCallbacks())
    }
  }

  /**
   * Serves loader 0: grouptransfer rows since the adjusted week start, newest first. The row id is
   * aliased to _id for the cursor adapter. Source and target long numbers come from subqueries,
   * and the animal type is a localized label for FATT, WEAN or GILT, null for any other type.
   * actordate is shown as a weekday expression, while the raw value, sortdate, drives the filter
   * and order.
   */
  inner class HistoryLoaderCallbacks : LoaderManager.LoaderCallbacks<Cursor> {
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
      when (id) {
        0 -> {
          val sql = "select gt.id as '_id',\n" +
            "          (select lf.longnumber from location lf where id = gt.from_location_id) as fromlocation,\n" +
            "          (select lt.longnumber from location lt where id = gt.to_location_id) as tolocation,\n" +
            "          (select\n" +
            "            case\n" +
            "              when lf.inhabitanttype = 'FATT' then '${getString(R.string.fattener)}'\n" +
            "              when lf.inhabitanttype = 'WEAN' then '${getString(R.string.weaner)}'\n" +
            "              when lf.inhabitanttype = 'GILT' then '${getString(R.string.gilt)}'\n" +
            "            end\n" +
            "          from location lf where id = gt.from_location_id) as animaltype,\n" +
            "          gt.amount,\n" +
            "          gt.transfername,\n" +
            "          ${buildWeekdayExpression(getApp(), "gt.actordate")} as actordate,\n" +
            "          gt.actordate as sortdate\n" +
            "          from grouptransfer gt\n" +
            "          where sortdate >= ?\n" +
            "          order by sortdate desc"

          // The single bound parameter is the week start, formatted for SQL comparison with
          // sortdate.
          return RawQueryLoader(
            getApp(), sql, arrayOf(formatSqlDateTimeMillis(DateUtils.startOfWeekAdjusted(Date())))
          )
        }
        else -> {
          // Any other id gets an empty query.
          return RawQueryLoader(getApp(), "", arrayOf())
        }
      }
    }

    /**
     * Binds six cursor columns, in order, to the six row views of the history layout.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
      when (loader.id) {
        0 -> {
          val adapter = ColoredCursorAdapter(
            this@GroupRelocationActivity,
            R.layout.history_row_relocation_group,
            data,
            arrayOf(
              "fromlocation", "tolocation", "transfername",
              "animaltype", "amount", "actordate"
            ),
            intArrayOf(
              R.id.grid_from, R.id.grid_to, R.id.grid_name, R.id.grid_type,
              R.id.grid_amount, R.id.grid_when
            ), 2
          )
          reportGridView.adapter = adapter
        }
      }
    }

    /**
     * Detaches the adapter so the grid no longer holds the reset cursor.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
      reportGridView.adapter = null
    }
  }

  /**
   * Searches with both the location and the recipient filter of the given field, plus the model's
   * search context.
   */
  override fun findLocations(et: EditText?, query: String?): List<Location> {
    return Location
      .searchLocationsWithFlag(
        query,
        buildLocationFilter(et),
        null,
        buildRecipientFilter(et),
        model.locationSearchCfContext
      )
  }

  /**
   * Destroying the loader here, with onResume starting it again in landscape, makes the report
   * reload on every resume.
   */
  override fun onPause() {
    super.onPause()
    LoaderManager.getInstance(this).destroyLoader(0)
  }

  /**
   * Restores the model from its own bundle, then pushes the saved weight label state into the
   * widget and refreshes the type labels, which are not derived from the text fields.
   */
  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    if (isPortrait) {
      savedInstanceState.getBundle("model")
        ?.let {
          model = FormModel.restore<GroupRelocationModel>(
            this,
            it
          )
        }

      weightInput.setCount(model.weightInputState)

      refreshLocationTypes()
    }
  }

  /**
   * Both location fields get auto-search on each resume in portrait.
   */
  override fun onResume() {
    super.onResume()
    if (isPortrait) {
      setAutoCompletes(
        LocationAutoComplete(
          this, R.id.groupRelocationFromLocationView
        ).enableAutoSearch(),
        LocationAutoComplete(
          this, R.id.groupRelocationToLocationView
        ).enableAutoSearch()
      )
    } else {
      LoaderManager.getInstance(this).initLoader(0, null, HistoryLoaderCallbacks())
    }
  }

  /**
   * Portrait saves the model bundle and the mode ordinal, with 0 (GROUP) when mode is null.
   * Landscape writes back the bundle kept from portrait, since it has no form of its own to save.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    if (isPortrait) {
      val bundle = model.saveState(
        this
      )
      outState.putBundle("model", bundle)
      outState.putInt("mode", model.mode?.ordinal ?: DEFAULT_MODE)
    } else {
      savedPortraitState?.let { outState.putAll(it) }
    }
  }

  /**
   * Carries the same filters as findLocations, placing the location filter in title and the
   * recipient filter in subtitle.
   */
  override fun createEventDraft(et: EditText?, txt: String?): EventDraft {
    return EventDraft(
      text = txt,
      title = buildLocationFilter(et),
      subtitle = buildRecipientFilter(et),
      cfContext = model.locationSearchCfContext
    )
  }
}
