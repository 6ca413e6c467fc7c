package com.teltetec.mobapp.screen.selling

import com.teltetec.mobapp.SharedTopLayoutActivity

/** Selling: animals are added to a transfer-out (a selling) until it is complete. */
class SellingActivity : SharedTopLayoutActivity() {

    companion object {
        /** The selling being filled, kept across the screen's restarts. */
        var currentSellingId: Long? = null

        /** After a sync gave sellings created here their server ids (old id to new id). */
        fun renameSellingIds(idMap: HashMap<Long, Long>) {
            currentSellingId = currentSellingId?.let { idMap[it] ?: it }
        }
    }
}
