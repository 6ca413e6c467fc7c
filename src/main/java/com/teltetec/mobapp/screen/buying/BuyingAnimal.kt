package com.teltetec.mobapp.screen.buying

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One animal of an individual purchase: its place in the series (order), its sow or animal number
 * (by identifierType), sex and breed, and the result of its last check.
 */
@Parcelize
data class BuyingAnimal(
    val id: Int,
    val order: Int,
    var number: String,
    val identifierType: IdentifierType,
    var isFemale: Boolean,
    var breed: String,
    var checkResult: BuyingCheckResult = BuyingCheckResult.VALID
) : Parcelable
