/*
 * Options are appended in a fixed order: sow, boar, gilt, group, box, multi-scanning, sucklings.
 * Each label is read from string resources through the given context.
 */
package com.teltetec.mobapp.model

import android.content.Context
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.ResourceIds

/**
 * Builds the UI-ready list of pig category options.
 *
 * Each option is included only when the application reports the matching animal types;
 * sucklings additionally require the `pigl_tracking` setting.
 */
fun buildCategoryOptions(app: TelteTecApplication, context: Context): ArrayList<TypedName> {
    val list = ArrayList<TypedName>()
    if (app.hasAnyInhabitant(Inhabitant.sow)) {
        list.add(TypedName(PigType.SOW, context.getString(ResourceIds.StringIds.sow)))
    }
    if (app.hasAnyInhabitant(Inhabitant.boar)) {
        list.add(TypedName(PigType.BOAR, context.getString(ResourceIds.StringIds.boar)))
    }
    if (app.hasAnyInhabitant(Inhabitant.gilt)) {
        // The gilt option carries the "individual" label, not a gilt string.
        list.add(TypedName(PigType.GILT, context.getString(ResourceIds.StringIds.individual)))
    }
    // The group option appears when either weaners or fatteners are present.
    if (app.hasAnyInhabitant(Inhabitant.weaner, Inhabitant.fattener)) {
        list.add(TypedName(PigType.GROUP, context.getString(ResourceIds.StringIds.group)))
    }
    // Box and multi-scanning share the same condition, so they are added together or not at all.
    if (app.hasAnyInhabitant(Inhabitant.sow, Inhabitant.boar, Inhabitant.gilt)) {
        list.add(TypedName(PigType.BOX, context.getString(ResourceIds.StringIds.box)))
    }
    if (app.hasAnyInhabitant(Inhabitant.sow, Inhabitant.boar, Inhabitant.gilt)) {
        list.add(TypedName(PigType.SCANNING, context.getString(ResourceIds.StringIds.multi_scanning)))
    }
    // When the pigl_tracking setting is missing it counts as false, so sucklings stay hidden.
    if (app.hasAnyInhabitant(Inhabitant.piglet) && Settings2.getBoolean("pigl_tracking", false)) {
        list.add(TypedName(PigType.PIGLET, context.getString(ResourceIds.StringIds.sucklings)))
    }
    return list
}
