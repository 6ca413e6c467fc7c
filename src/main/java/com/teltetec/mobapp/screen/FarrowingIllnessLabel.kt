/*
 * Formats each illness type as its code, colon and space, then its description.
 */
package com.teltetec.mobapp.screen

import com.teltetec.mobapp.model.IllnessType

internal object FarrowingIllnessLabel : (IllnessType) -> String {
    override fun invoke(reason: IllnessType) = "${reason.code}: ${reason.description}"
}
