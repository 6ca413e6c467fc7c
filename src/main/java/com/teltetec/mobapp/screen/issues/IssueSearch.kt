/*
 * Holds the issue list filter and persists it as JSON under the MOBILE_ISSUE_FILTER preference.
 * saveFilter turns type codes into IssueType objects and a single severity level into a severity
 * list before Gson serializes the result. loadFilter reads the JSON back and returns null when
 * nothing is stored.
 */
package com.teltetec.mobapp.screen.issues

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.model.issues.IssueType
import com.teltetec.mobapp.ui.UiUtils
import com.google.gson.Gson

data class IssueSearch(var locationId: Long?, var typeList: List<IssueType>,
                       var accountId: Long?, var severities: List<Int>) {

    companion object {
        /**
         * Returns the largest entry, or 0 when the list is empty or holds no positive value; for
         * example, [1, 2] yields 2.
         */
        fun maxSeverity(severities: List<Int>): Int {
            var max = 0
            severities.forEach {
                if (it > max)
                    max = it
            }
            return max
        }


        fun typeCodes(typeList: List<IssueType>): List<String> {
            return typeList.map { it.code }
        }

        /**
         * Level 0, and any level other than 1 or 2, gives an empty list.
         */
        fun severitiesFor(severity: Int): List<Int> {
            return when (severity) {
                0 -> emptyList()
                1 -> {
                    // Severity 1 and higher
                    val sevs = mutableListOf<Int>()
                    sevs.add(1)
                    sevs.add(2)
                    sevs
                }
                2 -> {
                    // Severity 2 only
                    val sevs = mutableListOf<Int>()
                    sevs.add(2)
                    sevs
                }
                else -> mutableListOf()
            }
        }


        /**
         * Null or empty codes give an empty list. Otherwise only loaded types whose code appears
         * in the list are kept, so unknown codes are dropped and the order follows the loaded
         * types rather than the input.
         */
        private fun issueTypesFor(typeCodes: List<String>?): List<IssueType> {
            if (typeCodes == null)
                return emptyList()
            val types = IssueType.loadTypes(true)
            return if (typeCodes.isEmpty()) {
                emptyList()
            } else {
                types.filter { typeCodes.contains(it.code) }
            }
        }

        fun saveFilter(locationId: Long?, typeList: List<String>?,
                       accountId: Long?, severity: Int) {
            val filter = IssueSearch(locationId, issueTypesFor(typeList),
                    accountId, severitiesFor(severity))
            val arg = Gson().toJson(filter, IssueSearch::class.java)
            UiUtils.saveStringPref(TelteTecApplication.instance, "MOBILE_ISSUE_FILTER", arg)
        }

        fun loadFilter(): IssueSearch? {
            val storedFilter = UiUtils.getScopedString("MOBILE_ISSUE_FILTER", "")
            if (storedFilter.isNotEmpty()) {
                // Malformed stored JSON makes Gson throw here instead of returning null.
                return Gson().fromJson(storedFilter, IssueSearch::class.java)
            }
            return null
        }
    }
}
