/*
 * Builds a sow card's summary statistics from the sow's litter records. buildInfo loads the
 * records as a MedicineDraft through SowCardReportFragment.loadLitterData and sums per-record
 * counts in one pass. It then fills the draft's rate and average fields by calling private
 * helpers. The per-year helpers measure time from the first record's serving date to an end date,
 * which is the sow's death date from the death table or, failing that, the latest date on the last
 * record. The rate helpers return 0.0 rather than divide by zero or when needed dates are missing.
 */
package com.teltetec.mobapp.screen.sowcard

import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.AnimalStats
import com.teltetec.mobapp.model.Serving
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.medicine.MedicineUsage
import com.teltetec.mobapp.screen.fragment.HistoryRecord
import com.teltetec.mobapp.screen.fragment.MedicineDraft
import com.teltetec.mobapp.screen.fragment.SowCardReportFragment
import com.teltetec.mobapp.screen.model.FormModel
import kotlinx.parcelize.Parcelize
import java.util.Date
import kotlin.math.max

/**
 * Parcelable through kotlinx.parcelize, which writes and restores the four constructor properties;
 * they are vars, so callers can change them after construction.
 */
@Parcelize
data class SowCardModel(
    var sow: Sow? = null,
    var sowNumber: String? = null,
    var animalFromIntent: Boolean = false,
    var flexFieldNames: Map<Int, String> = HashMap()
): FormModel() {

    /**
     * Divides the days between the first and last dated farrowings by the number of gaps between
     * farrowings, so fewer than two farrowings give 0.0.
     */
    private fun averageFarrowingInterval(p: MedicineDraft, farrowingCount: Int): Double {
        if (farrowingCount < 2) return 0.0
        var firstDate: Date? = null
        var lastDate: Date? = null
        for (item in p.litters) {
            if (item.farrowingDate != null) {
                if (firstDate == null) {
                    firstDate = item.farrowingDate
                }
                lastDate = item.farrowingDate
            }
        }
        // Uses the first and last non-null farrowingDate in list order. With none, the total is 0 days.
        val totalDays = if (firstDate != null && lastDate != null) {
            DateUtils.daysBetween(firstDate, lastDate)
        } else {
            0
        }
        // For example, farrowingDates 300 days apart with a count of 3 give 300 / 2 = 150.0.
        return totalDays.toDouble() / (farrowingCount - 1)
    }

    private fun farrowsPerYear(
        p: MedicineDraft,
        sow: Sow,
        farrowingCount: Int
    ): Double {
        val items = p.litters
        if (items.isEmpty()) return 0.0

        val lastRecord = items[items.size - 1]
        val firstRecord = items[0]

        val db = TelteTecApplication.database
        // Only the first death row returned for the sow is read.
        val cursor = db.rawQuery(
            "select actordate from death where sow_id = ?",
            arrayOf(sow.id.toString())
        )

        var endDate = if (cursor.moveToFirst()) {
            parseSqlDate(cursor.getString(0))
        } else {
            null
        }
        // Uses the same end-date rule as endDate, except that with no death row and no dated last
        // record it closes the cursor and returns 0.0 at once.
        if (endDate == null) {
            endDate = latestDate(lastRecord) ?: run {
                cursor.close()
                return 0.0
            }
        }

        var startDate = firstRecord.servingDate
        var totalDays = if (startDate != null) {
            DateUtils.daysBetween(startDate, endDate)
        } else {
            0
        }
        // For example, 730 days with 4 farrowings give 2.0 years and 4 / 2.0 = 2.0 litters per
        // year; a missing first serving date leaves 0 days and a result of 0.0.
        val years = totalDays.toDouble() / 365.0
        cursor.close()
        return if (years != 0.0) farrowingCount / years else 0.0
    }


    private fun nonPrPerLitter(farrowingCount: Int, totalNonPr: Int): Double {
        return if (farrowingCount == 0) 0.0 else totalNonPr.toDouble() / farrowingCount
    }


    private fun liveBornPerYear(p: MedicineDraft, sow: Sow, totalLiveBorn: Int): Double {
        val items = p.litters
        if (items.isEmpty()) return 0.0
        val firstRecord = items[0]
        // Unlike farrowsPerYear, this takes its end date from endDate and computes years as a
        // Float; for example, 365 days and 12 live born give 1.0f and 12.0.
        val endDate = endDate(p, sow) ?: return 0.0
        var startDate = firstRecord.servingDate
        var totalDays = if (startDate != null) {
            DateUtils.daysBetween(startDate, endDate)
        } else {
            0
        }
        val years = totalDays / 365.0f
        return if (years != 0.0f) totalLiveBorn.toDouble() / years else 0.0
    }

    private fun averageIntervalPerLitter(farrowingCount: Int, totalPregnancyDays: Int): Double {
        return if (farrowingCount == 0) 0.0 else totalPregnancyDays.toDouble() / farrowingCount
    }

    private fun amountPerYear(p: MedicineDraft, sow: Sow, totalWeaned: Int): Double {
        val items = p.litters
        if (items.isEmpty()) return 0.0
        val endDate = endDate(p, sow)
        var totalDays = 0
        val firstRecord = items[0]
        // Both the first serving date and an end date are needed; otherwise totalDays stays 0 and
        // the result is 0.0.
        if (firstRecord.servingDate != null && endDate != null) {
            val startDate = firstRecord.servingDate!!
            totalDays = DateUtils.daysBetween(startDate, endDate)
        }
        val years = totalDays / 365.0f
        return if (years != 0.0f) totalWeaned.toDouble() / years else 0.0
    }

    // Death date of the sow, or else the latest date of its last record.
    private fun endDate(p: MedicineDraft, sow: Sow): Date? {
        val items = p.litters
        if (items.isEmpty()) return null

        val lastRecord = items[items.size - 1]

        val db = TelteTecApplication.database
        val cursor = db.rawQuery(
            "select actordate from death where sow_id = ?",
            arrayOf(sow.id.toString())
        )
        var endDate = if (cursor.moveToFirst()) {
            parseSqlDate(cursor.getString(0))
        } else {
            null
        }

        if (endDate == null) {
            endDate = latestDate(lastRecord)
        }
        // The cursor is closed only after the fallback, on the single return path.
        cursor.close()
        return endDate
    }

    private fun latestDate(record: HistoryRecord): Date? {
        // A missing date counts as time 0, so the max picks the latest present date, e.g. a
        // serving date and a farrowing 115 days later with no weaning give the farrowing date;
        // with all three missing it returns null.
        val servingTime = record.servingDate?.time ?: 0L
        val farrowingTime = record.farrowingDate?.time ?: 0L
        val weaningTime = record.weaningDate?.time ?: 0L
        val max = max(servingTime, max(farrowingTime, weaningTime))
        return if (max == 0L) null else Date(max)
    }

    /**
     * One pass over the records builds the totals, then the helpers run; litters per year uses the
     * local farrowingCount, while non-pregnant days, farrowing interval and pregnancy days use the
     * draft's own farrowingCount field.
     */
    fun buildInfo(sow: Sow): MedicineDraft {
        val p = SowCardReportFragment.loadLitterData(sow)
        var totalLiveBorn = 0
        var farrowingCount = 0
        var totalDoses = 0.0
        var totalNonPregnantDays = 0
        var totalPregnancyDays = 0
        var totalWeaned = 0
        p.litters.forEach {
            totalLiveBorn += it.liveborn
            totalDoses += it.stillborn
            if (it.servingDate != null && it.farrowingDate != null) {
                val start = it.servingDate!!
                val end = it.farrowingDate!!
                // Adds day spans only from records that have both a serving and a farrowing date.
                totalPregnancyDays += DateUtils.daysBetween(start, end)
            }
            totalWeaned += it.weanedAmount
            totalDoses += it.weanedWeight
            totalNonPregnantDays += it.wastedDays
            // A record counts as a farrowing only when it has a farrowingDate.
            if (it.farrowingDate != null) {
                farrowingCount++
            }
        }
        p.liveBornPerYear = liveBornPerYear(p, sow, totalLiveBorn)
        p.littersPerYear = farrowsPerYear(p, sow, farrowingCount)
        p.nonPregnantDaysPerLitter = nonPrPerLitter(p.farrowingCount, totalNonPregnantDays)
        p.farrowingInterval = averageFarrowingInterval(p, p.farrowingCount)
        p.averagePregnancyDays = averageIntervalPerLitter(p.farrowingCount, totalPregnancyDays)
        p.weanedPerYear = amountPerYear(p, sow, totalWeaned)
        // Withdrawal info is looked up with the type string SOW and the sow's id.
        p.withdrawalInfo = MedicineUsage.findWithdrawalInfo("SOW", sow.id)
        p.expectedPiglets = Sow.estimatePiglets(sow)
        // Parity comes from AnimalStats.countFinishedBySow for this sow's id.
        p.parity = AnimalStats.countFinishedBySow(
            sow.id
        )
        // Set last, from the sow alone, so it does not depend on the litter totals.
        p.parityIndex = parityIndex(sow)
        return p
    }

    fun parityIndex(sow: Sow?): String? {
        var displayIndex: String? = null
        val sowIndex: Double? = sow?.indexAsDouble
        var boarIndex: Double? = null
        // An index is shown only when both the sow's index and the last serving's q-index exist.
        if (sowIndex != null) {
            val servingId: Long? = sow?.getLastServingId()
            if (servingId != null) {
                boarIndex = Serving.findQIndex(servingId)
            }
        }

        var meanIndex: Short? = null

        if (boarIndex != null && sowIndex != null){
            // For example, a sow index of 101.0 and a q-index of 104.0 average to 102.5, which
            // Math.round turns into 103 before it is narrowed to Short.
            meanIndex = Math.round((boarIndex + sowIndex) / 2).toInt().toShort()
        }

        if (meanIndex != null) {
            displayIndex = "$meanIndex"
        }

        // Null when no index could be formed, otherwise the rounded mean as text, such as "103".
        return displayIndex
    }
}
