/*
 * Lists the goals a worklist can have, each tied to a short stored code, a label string and an
 * icon; fromCode turns a stored code back into its goal.
 */
package com.teltetec.mobapp.model

import com.teltetec.mobapp.R

enum class WorklistGoal(val code: String,
                        val labelRes: Int,
                        val iconRes: Int) {
    CHECK("CH",
            R.string.action_check,
            R.drawable.v_check_24),
    MEDICINE_USAGE("MU",
            R.string.medicine, R.drawable.v_medicine_24),
    BACKFAT("BF",
            R.string.backFat, R.drawable.v_label_backfat_24),
    PREGNANCY_CHECK("PCH",
            R.string.pregnancy_check, R.drawable.v_pregnancy_check_24),
    BODY_CONDITION_SCORE("BCS",
            R.string.backFatBodyConditionScore, R.drawable.v_star_half_24),
    ;

    companion object {
        /**
         * Codes are compared exactly, and any code no entry uses falls back to CHECK instead of
         * failing.
         */
        fun fromCode(code: String): WorklistGoal {
            for (entry in values()) {

                if (entry.code == code) {
                    return entry
                }
            }
            // defaults to Check
            return CHECK
        }
    }
}
