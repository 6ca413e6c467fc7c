/*
 * Maps the 1 to 3 body condition scale onto string resources, with ordinal 0 as the selection
 * hint, and formats a stored score number as text.
 */
package com.teltetec.mobapp.ui

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R

/**
 * Enumeration of Body Condition Scores for scale numbered 1-3
 */
enum class BodyConditionScore1to3(val labelRes: Int) {
    dummy(R.string.hint_select_score),
    thin(R.string.backfat_body_condition_score_1to3_one),
    ideal(R.string.backfat_body_condition_score_1to3_two),
    fat(R.string.backfat_body_condition_score_1to3_three);

    companion object {
        fun getLabelResForOrdinal(ordinal: Int): Int {
            return BodyConditionScore1to3.values().first{ s -> s.ordinal == ordinal}.labelRes
        }

        /**
         * A null score gives "-"; otherwise the number is used as an ordinal, so 2 gives "2 - "
         * followed by the ideal label.
         */
        fun formatScore(integer: Int?): String {
            return if (integer == null) "-" else "$integer - " + TelteTecApplication.instance.getString(getLabelResForOrdinal(integer))
        }
    }
}
