/*
 * Builds the side action menu and the swipe buttons shared by form screens, and records which
 * animals were used recently. buildActionMenu reads recently used sows, gilts and boars through
 * getLastUsedAnimals from the animalcontext table, which saveLastUsedAnimal fills. It turns them
 * and the screen's CfContext into SideMenuItem actions that start other screens or post an
 * autocomplete event. The swipe helpers inflate side_buttons into the screen's content layout and
 * lazily create the activity's OnSwipeListener. They wire each button's click to that listener,
 * and the listener runs the action registered for that direction. handleSwipe picks which of those
 * setups runs, and only in portrait.
 */
package com.teltetec.mobapp

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.teltetec.mobapp.db.formatDate
import com.teltetec.mobapp.db.getDate
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.putLong
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Grant
import com.teltetec.mobapp.model.Inhabitant
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Settings2
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.screen.BreedingAnimalCardActivity
import com.teltetec.mobapp.screen.DeathRegisteringActivity
import com.teltetec.mobapp.screen.IGACardActivity
import com.teltetec.mobapp.screen.LactationListActivity
import com.teltetec.mobapp.screen.WeightDisplayActivity
import com.teltetec.mobapp.screen.WeightsActivity
import com.teltetec.mobapp.screen.animalhistory.AnimalHistoryActivity
import com.teltetec.mobapp.screen.medicine.MedicineUsageActivity
import com.teltetec.mobapp.screen.sowcard.SowCardActivity
import com.teltetec.mobapp.ui.AnimalLastUse
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import com.teltetec.mobapp.ui.MenuEntry
import com.teltetec.mobapp.ui.OnSwipeListener
import com.teltetec.mobapp.ui.SideMenuItem
import com.teltetec.mobapp.ui.SideMenuPopup
import com.teltetec.mobapp.ui.autocomplete.AnimalAutoComplete

import java.util.Date

/**
 * With no animal the action opens the medicine screen with no preset data. Otherwise it opens the
 * same screen through the shortcut intent, which carries that animal and the menu entry that was
 * chosen.
 */
fun createMedicineUsageAction(type: MenuEntry, animal: Taggable?, formActivity: BaseActivity2): () -> Unit {
    return if (animal == null) {
        { formActivity.startActivity(Intent(formActivity, MedicineUsageActivity::class.java)) }
    } else {
        ({ formActivity.startActivity(createMedicineShortcutIntent(type, animal, formActivity)) })
    }
}

/**
 * The intent always reports a count of one animal and carries the menu entry by its enum name. The
 * two extension calls at the end add the animal's id under a key that depends on whether it is a
 * sow, boar or gilt.
 */
private fun createMedicineShortcutIntent(
    entry: MenuEntry,
    animal: Taggable,
    formActivity: BaseActivity2
): Intent {
    return Intent(formActivity, MedicineUsageActivity::class.java)
        .putExtra("animalname", animal.getAnimalName())
        .putExtra("animalscount", 1)
        .putExtra("locationid", animal.locationId)
        .putExtra("menutype", entry.name)
        .setAction("com.teltetec.shortcut")
        .putTaggableIdExtra(animal)
        .putInhabitantTypeExtra(animal)
}

/**
 * The menu has two parts: entries fixed by the screen's CfContext, then one autocomplete entry per
 * recent animal whose kind the context accepts. If both parts add nothing, the menu holds a single
 * Empty entry instead.
 */
fun buildActionMenu(formActivity: BaseActivity2): SideMenuPopup {
    // Rows come newest first, so each firstOrNull below picks the most recently used animal of
    // that class.
    val animals = getLastUsedAnimals(formActivity)
    val lastSow = animals.firstOrNull { it.first is Sow }
    val lastGilt = animals.firstOrNull { it.first is Gilt }
    val lastBoar = animals.firstOrNull { it.first is Boar }
    val menu = mutableListOf<SideMenuItem>()

    val context = formActivity.cfContext

    when(context) {
        CfContext.Farrowing -> {
            // The sow medicine entry is added even when no recent sow exists. Its action then
            // opens the plain medicine screen, because createMedicineUsageAction gets a null
            // animal.
            menu.add(SideMenuItem(MenuEntry.MedicineSow, lastSow?.first, lastSow?.second, createMedicineUsageAction(MenuEntry.MedicineSow, lastSow?.first, formActivity)))
            if (lastSow != null)
                // Piglet medicine needs a sow to attach to, so this entry only appears when a
                // recent sow is known.
                menu.add(SideMenuItem(MenuEntry.MedicinePiglets, lastSow.first, lastSow.second, createMedicineUsageAction(MenuEntry.MedicinePiglets, lastSow.first, formActivity)))

            menu.add(SideMenuItem(MenuEntry.LactationList, null, null, { formActivity.startActivity(Intent(formActivity, LactationListActivity::class.java)) }));
        }
        CfContext.FosteringIndividual, CfContext.FosteringGroup -> {
            menu.add(SideMenuItem(MenuEntry.LactationList, null, null, { formActivity.startActivity(Intent(formActivity, LactationListActivity::class.java)) }));
        }
        CfContext.SellingGroup, CfContext.RelocationGroup -> {
            menu.add(SideMenuItem(MenuEntry.Weighing, null, null, { formActivity.startActivity(Intent(formActivity, WeightsActivity::class.java))}))
        }
        CfContext.WeightGroups -> {
            menu.add(SideMenuItem(MenuEntry.Weighing, null, null, { formActivity.startActivity(Intent(formActivity, WeightDisplayActivity::class.java))}))
        }
        CfContext.IndividualGroupAnimalCard -> {
            menu.add(SideMenuItem(MenuEntry.BreedingAnimalCard, null, null, { formActivity.startActivity(Intent(formActivity, BreedingAnimalCardActivity::class.java))}))
        }
        CfContext.PlannedMedicine -> {
            // Each death entry opens the death registration screen preset to one inhabitant kind.
            // Here that is piglet, then weaner.
            menu.add(SideMenuItem(MenuEntry.DeathPigletEntry, null, null, createDeathRegisterAction(formActivity, Inhabitant.piglet)))
            menu.add(SideMenuItem(MenuEntry.DeathWeanerEntry, null, null, createDeathRegisterAction(formActivity, Inhabitant.weaner)))
        }
        CfContext.IndividualCard -> {
            // The individual group animal card entry is only offered when the
            // individualGroupAnimals module is granted.
            if (Grant.isGranted(Grant.GrantModule.individualGroupAnimals)) {
                menu.add(
                    SideMenuItem(
                        MenuEntry.IndividualGroupAnimalCard,
                        null,
                        null,
                        { formActivity.startActivity(Intent(formActivity, IGACardActivity::class.java)) })
                )
            }
        }
        else -> {}
    }



    // The loop keeps query order, so recent animals appear newest first after the context entries.
    for(animal in animals) {
        if (context.inhabitants.contains(animal.first.getEntityKind())) {
            menu.add(SideMenuItem(MenuEntry.forTaggable(animal.first), animal.first, animal.second, createAutocompleteAction(animal.first, formActivity)))
        }
    }

    // A menu with no items would show nothing, so this placeholder keeps the popup from being
    // empty.
    if (menu.isEmpty()) {
        menu.add(SideMenuItem(MenuEntry.Empty, null, null))
    }

    return SideMenuPopup(formActivity, menu.toTypedArray())
}

/**
 * Maps the animal's class to the event type posted by the autocomplete action. Classes other than
 * Sow, Boar or Gilt give animalNotFound.
 */
fun getAnimalType(taggable: Taggable): EventType {
    return when {
        taggable is Sow -> EventType.sow
        taggable is Boar -> EventType.boar
        taggable is Gilt -> EventType.gilt
        else -> EventType.animalNotFound
    }
}

/**
 * The extra's key is the animalcontext column name for the animal's class, for example "sow_id"
 * for a Sow.
 */
private fun Intent.putTaggableIdExtra(taggable: Taggable): Intent = putExtra(getTaggableIdColumn(taggable), taggable.id)

private fun Intent.putInhabitantTypeExtra(taggable: Taggable): Intent = putExtra(getTaggableInhabitantType(taggable), taggable.id)

/**
 * Returns up to 20 pairs of a loaded animal and its last-use record. They are newest first and
 * limited to those used within the last N minutes, where N is the cached setting
 * "last_animals_history_minutes" (20 if unset). Rows whose animal can no longer be loaded are
 * dropped, so the list may be shorter than the rows read.
 */
fun getLastUsedAnimals(formActivity: BaseActivity2): MutableList<Pair<Taggable, AnimalLastUse>> {
    // coalesce picks whichever id column is set. The case expression tags the row S, B or G in
    // that same order of precedence, so a row with both sow_id and gilt_id is treated as a sow.
    // Dates are compared as formatted strings, so formatDate must produce a form that sorts in
    // time order.
    val lastUsed = TelteTecApplication.database.rawQuery(
        "select coalesce(sow_id, boar_id, gilt_id) as db_id, animalnumber, case " +
                "when sow_id is not null then 'S' " +
                "when boar_id is not null then 'B' " +
                "when gilt_id is not null then 'G' " +
                "end as who, lastusedate, lastusecontext " +
                "from animalcontext " +
                "where lastusedate >= ?1 " +
                "and ((sow_id is not null or boar_id is not null or gilt_id is not null) " +
                "or animalnumber is not null)" +
                "order by lastusedate desc " +
                "limit 20",
        arrayOf(DateUtils.minusMinutes(Date(), Settings2.getCachedInt("last_animals_history_minutes", 20)).formatDate())
    )

    val existingLastUsed = mutableListOf<Pair<Taggable, AnimalLastUse>>()

    while (lastUsed.moveToNext()) {
        val who = lastUsed.getStringOrQuestionMark("who");
        // Any tag other than B or S is recorded as a gilt kind in the last-use record. The lookup
        // below still only loads an animal for S, B or G.
        val kind = when (who) {
            "B" -> Inhabitant.boar
            "S" -> Inhabitant.sow
            else -> Inhabitant.gilt;
        }
        val id = lastUsed.getLongOrZero("db_id")
        val cfContext = CfContext.fromName(lastUsed.getStringOrQuestionMark("lastusecontext"))
        val lastUseDate = lastUsed.getDate("lastusedate")
        val lastUse = AnimalLastUse(kind, id, cfContext, lastUseDate)
        when(who) {
            "S" -> {
                // Sows and gilts are looked up by animal number when the row stored one, and by
                // database id otherwise. Boars are always looked up by id.
                val sow = if (lastUsed.getStringOrNull("animalnumber") != null) {
                    Sow.findByAnimalNumber(lastUsed.getStringOrQuestionMark("animalnumber"));
                } else {
                    Sow.findById(lastUsed.getLongOrZero("db_id"))
                }
                if (sow != null) {
                    existingLastUsed.add(Pair(sow, lastUse))
                }
            }
            "B" -> {
                val boar = Boar.findById(lastUsed.getLongOrZero("db_id"))
                if (boar != null) {
                    existingLastUsed.add(Pair(boar, lastUse))
                }
            }
            "G" -> {
                val gilt = if (lastUsed.getStringOrNull("animalnumber") != null) {
                    Gilt.findByAnimalNumber(lastUsed.getStringOrQuestionMark("animalnumber"))
                } else {
                    Gilt.findById(lastUsed.getLongOrZero("db_id"))
                }
                if (gilt != null) {
                    existingLastUsed.add(Pair(gilt, lastUse))
                }
            }
        }

    }
    // The cursor is closed only after the loop finishes. A lookup that throws would leave it open.
    lastUsed.close()
    return existingLastUsed
}

/**
 * Returns an ActivityInfo orientation constant for the current rotation, taking into account
 * whether the device's natural orientation is portrait or landscape. Example: a phone at
 * ROTATION_90 measures 1920 by 1080 (width > height). That matches the first branch, so it returns
 * LANDSCAPE. A tablet at ROTATION_0 measuring 1920 by 1080 falls to the second branch and also
 * gets LANDSCAPE.
 */
fun getScreenOrientation(activity: Activity): Int {
    val rotation: Int = activity.windowManager.defaultDisplay.rotation
    val dm = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(dm)
    val width: Int = dm.widthPixels
    val height: Int = dm.heightPixels
    val orientation: Int


    // Swap the orientation to match the natural orientation of the device if
    // the device is ROTATION_90 or ROTATION_270. This ensures that the resulting
    // width and height are the same as if we were using a rotation of ROTATION_0
    // or ROTATION_180. On a typical phone the natural orientation will be
    // portrait, i.e. height > width, while on a typical tablet it will be
    // landscape.
    if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
        ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)
    ) {
        // This branch covers devices whose natural orientation is portrait, so rotations 0, 90,
        // 180 and 270 map to portrait, landscape, reverse portrait and reverse landscape.
        when (rotation) {
            Surface.ROTATION_0 -> orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_90 -> orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_270 -> orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Log.e(ContentValues.TAG, "Unknown screen orientation. Defaulting to " + "portrait.")
            }
        }
    } else {
        // This branch covers naturally landscape devices, where rotation 0 already means landscape
        // and every mapping shifts by a quarter turn.
        when (rotation) {
            Surface.ROTATION_0 -> orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_90 -> orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_180 -> orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            Surface.ROTATION_270 -> orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            else -> {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Log.e(ContentValues.TAG, "Unknown screen orientation. Defaulting to " + "landscape.")
            }
        }
    }

    return orientation
}

/**
 * Gives the animalcontext id column for the animal's class. saveLastUsedAnimal uses it as both the
 * column written and the column matched.
 */
private fun getTaggableIdColumn(taggable: Taggable): String {
    return when {
        taggable is Sow -> "sow_id"
        taggable is Boar -> "boar_id"
        taggable is Gilt -> "gilt_id"
        else -> ""
    }
}

/**
 * Gives the inhabitant type code for Sow, Boar or Gilt, used as an intent extra key by
 * putInhabitantTypeExtra.
 */
private fun getTaggableInhabitantType(taggable: Taggable): String {
    return when {
        taggable is Sow -> InhabitantType.Lookup.SOW.code
        taggable is Boar -> InhabitantType.Lookup.BOAR.code
        taggable is Gilt -> InhabitantType.Lookup.GILT.code
        else -> ""
    }
}

/**
 * Passing true hides both side buttons and disables swiping. Passing false shows both and enables
 * it. Both button views must already be inflated, or the !! calls throw.
 */
fun setActionButtonsVisible(activity: BaseActivity2, hidden: Boolean) {
    activity.findViewById<View>(R.id.actionToRight)!!.visibility = if (hidden) View.GONE else View.VISIBLE
    activity.findViewById<View>(R.id.actionToLeft)!!.visibility = if (hidden) View.GONE else View.VISIBLE
    activity.swipeListener?.apply {
        setDisabled(hidden)
    }

}
/**
 * The swipe listener is always updated for both sides from the flags. Button views are only
 * touched when their flag is true.
 */
fun updateActionButtons(activity: BaseActivity2, leftActionHidden: Boolean, rightActionHidden: Boolean) {

    if (rightActionHidden) {
        activity.findViewById<View>(R.id.actionToRight)!!.visibility = if (rightActionHidden) View.GONE else View.VISIBLE
    }

    if (leftActionHidden) {
        activity.findViewById<View>(R.id.actionToLeft)!!.visibility = if (leftActionHidden) View.GONE else View.VISIBLE
    }


    activity.swipeListener?.apply {
        setLeftDisabled(leftActionHidden)
        setRightDisabled(rightActionHidden)

    }

}

/**
 * Works as an upsert keyed on the animal's id column. It updates the existing row's date, context
 * and animal number, and inserts a new row only when no row matched. The last-use date is the
 * current time, which decides the animal's place in getLastUsedAnimals.
 */
fun saveLastUsedAnimal(app: TelteTecApplication, taggable: Taggable, cfContext: CfContext) {
    val values = ContentValues()
        .putLong(getTaggableIdColumn(taggable), taggable.id)
        .putString("lastusedate", Date().formatDate())
        .putString("lastusecontext", cfContext.name)
        .putNullableString("animalnumber", taggable.animalNumber)

    val updated = TelteTecApplication.database.update("animalcontext", values, "${getTaggableIdColumn(taggable)} = ?", arrayOf(taggable.id.toString()))
    if (updated == 0)
    {
        TelteTecApplication.database.insert("animalcontext", null, values)
    }
}

/**
 * JvmOverloads lets Java callers omit cfContext, which then defaults to the activity's own
 * context. Swipe buttons are only set up in portrait; in landscape, or for a null or other action,
 * nothing happens.
 */
@JvmOverloads
fun handleSwipe(swipe: SwipeAction?, formActivity: BaseActivity2, cfContext: CfContext = formActivity.cfContext) {
    when(swipe) {
        SwipeAction.swipeLeftToAnimalCard -> if(formActivity.isPortrait) setupLeftSowButton(formActivity)
        SwipeAction.swipeLeftToHistory -> if(formActivity.isPortrait) setupHistorySwipeButton(formActivity, cfContext, HandSide.left)
        SwipeAction.swipeRightToHistory -> if(formActivity.isPortrait) setupHistorySwipeButton(formActivity, cfContext, HandSide.right)
        else -> {}
    }
}

/**
 * The side_buttons layout is inflated and added on each call with no check for an existing copy.
 * The findViewById calls then return the first matching view.
 */
fun setupRightSwipeButton(contentRoot: Int, activity: Activity, swipeListener: OnSwipeListener) {
    val content = activity.findViewById<RelativeLayout>(contentRoot)!!
    content.addView(activity.layoutInflater.inflate(R.layout.side_buttons, null))
    activity.findViewById<View>(R.id.actionToRight)!!.visibility = View.VISIBLE
    // A tap on the right-side button is sent to the listener's swipeLeft, which pairs the right
    // button with a leftward swipe.
    activity.findViewById<View>(R.id.actionToRight)!!.setOnClickListener { onRightSwipeClicked(swipeListener, it) }

}


/**
 * Does the same as setupRightSwipeButton, but uses the activity's own swipeListener when tapped.
 * If that listener is still null, the tap does nothing.
 */
fun setupRightActionButton(contentRoot: Int, activity: BaseActivity2) {
    val content = activity.findViewById<RelativeLayout>(contentRoot)!!
    content.addView(activity.layoutInflater.inflate(R.layout.side_buttons, null))
    activity.findViewById<View>(R.id.actionToRight)!!.visibility = View.VISIBLE
    activity.findViewById<View>(R.id.actionToRight)!!.setOnClickListener { onRightActionClicked(activity, it) }

}

private fun onRightActionClicked(c: BaseActivity2, it: View) {
    c.swipeListener?.swipeLeft()
}

private fun onRightSwipeClicked(
    swipeListener: OnSwipeListener,
    it: View
) {
    swipeListener.swipeLeft()
}

/**
 * Mirror of setupRightSwipeButton. A tap on the left-side button is sent to the listener's
 * swipeRight.
 */
fun setupLeftSwipeButton(contentRoot: Int, activity: Activity, swipeListener: OnSwipeListener) {
    val content = activity.findViewById<RelativeLayout>(contentRoot)!!
    content.addView(activity.layoutInflater.inflate(R.layout.side_buttons, null))
    activity.findViewById<View>(R.id.actionToLeft)!!.visibility = View.VISIBLE
    activity.findViewById<View>(R.id.actionToLeft)!!.setOnClickListener { onLeftSwipeClicked(swipeListener, it) }

}

private fun onLeftSwipeClicked(
    swipeListener: OnSwipeListener,
    it: View
) {
    swipeListener.swipeRight()
}

/**
 * The listener is created only if missing, so any actions registered earlier are kept. Its right
 * action opens the selected animal's card.
 */
private fun setupLeftSowButton(c: BaseActivity2) {
    if (c.swipeListener == null)
        c.swipeListener = OnSwipeListener(c)
    c.swipeListener?.setRightAction(Runnable { openSelectedAnimalCard(c) })
    // The listener is attached to the root content view so that swipe gestures anywhere on the
    // screen reach it.
    c.findViewById<View>(android.R.id.content)!!.setOnTouchListener(c.swipeListener)
    val content = c.findViewById<RelativeLayout>(R.id.content)!!
    // side_buttons is inflated only once, so repeated setup calls do not stack duplicate button
    // rows.
    if(content.findViewById<View>(R.id.side_buttons) == null) {

        content.addView(c.layoutInflater.inflate(R.layout.side_buttons, null))
    }

    c.findViewById<View>(R.id.actionToLeft)!!.visibility = View.VISIBLE
    val image = c.findViewById<ImageView>(R.id.iconActionLeft)!!
    image.setImageResource(R.drawable.v_label_sow_24)
    c.findViewById<View>(R.id.actionToLeft)!!.visibility = View.VISIBLE
    c.findViewById<View>(R.id.iconActionLeft)!!.visibility = View.VISIBLE
    // The tap goes through the listener's swipeRight instead of opening the card directly.
    c.findViewById<View>(R.id.actionToLeft)!!.setOnClickListener { onLeftActionClicked(c, it) }
}

/**
 * Only sows and gilts have a card here. A sow's card is found by sow number, a gilt's by database
 * id, and any other selection just shows a toast.
 */
private fun openSelectedAnimalCard(c: BaseActivity2) {
    val animal = c.selectedTaggable

    if (animal == null || (animal !is Gilt && animal !is Sow)) {
        Toast.makeText(c, R.string.toast_select_animal, Toast.LENGTH_SHORT).show()
    } else {
        val intent = if (animal is Sow) {
            Intent(c, SowCardActivity::class.java).apply {
                putExtra("sownumber", animal.sowNumber)
            }
        } else {
            Intent(c, BreedingAnimalCardActivity::class.java).apply {
                putExtra("animalid", animal.id)
            }
        }

        intent.putExtra("fromdirection", HandSide.right)
        c.startActivity(intent)
        // The slide animations run in the swipe's direction, with the new screen entering from the
        // left.
        c.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
        Toast.makeText(c, R.string.toast_animal_card_loading, Toast.LENGTH_SHORT).show()
    }
}

private fun onLeftActionClicked(c: BaseActivity2, it: View) {
    c.swipeListener?.swipeRight()
}

/**
 * Like setupLeftSowButton, but it shows the history icon on the given side. A right-side button is
 * bound to the left action and a left-side button to the right action, matching which way the
 * swipe goes.
 */
private fun setupHistorySwipeButton(c: BaseActivity2, cfContext: CfContext, direction: HandSide) {
    if (c.swipeListener == null)
        c.swipeListener = OnSwipeListener(c)

    val action = Runnable { openAnimalHistory(c, cfContext, direction) }

    if (direction == HandSide.right)
        c.swipeListener?.setLeftAction(action)
    else
        c.swipeListener?.setRightAction(action)

    c.findViewById<View>(android.R.id.content)!!.setOnTouchListener(c.swipeListener)
    val content = c.findViewById<RelativeLayout>(R.id.content)!!

    if (content.findViewById<View>(R.id.side_buttons) == null)
        content.addView(c.layoutInflater.inflate(R.layout.side_buttons, null))

    c.findViewById<View>(if (direction == HandSide.right) R.id.actionToRight else R.id.actionToLeft)!!.visibility =
        View.VISIBLE
    c.findViewById<View>(if (direction == HandSide.right) R.id.iconActionRight else R.id.iconActionLeft)!!.visibility =
        View.VISIBLE
    val image = c.findViewById<ImageView>(if (direction == HandSide.right) R.id.iconActionRight else R.id.iconActionLeft)!!
    image.setImageResource(R.drawable.v_time_24)
    c.findViewById<View>(if (direction == HandSide.right) R.id.actionToRight else R.id.actionToLeft)!!
        .setOnClickListener { onSwipeButtonClicked(direction, c, it) }
}

/**
 * Outside the General, SowCard and IndividualCard contexts, history opens even with no sow or gilt
 * selected, and then carries only the context and direction extras. Context, direction and animal
 * type are sent as enum ordinals, so the receiving screen must decode them in the same enum order.
 */
private fun openAnimalHistory(c: BaseActivity2, cfContext: CfContext, direction: HandSide) {
    val animal = c.selectedTaggable
    if ((animal == null || (animal !is Gilt && animal !is Sow)) &&
        cfContext.isOneOf(CfContext.General, CfContext.SowCard, CfContext.IndividualCard)
    ) {
        Toast.makeText(c, R.string.toast_select_animal, Toast.LENGTH_SHORT).show()
    } else {
        val intent = Intent(c, AnimalHistoryActivity::class.java)

        if (animal != null) {
            intent.putExtra("animaltype", animal.getAnimalType().ordinal)
            intent.putExtra("animalid", animal.id)
        }

        intent.putExtra("cfcontext", cfContext.ordinal)
        intent.putExtra("fromdirection", direction.ordinal)
        c.startActivity(intent)
        // Enter and exit animations are paired so the new screen slides in from the side the
        // button was on.
        c.overridePendingTransition(
            if (direction == HandSide.right) R.anim.slide_in_from_right else R.anim.slide_in_from_left,
            if (direction == HandSide.right) R.anim.slide_out_to_left else R.anim.slide_out_to_right
        )
    }
}

private fun onSwipeButtonClicked(direction: HandSide, c: BaseActivity2, it: View) {
    if (direction == HandSide.right)
        c.swipeListener?.swipeLeft()
    else
        c.swipeListener?.swipeRight()
}

/**
 * The returned action switches the screen to the animal autocomplete. It then posts an event with
 * the animal's type, the animal itself and its id, tagged as coming from the animal context.
 */
fun createAutocompleteAction(animal: Taggable, formActivity: BaseActivity2): () -> Unit {

    return {
        formActivity.selectAutoComplete(AnimalAutoComplete::class.java)
        if (formActivity is BaseActivity2) {
            formActivity.postEvent(Event(getAnimalType(animal), animal, InputSource.AnimalContext, 0, dataDbId = animal.id));
        } else {
            formActivity.inputField.setText(animal.getAnimalName())
        }
    }
}


/**
 * The action opens death registration preset to the given inhabitant kind. It uses the shortcut
 * action, as the medicine shortcut intent does.
 */
fun createDeathRegisterAction(formActivity: BaseActivity2, inhabitant: Inhabitant): () -> Unit {

    return {
        formActivity.startActivity(Intent(formActivity, DeathRegisteringActivity::class.java)
            .putExtra("extra_inhabitant_type", inhabitant.toType().code)
            .setAction("com.teltetec.shortcut")
        )
    }
}
