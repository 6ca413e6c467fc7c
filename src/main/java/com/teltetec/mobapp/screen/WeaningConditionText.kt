/*
 * Function object that turns a body condition score into weaning display text through the score
 * columns' format helper.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.BodyConditionScore

object WeaningConditionText : (BodyConditionScore) -> String {
    override operator fun invoke(param: BodyConditionScore): String {
        return BodyConditionScore.ConditionScoreColumns.format( param )
    }
}
