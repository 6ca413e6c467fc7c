/*
 * Lists the kinds of feed consumption, each bound to a string resource id, and can return all
 * those ids as one list.
 */
package com.teltetec.mobapp.model

import com.teltetec.mobapp.R

/**
 * Feed consumption type enum.
 */
enum class FeedConsumptionType (var resourceId: Int) {
    
    CONSUMPTION(R.string.feed_consumption_type_consumption),
    INTAKE(R.string.feed_consumption_type_intake),
    STOCKTAKING(R.string.feed_consumption_type_stocktaking);
    
    fun getStringResId(): Int {
        return this.resourceId
    }
    
    companion object {
        
        /**
         * The list follows declaration order, so index 0 is CONSUMPTION, 1 INTAKE and 2
         * STOCKTAKING, and a position in it matches values() at the same index.
         */
        fun getAllResourceIds(): List<Int> {
            val values: Array<FeedConsumptionType> = FeedConsumptionType.values();
            
            val resList = ArrayList<Int>(values.size)
            
            for (type in values) {
                resList.add(type.getStringResId())
            }
            
            return resList
        }
    }
}
