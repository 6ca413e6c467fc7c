package com.teltetec.mobapp.model.breeding

import com.teltetec.mobapp.DateUtils

open class FullYearPrefixBirth2Small(
        activity: BreedingContext
):PrefixBirth2Small(activity) {
    /**
     * Same layout as the parent, but the date pattern is "yyyyMMdd", giving a four-digit year.
     */
    override fun buildAnimalNumber(animal: Animal): String
    {
        val dateStr  = DateUtils.formatDate(getActivity().getToday(),"yyyyMMdd");
        var smallnumber = padWithZeros(animal.smallNumber, 5)
        return getHerdNumber() + dateStr  + smallnumber

    }
}
