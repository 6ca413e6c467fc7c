/*
 * Decides whether the current user may use a feature module, using rows in the grant table that
 * synced change records keep current. Each row's moduleid is the ordinal of a GrantModule, and a
 * bundle constant stands for the modules it lists. isGranted answers from a cache entry per user
 * and module that lasts one day, and otherwise scans unexpired rows. applyMutation upserts or
 * deletes rows and then empties that cache, so the next check rereads the table.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.CountEvent
import java.util.Date

class Grant {
    /**
     * Ordinals are the moduleid values stored in the table, so inserting or reordering constants
     * changes which module a stored id refers to.
     */
    enum class GrantModule(vararg includes: GrantModule) {
        __DONT_USE__,
        mobile,
        consolidatedReporting,
        simpleDashboards,
        consolidatedDashboards,
        sowAnalysis,
        boarAnalysis,
        issueManagement,
        core,
        review,
        breeding,
        danavl,
        sparePart,
        hermitage,
        /**
         * Resolves to its ten listed modules but not to itself; the listed constants are declared
         * above it, so their sets already exist when this one is initialized.
         */
        enterprisePackage(mobile, consolidatedReporting, simpleDashboards, consolidatedDashboards, sowAnalysis, boarAnalysis, issueManagement, core, danavl, sparePart),
        mobileFeedSystems,
        enar,
        batches,
        sikava,
        earlyAdopters,
        matingPlan,
        boarStation,
        topigs,
        danGen,
        ppt,
        financial,
        traceability,
        audit,
        dnaGen,
        smallPackage,
        mobileReporting,
        workLists,
        genesus,
        pic,
        integrations,
        securityAudit,
        integration1s,
        overviewReportsRU,
        individualGroupAnimals,
        eventExcelImport,
        agView,
        taskAssistant,
        dataExport,
        correlationAnalysis;
        /**
         * A constant without includes covers only itself; otherwise it covers the union of what
         * each listed module covers.
         */
        val allIncludedModules: Set<GrantModule> = if (includes.isEmpty()) setOf(this) else includes.flatMap { it.allIncludedModules }.toSet()

        fun includedModules(): Set<GrantModule> = allIncludedModules
    }

    private class CachedGrant(var granted: Boolean, var valueExpiration: Date) {}

    enum class GrantColumn(var columnName: String) {
        MODULEID("moduleid"),
        TYPE("type"),
        LEVEL("level"),
        EXPIRES("expires")
    }

    companion object {
        const val TABLE: String = "grant"
        /**
         * Created lazily by isGranted; keys come from moduleKey, so entries for different users do
         * not collide.
         */
        private var cache: MutableMap<String, CachedGrant>? = null

        fun clearCache(): Unit? = cache?.clear()

        private fun moduleKey(module: GrantModule): String {
            return TelteTecApplication.instance.currentUser.id.toString() + "_" + module.name
        }

        /**
         * Caches the result, granted or not, for one day.
         */
        fun isGranted(module: GrantModule): Boolean {
            val key = moduleKey(module)
            val cachedGrant = cache?.get(key)
            if (cachedGrant != null) {
                if (cachedGrant.valueExpiration.after(Date())) return cachedGrant.granted
                cache?.remove(key)
            }
            // Rows are filtered only by expiry; type and level are not read, and expires is
            // compared as text against the formatted current time.
            val cursor = TelteTecApplication.database.rawQuery("select moduleid from " + Grant.TABLE + " where (expires is null or expires = '' or expires >= ?)", arrayOf<String?>(formatSqlDateTimeMillis(Date())))

            var granted = false
            while (cursor.moveToNext()) {
                val id = cursor.getInt(0)
                // Ids outside the enum's ordinal range are skipped. With enterprisePackage at
                // ordinal 14, a row with moduleid 14 grants core but not review.
                if (id < 0 || id >= GrantModule.values().size) continue
                granted = GrantModule.values().get(id).includedModules().contains(module)
                if (granted) break
            }
            cursor.close()
            if (cache == null) cache = HashMap<String, CachedGrant>()
            // If a row expires within that day, the cached result stays in place until the cache
            // is cleared.
            cache?.put(key, CachedGrant(granted, DateUtils.plusDays(Date(), 1)))
            return granted
        }

        fun applyMutation(operation: ChangeOperation?, data: String) {
            when (operation) {
                ChangeOperation.UPSERT -> {
                    val m = CountEvent(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    // The CountEvent fields carry the grant: kind is the level, when is the
                    // expiry, count is the module id and details is the type.
                    values.put(Grant.GrantColumn.LEVEL.columnName, m.getKind()) // levels
                    values.put(Grant.GrantColumn.EXPIRES.columnName, formatSqlDateTimeMillis(m.getWhen()))
                    val updateCount: Int = TelteTecApplication.database.update(
                        Grant.TABLE,
                        values,
                        Grant.GrantColumn.MODULEID.columnName + " = ? and " + Grant.GrantColumn.TYPE.columnName + " = ?",
                        arrayOf<String?>(m.getCount().toString(), m.getDetails())
                    )
                    // Rows are keyed by moduleid and type; the two key columns are added only for
                    // the insert, when no existing row matched.
                    if (updateCount == 0) {
                        values.put(Grant.GrantColumn.MODULEID.columnName, m.getCount())
                        values.put(Grant.GrantColumn.TYPE.columnName, m.getDetails())
                        TelteTecApplication.database.insertOrThrow(Grant.TABLE, null, values)
                    }
                }

                // data holds "moduleid,type"
                ChangeOperation.DELETE -> TelteTecApplication.database.delete(
                    Grant.TABLE,
                    GrantColumn.MODULEID.columnName + " = ? and " + GrantColumn.TYPE.columnName + " = ?",
                    data.split(",".toRegex(), limit = 2).toTypedArray()
                )

                else -> {}
            }
            // Clears the entries of every user, so a changed grant takes effect on the next
            // isGranted call.
            if (Grant.Companion.cache != null) Grant.Companion.cache!!.clear()
        }
    }
}
