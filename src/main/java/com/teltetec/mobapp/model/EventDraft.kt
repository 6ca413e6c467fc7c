/*
 * Holds the text, titles, target location, context and active flag of an event being prepared, and
 * decides from its context whether it is a group event.
 */
package com.teltetec.mobapp.model

import com.teltetec.mobapp.LocationNode

class EventDraft @JvmOverloads constructor(text: String?, var title: String? = null, var target: LocationNode? = null,
                 var subtitle : String? = null, var cfContext: CfContext? = CfContext.General,
                 var active: Boolean = true)
{
    /**
     * A null text becomes an empty string, so text is never null.
     */
    var text: String = text ?: ""

    @JvmOverloads
    constructor(text: String?, title: String?, subtitle: String?, cfContext: CfContext = CfContext.General,
                active: Boolean = true) : this(text, title, null, subtitle, cfContext, active)

    /**
     * False when cfContext is null; otherwise true only when isOneOf matches one of the six listed
     * contexts.
     */
    val isGroupEvent : Boolean get() =
        cfContext?.isOneOf(CfContext.RelocationGroup, CfContext.SellingGroup,
            CfContext.MedicineUsageGroup, CfContext.GroupBuying, CfContext.DeathFinishers,
            CfContext.DeathWeaners) ?: false
}
