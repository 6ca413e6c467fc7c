package com.teltetec.mobapp.model

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.model.breeding.BreedingIdProvider
import com.teltetec.pigs.sync.AnimalId
import com.teltetec.pigs.sync.entities.PigStatus
import com.teltetec.pigs.sync.entities.PigStatus2
import com.teltetec.pigs.sync.events.CategoryCodeEvent
import org.apache.commons.lang3.StringUtils
import java.util.Date

/**
 * Handles reading an RFID ear tag by LF / UHF and some other formatting magic
 */
class EarTag
/**
 * Creates an ear tag
 * @param source Tag source, as pulled from the reader
 * @param tag Formatted tag
 */
(
        /** Original tag  */
        @JvmField var source: String,
        /** Filtered tag  */
        @JvmField var tag: String) {

    /** Types of RFID tags  */
    enum class RfidType {
        LF,
        UHF;

        companion object {
            @JvmStatic
            fun fromIndex(i: Int): RfidType {
                // Throws for an index outside the enum. The index is the ordinal sent by
                // broadcastTag, so reordering the constants changes what receivers decode.
                return values()[i]
            }
        }
    }

    companion object {

        /** Intent identifier for new tags received  */
        const val ACTION = "RFID_ACTION"
        /** Intent identifier for scanning notifications  */
        const val SCANNING = "RFID_SCANNING"
        /** Intent identifier for intent extra that holds the tag string  */
        const val TAG_EXTRA = "RFID_TAG_EXTRA"
        /** Intent identifier for intent extra that holds the tag type (as a [RfidType] ordinal value)  */
        const val TYPE_EXTRA = "RFID_TYPE_EXTRA"

        @JvmStatic
        @SuppressLint("DefaultLocale")
        fun formatEarTag(application: TelteTecApplication?,
                         type: RfidType, tag: String?): String? {
            if (type == RfidType.UHF) {
                val animalId = AnimalId.parse(tag)
                if (animalId != null) {
                    // Split the serial into a farm number and a serial part
                    val farm = animalId.serial / 100000
                    val serial = animalId.serial % 100000

                    // Cache tag pool records by farm number
                    var record: TagPool?
                    if (recordsByNumber != null && recordsByNumber!!.containsKey(farm)) {
                        /**
                         * May be null. A cached miss is still a hit here, so TagPool.find is not
                         * repeated until clearCaches runs.
                         */
                        record = recordsByNumber!![farm]
                    } else {
                        // Look up the record in the tag pool
                        record = TagPool.find(null, farm.toString(),
                                serial.toString(), animalId.group.toString(), false, false)
                        if (recordsByNumber == null) {
                            recordsByNumber = HashMap()
                        }

                        // Cache lookup results
                        recordsByNumber!![farm] = record
                    }
                    val tagType = record?.tagType
                    if (tagType != null) {
                        // Type 1 tags use the 4 + 5 + 2 digit layout, all others 4 + 2 + 5
                        return if (tagType != 1) {
                            // Example: farm 123, group 4, serial 5678 gives "01230405678". Type 1
                            // gives "01230567804". Values wider than the pad are not cut.
                            String.format("%04d%02d%05d", farm, animalId.group, serial)
                        } else {
                            String.format("%04d%05d%02d", farm, serial, animalId.group)
                        }
                    } else {
                        // Possible Animal ID info
                        val formattedId = animalId.formatId()
                        if (formattedId != null) {
                            return formattedId
                        } else {
                            // Decide what scheme to use
                            // Default to Dan Avl
                            val scheme = Settings2.getEnum("animalid_method", BreedingIdProvider.SmallNumberScheme.DanAvl,
                                    BreedingIdProvider.SmallNumberScheme::class.java)

                            // Refer to scheme in use
                            if (scheme == BreedingIdProvider.SmallNumberScheme.Topigs && animalId.hasLegacyId()) {
                                // Any other scheme, or a tag without a legacy id, falls through to
                                // null.
                                return animalId.toLegacyId()
                            }
                        }
                    }
                }
            }
            // LF tags always end here, as do UHF strings that AnimalId cannot parse.
            return null
        }

        /**
         * Moves the tag from the first record to the second. Is made in a transaction
         * @return [true] if the move was successful, false otherwise
         */
        @JvmStatic
        fun swapTags(firstSow: Taggable?,
                     secondSow: Taggable?,
                     type: RfidType?,
                     tag: String?): Boolean {
            var result = false
            val app = TelteTecApplication
            app.database.beginTransaction()
            try {
                // writeTag gives rows updated, or -1 for a null record or type. Anything other
                // than one row each leaves the transaction unmarked, so endTransaction rolls both
                // updates back.
                val changes = (writeTag(firstSow, type, null)
                        + writeTag(secondSow, type, tag))

                // Successful if two records updated
                if (changes == 2) {
                    app.database.setTransactionSuccessful()
                    result = true
                }
            } finally {
                TelteTecApplication.database.endTransaction()
            }
            return result
        }

        @JvmStatic
        fun getTagVariants(type: RfidType, tagSource: String): List<String> {
            // A null LF parse becomes an empty list here.
            return if (type == RfidType.LF) parseLfTag(type, tagSource) ?: listOf() else parseUhfTag(type, tagSource)
        }

        @JvmStatic
        fun getStrippedVariants(tag: String?): List<String> =
            listOf(StringUtils.stripStart(tag, "0"))

        /**
         * Returns a taggable object that has the matching tag number
         * @param type Type of tag
         * @param tag Tag number
         * @return Sow, Boar or Gilt object, or null if no match
         */
        @JvmStatic
        fun findTaggable(type: RfidType?,
                         tag: String): Taggable? {
            val resultSow = findSow(type, tag)
            if (resultSow != null) {
                val s = resultSow.getStateOrDefault()
                // Only states before inactive count
                if (s.ordinal < PigStatus2.inactive.ordinal) {
                    return resultSow
                }
            }
            val resultBoar = findBoar(type, tag)
            if (resultBoar != null) {
                val s = resultBoar.state
                // Only states before dead count
                if (s.ordinal < PigStatus.dead.ordinal) {
                    return resultBoar
                }
            }
            val result = findGilt(type, tag)

            // Active gilt keeps the tag
            if (result != null && result.isActive) {
                return result
            }

            // Gilt refers to a sow record
            if (result != null && result.sowId != null) {
                // Check for match already found
                if (resultSow != null) {
                    val sowId = resultSow.id
                    if (result.sowId != null && sowId == result.sowId) {
                        return resultSow
                    }
                }
                // This sow is returned without the state check applied above, and may be null if
                // the id has no record.
                return Sow.findById(result.sowId)
            }
            // Gilt refers to a boar record
            if (result != null && result.boarId != null) {
                // Check for match already found
                if (resultBoar != null) {
                    val boarId = resultBoar.id
                    if (result.boarId != null && boarId == result.boarId) {
                        return resultBoar
                    }
                }
                return Boar.findById(result.boarId!!)
            }

            // Prefer a matching sow over the gilt
            if (resultSow != null) {
                return resultSow
            }

            // Return boar or gilt
            return if (resultBoar == null) result else resultBoar
        }

        /**
         * Assigns a tag to the sow with specific id
         * @param optTaggable Taggable object
         * @param rfidType The type of RFID tag
         * @param tag RFID tag string for the LF tag
         * @return [true] if successful, false otherwise
         */
        @JvmStatic
        fun assignTag(optTaggable: Taggable?,
                      rfidType: RfidType?,
                      tag: String?): Boolean {
            // Transaction
            var result = false
            val app = TelteTecApplication
            app.database.beginTransaction()
            try {
                result = writeTag(optTaggable, rfidType, tag) == 1
                if (result)
                    app.database.setTransactionSuccessful()
            } finally {
                TelteTecApplication.database.endTransaction()
            }
            return result
        }

        fun writeTag(optTaggable: Taggable?,
                     rfidType: RfidType?,
                     tagValue: String?): Int {
            // -1 tells callers that nothing was attempted because the record or type was null.
            var result = -1
            if (optTaggable != null && rfidType != null) {
                val id = optTaggable.id
                val values = ContentValues()
                val tagColumnName = if (rfidType == RfidType.LF) "rfidlf" else "rfiduhf"
                var contentValues: String? = tagValue
                if (!contentValues.isNullOrEmpty()) {
                    // Trims spaces and control characters, including \r and \n, from both ends.
                    contentValues = contentValues.trim { it <= ' ' }

                    // Multi-line input keeps only its last line
                    if (contentValues.contains("\n")) {
                        // Example: "123\n456" is stored as "456".
                        val lines = contentValues.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (lines.isNotEmpty()) {
                            contentValues = lines[lines.size - 1].trim { it <= ' ' }
                        }
                    }

                    values.put(tagColumnName, contentValues)
                } else {
                    values.putNull(tagColumnName)
                }

                // Update and store
                val app = TelteTecApplication
                result = app.database
                        .update(optTaggable.getAnimalType().kindName(), values, "id = ?",
                                arrayOf<String>(id.toString()))

                // The event is saved even when the update matched no row.
                EventLogger.logEvent("rfid", app.database,
                        CategoryCodeEvent().apply {
                            this.sequenceNo = optTaggable.id
                            category = optTaggable.getAnimalType().pigKindCode()
                            // 'L' or 'U' records which column was written.
                            kind = if(rfidType == RfidType.LF) 'L' else 'U'
                            // For empty input this carries the null or empty value while the
                            // column gets SQL NULL.
                            remark = contentValues
                            // Throws if the current user has no id.
                            version = app.instance.currentUser.id!!
                            timestamp = Date()
                            description = optTaggable.animalNumber
                            // Gilts send no colour.
                            if (optTaggable !is Gilt) {
                                colour = optTaggable.getAnimalName()
                            }
                        })

                // Update in live copy too
                optTaggable.setTag(rfidType, contentValues)
            }
            return result
        }

        /**
         * Broadcast intent that an RFID tag was discovered
         * @param context Context to send intent within
         * @param type Type of RFID tag
         * @param tag The tag itself
         */
        @JvmStatic
        fun broadcastTag(context: Context,
                         type: RfidType,
                         tag: String?) {
            // Create and send, specifying package
            val intent = Intent(EarTag.ACTION)
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(context.packageName)
            intent.putExtra(TAG_EXTRA, tag)
            // Sent as an ordinal; receivers map it back with RfidType.fromIndex.
            intent.putExtra(TYPE_EXTRA, type.ordinal)
            context.sendBroadcast(intent)
        }

        @JvmStatic
        fun broadcastScanning(context: Context) {
            val intent = Intent(EarTag.SCANNING)
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
        }

        /**
         * Moves the RFID tag from the first Taggable record to the second in a transaction
         * @return [true] if the move was successful, false otherwise
         */
        @JvmStatic
        fun exchangeTags(firstTaggable: Taggable?,
                         secondTaggable: Taggable?,
                         type: RfidType?,
                         tag: String?): Boolean {
            var result = false
            val app = TelteTecApplication
            app.database.beginTransaction()
            try {
                // Clear the tag on the first record before assigning it to the second
                val changes = (writeTag(firstTaggable, type, null)
                        + writeTag(secondTaggable, type, tag))

                // Successful if two records updated
                if (changes == 2) {
                    app.database.setTransactionSuccessful()
                    result = true
                }
            } finally {
                app.database.endTransaction()
            }
            return result
        }

        /**
         * In-memory caches of tag pool lookups
         */
        private var recordsByTag: MutableMap<String, TagPool?>? = null
        /**
         * Filled by formatEarTag, keyed by the farm number, and by parseUhfTag, keyed by the
         * stripped country number. Both use this one map, so an entry put by either path answers
         * the other. A null value records a lookup that found nothing, which is why callers test
         * containsKey rather than the value.
         */
        private var recordsByNumber: MutableMap<Long, TagPool?>? = null
        fun haveSameTagNumbers(thing1: Taggable?, otherThing: Taggable?): Boolean {
            if (thing1 != null && otherThing != null) {
                for (type in RfidType.values()) {
                    // TextUtils.equals treats two nulls as equal, so records with no tags of
                    // either type count as the same.
                    if (!TextUtils.equals(thing1.getTag(type), otherThing.getTag(type))) {
                        return false
                    }
                }
                return true
            }
            // A null on either side is never a match.
            return false
        }

        /**
         * Clears the in-memory tag pool caches
         */
        fun clearCaches() {
            // Needed for tag pool changes to show, since misses are cached as well as hits.
            recordsByTag?.clear()
            recordsByNumber?.clear()
        }

        /**
         * Get tag lookup candidates for the tag
         * @param type UHF or LF
         * @param earTag Ear tag whose source is parsed
         * @return List of candidate tags, or null if an LF tag could not be parsed
         */
        fun getLookupCandidates(application: TelteTecApplication?,
                                type: RfidType,
                                earTag: EarTag): List<String>? {
            // Exceptions while building the candidates are passed on to the caller.
            // An LF parse failure gives null.
            var candidateTags: List<String>? = ArrayList<String>()
            try {
                if (type == RfidType.LF) {
                    // Decode the LF tag
                    candidateTags = parseLfTag(type, earTag.source)
                } else {
                    // Assume UHF
                    candidateTags = getTagVariants(type, earTag.source)

                    // Fall back to the UHF parse, then to the zero-stripped tag
                    if (candidateTags.isEmpty()) {
                        candidateTags = parseUhfTag(type, earTag.source)
                    }
                    if (candidateTags.isEmpty()) {
                        // Always a single-element list, so UHF never returns empty here.
                        candidateTags = getStrippedVariants(earTag.source)
                    }
                }
            } catch (e: Exception) {
                // Let the caller see the failure
                throw e
            }
            return candidateTags
        }

        private fun findRecordId(optType: RfidType?,
                                 pigKind: PigKind?,
                                 tag: String): Long? {
            if (pigKind == null) {
                return null
            }

            // Build query for either tag type
            val queryBuilder = StringBuilder("select id from ")
                    .append(pigKind.kindName())
                    .append(" where ")
            if (optType != null) {
                val wantedTagType = if (optType == RfidType.LF) "rfidlf" else "rfiduhf"
                queryBuilder.append(wantedTagType)
                        .append(" = ? or ")
                        .append(wantedTagType)
                        .append(" GLOB ?")
            } else {
                // Append boolean logic to check all rfid fields
                queryBuilder.append("rfidlf = ?1 or rfidlf GLOB ?2 or rfiduhf = ?1 or rfiduhf GLOB ?2")
            }

            // Build query string
            val query = queryBuilder.toString()

            // Numbered parameters ?1/?2 let the all-fields query reuse the two arguments. The GLOB
            // matches stored values that start with '0' and end with the tag, e.g. "0012345" for
            // "12345". Any *, ? or [ in the tag acts as a wildcard.
            val cursor = TelteTecApplication.database.rawQuery(query, arrayOf(tag, "0*" + tag))
            var result: Long? = null
            // Only the first row is read. With several matches, the query does not fix which id is
            // returned.
            if (cursor.moveToFirst()) {
                // Found
                result = cursor.getLong(0)
            }
            cursor.close()
            return result
        }

        /**
         * Attempts to find candidate tags for an LF tag
         * @param type Type of tag
         * @param tagSource Source of the tag to parse
         * @return List of candidate tags, or null if the tag could not be parsed
         */
        private fun parseLfTag(type: RfidType?, tagSource: String?): List<String>? {
            val result = ArrayList<String>()
            if (type == RfidType.LF
                    && !tagSource.isNullOrEmpty()
                    && tagSource.length == 15
                    && tagSource.substring(0, 4) == "0000") {
                val distributorCode = tagSource.substring(4, 6)
                var year = 0
                var serial = ""
                var country = ""
                var hasField = false
                if (StringUtils.isNotEmpty(distributorCode)
                        && distributorCode[0] != '0') {
                    try {
                        year = Integer.parseInt(distributorCode)
                        country = tagSource.substring(6, 10)
                        serial = tagSource.substring(10, 15)
                    } catch (ex: NumberFormatException) {
                        // Returns null for the whole tag, skipping the check at the end as well.
                        return null
                    }

                    hasField = year in 10..99
                }
                if (hasField && !StringUtils.isEmpty(country)) {

                    // Cache tag pool records by country number
                    val record = if (recordsByTag == null || !recordsByTag!!.containsKey(country)) {
                        TagPool.find(null, country,
                                serial, distributorCode, false, false).also {

                            if (recordsByTag == null) {
                                recordsByTag = HashMap()
                            }
                            recordsByTag!![country] = it
                        }
                    } else {
                        // Use cached results
                        recordsByTag!![country]
                    }
                    val tagType = record?.tagType

                    // Formatting
                    if (record != null && tagType != null) {
                        // Tag type known from the tag pool
                        if (tagType == 1) {
                            // Example: "01231234517", i.e. country, serial, then code.
                            val milkAndTwinTags = tagSource.substring(6)
                            result.add(milkAndTwinTags + distributorCode)
                        } else {
                            // Both orders are offered because the layout is unknown, e.g.
                            // "01231712345" and "17012312345".
                            result.add(country + distributorCode + serial)
                            result.add(distributorCode + country + serial)
                        }
                    } else {
                        // No records match
                        if (year in 16..20) {
                            val milkAndTwinTags = tagSource.substring(6)
                            result.add(milkAndTwinTags + distributorCode)
                        } else {
                            result.add(country + distributorCode + serial)
                            result.add(distributorCode + country + serial)
                        }
                    }
                } else {
                    // Drop the 0000 prefix
                    val chopLeadingString = tagSource.substring(4)
                    // Gives the 11 remaining digits, e.g. "000012345678901" becomes "12345678901".
                    result.add(chopLeadingString)
                }
            }

            // Tags starting with 82611197 also drop their first four digits
            if (type == RfidType.LF && !tagSource.isNullOrEmpty()
                    && tagSource.length == 15
                    && tagSource.startsWith("82611197")) {
                // Never overlaps the 0000 branch, since the prefixes differ. Either way the result
                // is 11 digits.
                val fixedTotalLengthTag = tagSource.substring(4)
                result.add(fixedTotalLengthTag)
            }
            return result
        }

        /**
         * Parses UHF Tag, attempts to find formatting
         * @param tagSource Tag source
         * @return List of candidate tags
         */
        private fun parseUhfTag(type: RfidType?, tagSource: String?): List<String> {
            val result = ArrayList<String>()
            if (type == RfidType.UHF
                    && !tagSource.isNullOrEmpty()
                    && tagSource.length == 12
                    && tagSource.substring(0, 1) == "0") {

                val distributorCode = tagSource.substring(5, 7)
                var year = 0
                var country = ""
                var serial = ""
                var hasField = false
                if (StringUtils.isNotEmpty(distributorCode)
                        && distributorCode[0] != '0') {
                    try {
                        year = Integer.parseInt(distributorCode)
                        country = tagSource.substring(1, 5)
                        serial = tagSource.substring(7, 12)
                    } catch (ex: NumberFormatException) {
                        return ArrayList()
                    }

                    hasField = year in 10..99
                }
                if (hasField && !StringUtils.isEmpty(country)) {
                    // Strip preceding zeros if necessary for lookup
                    val strippedCountryLong = stripLeadingZeros(country).toLong()

                    // Cache tag pool records by country number
                    val record = if (recordsByNumber == null || !recordsByNumber!!.containsKey(strippedCountryLong)) {
                        TagPool.find(null, country,
                                serial, distributorCode, false, false).also {

                            if (recordsByNumber == null) {
                                recordsByNumber = HashMap()
                            }
                            recordsByNumber!![strippedCountryLong] = it
                        }
                    } else {
                        // Use cached results
                        recordsByNumber!![strippedCountryLong]
                    }
                    val variant = StringBuilder()
                    val tagType = record?.tagType

                    // Formatting
                    if (record != null && tagType != null) {
                        // Tag type known from the tag pool
                        if (tagType != 1) {
                            // Write standard '0000 00 00000'
                            variant.append(country).append(distributorCode).append(serial)
                        } else {
                            // Write inverse '0000 00000 00'
                            variant.append(country).append(serial).append(distributorCode)
                        }
                    } else {
                        // No records match
                        if (year in 16..20) {
                            // Same type-1 fallback as the LF parse, e.g. "01231234517".
                            variant.append(country).append(serial).append(distributorCode)
                        } else {
                            variant.append(country).append(distributorCode).append(serial)
                        }
                    }

                    result.add(variant.toString())
                }
            }

            return result
        }

        /**
         * Removes leading zeros, keeping at least one digit
         * @param tag Tag digits
         * @return Raw digits only, with no extra padding
         */
        private fun stripLeadingZeros(tag: String): String {
            // The lookahead keeps the last zero, so "000" becomes "0" and "0123" becomes "123". An
            // empty string is returned as is.
            return if (tag.isNotEmpty()) tag.replace("^0+(?!$)".toRegex(), "") else tag
        }

        private fun findBoar(type: EarTag.RfidType?, tag: String): Boar? {
            val boarId = findRecordId(type, PigKind.boar, tag)
            return if (boarId != null) Boar.findById(boarId) else null
        }

        private fun findGilt(type: EarTag.RfidType?, tag: String): Gilt? {
            val giltId = findRecordId(type, PigKind.gilt, tag)
            return if (giltId != null) Gilt.findById(giltId) else null
        }

        private fun findSow(type: EarTag.RfidType?, tag: String): Sow? {
            val sowId = findRecordId(type, PigKind.sow, tag)
            return if (sowId != null) Sow.findById(sowId) else null
        }

        private fun PigKind.pigKindCode() =
            when (this) {
                PigKind.sow -> 's'
                PigKind.boar -> 'b'
                PigKind.gilt -> 'g'
            }

        /**
         * These names are used as table names in SQL by writeTag and findRecordId.
         */
        private fun PigKind.kindName() =
            when (this) {
                PigKind.sow -> "sow"
                PigKind.boar -> "boar"
                PigKind.gilt -> "gilt"
            }
    }
}
