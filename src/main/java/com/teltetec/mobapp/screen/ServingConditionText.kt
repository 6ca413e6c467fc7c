/*
 * Function object that turns a body condition score into display text through the score columns'
 * format helper.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.BodyConditionScore

object ServingConditionText : (BodyConditionScore) -> String {
    override operator fun invoke(param: BodyConditionScore): String {
        return BodyConditionScore.ConditionScoreColumns.format( param )
    }
}
