package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.BodyConditionScore

internal object FarrowingConditionScoreLabel : (BodyConditionScore) -> String {
    /**
     * Delegates to ConditionScoreColumns.format, so score labels are defined in one place.
     */
    override fun invoke(it: BodyConditionScore) = BodyConditionScore.ConditionScoreColumns.format(it)
}
