/*
 * Decides whether an inhabitant may take part in a box relocation by its inhabitant type code, and
 * carries a relocation status and an optional message resource. The allowed and excluded code
 * lists start as null and are created by the first add call.
 */
package com.teltetec.mobapp.screen.boxrelocation

import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.screen.boxrelocation.BoxRelocationActivity.RelocationStatus

class RelocationFilter {
    var userMessageId: Int = 0
    var allowedInhabitantCodes: MutableList<String>? = null
        private set
    var excludedInhabitantCodes: MutableList<String>? = null
        private set
    var status: RelocationStatus? = RelocationStatus.Undefined

    fun addAllowedInhabitantType(inhabitantTypeCode: String) {
        if (allowedInhabitantCodes == null) {
            allowedInhabitantCodes = ArrayList()
        }
        allowedInhabitantCodes!!.add(inhabitantTypeCode)
    }

    fun addExcludedInhabitantType(inhabitantTypeCode: String) {
        if (excludedInhabitantCodes == null) {
            excludedInhabitantCodes = ArrayList()
        }
        excludedInhabitantCodes!!.add(inhabitantTypeCode)
    }

    /**
     * If both lists are empty, every inhabitant passes. Otherwise the type from
     * Location.getInhabitantType must appear in a non-empty allowed list and be missing from the
     * excluded list. An empty or null type passes. For example, with allowed [A] and excluded [B],
     * type A passes while B and C fail.
     */
    fun isAllowed(inhabitantId: Long): Boolean {
        if (hasAllowedCodes() || hasExcludedCodes()) {
            val inhabitantCode = Location.getInhabitantType(inhabitantId)
            if (!TextUtils.isEmpty(inhabitantCode)) {
                val allowedMatch = !hasAllowedCodes() || allowedInhabitantCodes!!.contains(inhabitantCode)
                val excludedMatch = !hasExcludedCodes() || !excludedInhabitantCodes!!.contains(inhabitantCode)
                return allowedMatch && excludedMatch
            } else {
                return true
            }
        } else {
            return true
        }
    }

    fun hasAllowedCodes() : Boolean { return allowedInhabitantCodes != null && allowedInhabitantCodes!!.isNotEmpty() }

    fun hasExcludedCodes() : Boolean {return excludedInhabitantCodes != null && excludedInhabitantCodes!!.isNotEmpty() }

    /**
     * The default of 0 means no message. getUserMessage resolves userMessageId as a string
     * resource, so check this first.
     */
    fun hasUserMessage() : Boolean { return userMessageId > 0 }

    fun isStatusOk() : Boolean { return status != null && status!! == RelocationStatus.Ok }

    fun getUserMessage() : String {
        return TelteTecApplication.instance.getString(userMessageId)
    }
}
