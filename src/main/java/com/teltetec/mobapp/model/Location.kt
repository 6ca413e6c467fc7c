package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.LocationNode
import com.teltetec.mobapp.ResourceIds
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.MILLIS_PER_DAY
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.stringOrNullAt
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.ui.Warnings
import com.teltetec.mobapp.ui.task.LocationInfo
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.Animal2
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * A farm location read from the local "location" table, with its full path name and the flags
 * that control which events may be registered on it.
 *
 * Locations form a tree through "parent_id"; queries join up to six ancestors (l1 to l6) of the
 * selected location (l0) to build its full name.
 */
open class Location(id: Long) {

    enum class LocationKind(@JvmField val code: String) {

        /**
         * This code is compared with the location's "type" column, in hasType and in
         * buildSearchQuery.
         */
        batch("BA");
    }

    companion object {
        /**
         * Stored as "validfrom" when the synced location has no start date.
         */
        private const val DEFAULT_VALID_FROM = "0001-01-01 00:00:00.000"

        /**
         * Stored as "validto" when the synced location has no end date.
         */
        private const val DEFAULT_VALID_TO = "9999-12-31 23:59:59.999"

        // Selects a location (l0) with up to six ancestors (l1 to l6); the column order is what
        // fromCursor reads.
        private const val SELECT_LOCATION_TREE =
                "select l0.id, l1.id, l2.id, l3.id, l4.id, l5.id, l6.id, \n" +
                "l0.number, l1.number, l2.number, l3.number, l4.number, l5.number, l6.number, \n" +
                "l0.type, l1.type, l2.type, l3.type, l4.type, l5.type, l6.type, \n" +
                "l0.inhabitanttype, l0.fortest, l0.fornamed, l0.servingallowed, l0.farrowingallowed, \n" +
                "l0.weaningallowed, l0.prefix, l0.type, l0.number, l0.validfrom, l0.validto \n" +
                "from location l0 left join location l1 on l1.id = l0.parent_id \n" +
                "left join location l2 on l2.id = l1.parent_id \n" +
                "left join location l3 on l3.id = l2.parent_id \n" +
                "left join location l4 on l4.id = l3.parent_id \n" +
                "left join location l5 on l5.id = l4.parent_id \n" +
                "left join location l6 on l6.id = l5.parent_id \n"

        /**
         * Excludes the locations forbidden for an account, their descendants and the batch
         * locations within them.
         *
         * IMPORTANT: THE ACCOUNT_ID MUST BE BOUND AS PARAMETER ?1.
         * NOTE: THE CLAUSE MIXES THE LOCATION AND BATCH_LOCATION TABLES.
         */
        private const val FORBIDDEN_CLAUSE =
                " l0.id not in (select child.id from forbidden_location fl " +
                " left join location l on fl.location_id = l.id " +
                " left join location child on child.prefix like l.prefix || '.%' " +
                " where child.id is not null and fl.account_id = ?1 and fl.forbidden = 1 " +
                " union " +
                " select fl.location_id from forbidden_location fl where fl.account_id = ?1 and fl.forbidden = 1 " +
                " union " +
                " select bl.batch_location_id from forbidden_location fl " +
                " left join batch_location bl on bl.location_id = fl.location_id " +
                " where  bl.id is not null and fl.account_id = ?1 and fl.forbidden = 1) "


        /**
         * [SELECT_LOCATION_TREE] filtered by [FORBIDDEN_CLAUSE]. It ends with "and", so a
         * condition has to be appended.
         *
         * IMPORTANT: THE ACCOUNT_ID MUST BE BOUND AS PARAMETER ?1.
         */
        private const val SELECT_LOCATION_TREE_FOR_ACCOUNT = SELECT_LOCATION_TREE +
                " where $FORBIDDEN_CLAUSE and "

        const val EXTRA_LOCATION_ID = "extra_location_id"

        /**
         * Verifies if the current @param{locationId} is marked as for test.
         */
        @JvmStatic
        fun isForTest(locationId: Long): Boolean {
            // Only the value 1 counts; a missing row gives false.
            val cur = TelteTecApplication.database.rawQuery("select fortest from location where id = ?",
                                                                arrayOf(locationId.toString()))
            val flag = if (cur.moveToFirst())
                           cur.getInt(0) == 1
                       else false
            cur.close()
            return flag
        }

        /**
         * If the @param{locationId} is a descendant of @param{sourceId}.
         */
        @JvmStatic
        fun isDescendantOf(locationId: Long, sourceId: Long): Boolean {
            // True when some location's prefix contains the text of sourceId and, after it, the
            // text of locationId; sourceId is bound first to keep that order.
            val cur = TelteTecApplication.database.rawQuery(
                    "select id from location where prefix like '%' || ? || '%' || ? || '%'",
                                                                arrayOf(sourceId.toString(), locationId.toString()))
            val hasResult = cur.moveToFirst()
            cur.close()
            return hasResult
        }

        /**
         * If the @param{locationId} is currently valid and has no currently valid children.
         * @param{filter} is an extra SQL condition on the location "l".
         */
        @JvmStatic
        fun isLeaf(locationId: Long, filter: String?): Boolean {
            // filter is appended as raw SQL after the other conditions and may refer to the
            // location as "l"; a null filter adds nothing.
            val filterStr = if (filter != null) " and $filter"
                            else ""
            // A null validfrom or validto counts as an open bound. Only currently valid children
            // keep a location from being a leaf; expired or future ones do not count.
            val cur = TelteTecApplication.database
                    .rawQuery("select 1 from location l where l.id = ?  and ((l.validfrom is null or datetime('now','localtime') >= l.validfrom) and (l.validto is null or datetime('now','localtime') <= l.validto)) and                  not exists (select chld.id from location chld where chld.parent_id = l.id and                  ((chld.validfrom is null or datetime('now','localtime') >= chld.validfrom) and (chld.validto is null or datetime('now','localtime') <= chld.validto))) " + filterStr,
                              arrayOf(locationId.toString()))
            val hasResult = cur.moveToFirst()
            cur.close()
            return hasResult
        }

        @JvmStatic
        fun applyChange(application: TelteTecApplication, op: ChangeOperation?, data: String) {
            when (op) {
                ChangeOperation.ID_CHANGE -> {
                    // Bind arguments fill the statement in order: the first becomes the new id,
                    // the second selects the row to change.
                    TelteTecApplication.database
                            .execSQL("update location set id = ? where id = ?", TwoPartKey(data).toReversedArray())
                }

                ChangeOperation.DELETE    -> {
                    // data is the id of the location to delete.
                    TelteTecApplication.database.delete("location", "id = ?", arrayOf(data))
                }

                ChangeOperation.UPSERT    -> {
                    val source = Animal2(CsvUtils.CsvReader(data))
                    val values = ContentValues()
                    values.put("parent_id", source.herdId)
                    values.put("type", source.earTag)
                    values.put("inhabitanttype", source.category)
                    values.put("number", source.name)
                    // Missing birthDate and soldDate become DEFAULT_VALID_FROM and
                    // DEFAULT_VALID_TO, so a synced location always has both validity bounds.
                    values.put("validfrom", if (source.birthDate == null) DEFAULT_VALID_FROM
                                            else formatSqlDateTimeMillis(source.birthDate!!))
                    values.put("validto", if (source.soldDate == null) DEFAULT_VALID_TO
                                          else formatSqlDateTimeMillis(source.soldDate!!))
                    values.put("servingallowed", source.isSow)
                    values.put("weaningallowed", source.isWeaned)
                    values.put("farrowingallowed", source.isSowConfirmed)
                    values.put("fornamed", source.isAlive)
                    values.put("fortest", source.isSold)
                    values.put("journaldescendants", source.isQuarantined)
                    values.put("bottom_group", source.isBred)
                    values.put("bottom_indiv", source.isCulled)
                    values.put("journaling_id", source.weight)
                    values.put("confinement", source.isActive)

                    val app = TelteTecApplication
                    val updated = app.database.update("location", values, "id = ?",
                                                        arrayOf(source.id.toString()))
                    // No row had this id, so the location is inserted with it; insertOrThrow
                    // raises an exception on failure instead of returning -1. When the update
                    // matched, columns not put in values keep their stored content.
                    if (updated == 0) {
                        values.put("id", source.id)
                        app.database.insertOrThrow("location", null, values)
                    }
                }

                else                      -> {
                }
            }
        }

        /**
         * Builds a test team object for the given location or return the error explaining why it's not
         * possible to do so.
         *
         * @param{locationId} the location id.
         * @param{definition} when true, a missing test team is not reported as an error.
         *
         * @return A [Warnings], if it has @field{extras} key "testteam_id" then success else there's
         * errors explaining the reason for it to fail.
         */
        @JvmOverloads
        fun buildTestTeam(locationId: Long, definition: Boolean = false): Warnings {
            val warnings = Warnings()
            if (!isForTest(locationId))
                warnings.addError(ResourceIds.StringIds.error_location_not_for_test)

            // Both errors can be collected together, and "testteam_id" is put whenever a team
            // exists, even after the not-for-test error; callers have to check the errors as well
            // as the extra.
            val team = TestTeam.findCurrentByLocation(locationId)
            if (team == null) {
                if (!definition)
                    warnings.addError(ResourceIds.StringIds.test_team_not_created_yet)
            } else
                warnings.putExtra("testteam_id", team.id)

            return warnings
        }

        /**
         * Searches for the locations matching with the given text parameter.
         *
         * @param{text} the text pattern to search for; it replaces the text of @param{search}.
         * @param{search} the other search constraints.
         *
         * @return a list of Location entries matching with the search criteria.
         */
        fun searchLocations(app: TelteTecApplication?, text: String?, search: EventDraft): ArrayList<Location> {
            // Copies search with only the text replaced.
            return querySearch(EventDraft(text, search.title,
                                          search.target, search.subtitle,
                                          search.cfContext, search.active))
        }

        fun querySearch(search: EventDraft): ArrayList<Location> {

            val query = buildSearchQuery(search)
            val result = ArrayList<Location>()
            traceSql("Location", query.sql, query.args)
            val cursor = TelteTecApplication.database.rawQuery(query.sql, query.args)
            // Null and "" both count as no text.
            val isEmpty = (search.text == null || "" == search.text)
            var keyEquals = false
            if (search.target != null && search.target!!.name != null && search.text != null)
                keyEquals = search.target!!.name!!.uppercase(Locale.getDefault())
                        .startsWith((search.text!!).uppercase(Locale.getDefault()) + "/")

            // The whole if-expression follows "/": text "Barn" with target "Pen 3" gives "Barn/Pen
            // 3". With no target this value is never compared, because the comparison also
            // requires a target.
            val desiredTextFull =
                    search.text + "/" + if (search.target == null) ""
                                        else search.target?.name

            while (cursor.moveToNext()) {
                val information = LocationDescriptor(cursor)
                val fullLocation = information.getFullLocation()
                val equals = fullLocation.equals(search.text, ignoreCase = true)
                        || search.target != null
                        && fullLocation.equals(desiredTextFull, ignoreCase = true)
                // A case-insensitive exact match of the full name with the text, or with
                // "text/target", ends the search with that row alone and discards rows collected
                // so far. keyEquals, computed once before the loop, does the same with the first
                // row when the target's name starts with "text/"; for example, text "Barn" and
                // target "Barn/Pen 3" give keyEquals true.
                if (!isEmpty && (equals || keyEquals)) {
                    result.clear()
                    result.add(fromCursor(cursor))
                    break
                } else if (isEmpty
                        || "/" == search.text
                        || fullLocation.uppercase(Locale.getDefault()).contains((search.text!!).uppercase(Locale.getDefault())))
                    // Otherwise an empty text or "/" keeps every row, and any other text keeps the
                    // rows whose full name contains it, ignoring case.
                    result.add(fromCursor(cursor))
            }
            cursor.close()
            return result
        }

        /**
         * Searches for the locations matching with the given text parameter.
         *
         * @param{searchText} the text pattern to search for.
         * @param{extendedConstraints} an extra SQL condition on the location "l0".
         * @param{currentLocation} when set, only its subtree is searched.
         * @param{restrictedLocationSubstring} an SQL condition whose matches are sorted first.
         * @param{mode} the kind of event the location is chosen for.
         * @param{searchChild} when true, only locations without valid children or at the bottom
         * level of the event kind are returned.
         *
         * @return a list of Location entries matching with the search criteria.
         */
        @JvmStatic
        @JvmOverloads
        fun searchLocationsWithFlag(searchText: String?, extendedConstraints: String?, currentLocation: LocationNode?, restrictedLocationSubstring: String?, mode: CfContext?, searchChild: Boolean = true): ArrayList<Location> =
                querySearch(EventDraft(searchText, extendedConstraints, currentLocation, restrictedLocationSubstring,
                                       mode, searchChild))

        /**
         * Builds a query for searching a location among the valid locations that are not
         * forbidden for the logged-in account.
         *
         * @param{search} the constraints set for this search.
         */
        fun buildSearchQuery(search: EventDraft): SqlQuery {

            // bottomColumn is read only when bottomLevel is not unspecified, the one level whose
            // column is null.
            val bottomLevel = BottomLevel.fromSearchType(search.cfContext)
            val currentLocation = search.target

            var sql = SELECT_LOCATION_TREE_FOR_ACCOUNT
            //Restricts the search to the subtree of the current location
            if (currentLocation != null)
                // The current location matches when it is l0 or any ancestor up to l6 (the parent
                // of l5), so its subtree is searched only six levels deep. The id is inlined as a
                // number, keeping the account id the single bind argument ?1.
                sql = SELECT_LOCATION_TREE_FOR_ACCOUNT +
                      "${currentLocation.locationId} in (l0.id, l0.parent_id, l1.parent_id, l2.parent_id, l3.parent_id, l4.parent_id, l5.parent_id) and \n"

            // This is the condition required after SELECT_LOCATION_TREE_FOR_ACCOUNT, whose text
            // ends with "and". A null bound counts as open. The comparison is on text, and
            // DEFAULT_VALID_FROM and DEFAULT_VALID_TO sort before and after any
            // datetime('now','localtime') value.
            sql += " ((l0.validfrom is null or datetime('now','localtime') >= l0.validfrom) and (l0.validto is null or datetime('now','localtime') <= l0.validto)) \n"

            // With active set, only leaves are kept: locations with no currently valid child, or
            // flagged in the bottom-level column of the event kind. The "or" stays inside the
            // parentheses so it cannot bypass the validity and forbidden conditions before it.
            if (search.active)
                sql += " and ( not exists (select chld.id from location chld where chld.parent_id = l0.id and \n ((chld.validfrom is null or datetime('now','localtime') >= chld.validfrom) and (chld.validto is null or datetime('now','localtime') <= chld.validto))) \n" +
                       (if (bottomLevel == BottomLevel.unspecified) "" else " or l0.${bottomLevel.bottomColumn} = 1") + ") "

            // title is raw SQL on l0, the extendedConstraints of searchLocationsWithFlag; it is
            // inlined, not bound.
            if (!TextUtils.isEmpty(search.title))
                sql += " and ${search.title}"
            // For group events with the "batch_locations_for_groups" setting on, only batch
            // locations are offered.
            if (search.isGroupEvent && Settings2.getBoolean("batch_locations_for_groups", false)) {
                sql += " and l0.type = '${LocationKind.batch.code}' "
            }
            sql += buildInhabitantTypeFilter()

            //Excludes locations below an ancestor that is already at the bottom level
            if (bottomLevel != BottomLevel.unspecified)
                // Drops every l0 that has an ancestor, l1 to l6, flagged in the bottom-level
                // column, so nothing below a bottom-level location is offered. The subquery
                // declares its own l0 to l6, which hide the outer aliases inside it.
                sql += " and l0.id not in \n" +
                       "(select l0.id from location l0 \n" +
                       "left join location l1 on l1.id = l0.parent_id  \n" +
                       "  left join location l2 on l2.id = l1.parent_id \n" +
                       "  left join location l3 on l3.id = l2.parent_id \n" +
                       "  left join location l4 on l4.id = l3.parent_id \n" +
                       "  left join location l5 on l5.id = l4.parent_id \n" +
                       "  left join location l6 on l6.id = l5.parent_id \n" +
                       "  where l1.${bottomLevel.bottomColumn} = 1 or l2.${bottomLevel.bottomColumn} = 1 or l3.${bottomLevel.bottomColumn} = 1 or l4.${bottomLevel.bottomColumn} = 1 or l5.${bottomLevel.bottomColumn} = 1 or l6.${bottomLevel.bottomColumn} = 1 )"

            sql += " order by "

            if (search.subtitle != null && search.subtitle!!.isNotEmpty())
                // Rows matching subtitle sort first (0 before 1); l0.sorting orders within both
                // groups and is the only key when subtitle is empty.
                sql += " case when ${search.subtitle} then 0 else 1 end, "

            sql = "$sql l0.sorting"

            // The account id fills every ?1 in FORBIDDEN_CLAUSE and is the only bind argument;
            // title, subtitle and the bottom column are inlined as text, so each must be valid SQL
            // on these aliases.
            return SqlQuery(
                sql,
                arrayOf<String>(
                    TelteTecApplication.instance.currentUser.id.toString()))
        }

        /**
         * Returns a Location instance fetching it by the given @param{locationId}.
         */
        @JvmStatic
        fun getById(locationId: Long): Location {
            // The id must exist, as fromCursor reads the first row whatever moveToFirst returned;
            // loadSummary returns null for a missing id instead.
            var sql = SELECT_LOCATION_TREE + " where l0.id = ?"
            val cur = TelteTecApplication.database.rawQuery(sql, arrayOf(locationId.toString()))
            cur.moveToFirst()
            val loc = fromCursor(cur)
            cur.close()
            return loc
        }

        /**
         * Gets a list of all locations currently on the database.
         *
         * @return a list of [Location].
         */
        @JvmStatic
        fun getAll(): List<Location> {
            val map = getAllMap()
            // The list has no defined order, as it comes from a HashMap keyed by l0.id.
            return ArrayList(map.values)
        }

        fun getAllMap(): Map<Long, Location> {
            val map = HashMap<Long, Location>()
            val cur = TelteTecApplication.database
                    .rawQuery(SELECT_LOCATION_TREE, null)
            while (cur.moveToNext()) {
                val locationId = cur.getLong(0)
                map[locationId] = fromCursor(cur)
            }
            cur.close()
            return map
        }

        /**
         * Gets the taggables (subjects available to be taggable) for the given @param{locationId}.
         *
         * @param{locationId} the location that hosts the subjects to be taggable.
         *
         * @return a list of inheritors of [Taggable] with the subjects at the given location.
         */
        @JvmStatic
        fun getTaggables(locationId: Long): List<Taggable> {

            return getTaggablesFiltered(locationId, true)
        }

        /**
         * Gets the sows, gilts and boars at the given @param{locationId}.
         *
         * @param{locationId} the location that hosts the subjects to be taggable.
         * @param{alive} the flag passed on to the sow, gilt and boar lookups.
         *
         * @return a list of inheritors of [Taggable] with the subjects at the given location.
         */
        @JvmStatic
        fun getTaggablesFiltered(locationId: Long, alive: Boolean): List<Taggable> {

            val result = ArrayList<Taggable>()

            result.addAll(Sow.listByLocation(locationId, alive))
            result.addAll(
                Gilt.listByLocation(locationId, alive))
            result.addAll(Boar.listByLocation(locationId, alive))

            return result
        }

        fun countTaggables(app: TelteTecApplication?, locationId: Long): Int {

            var taggables = Sow.countByLocation(locationId, true)
            // app must be non-null; the !! throws otherwise.
            taggables += Gilt.countByLocation(app!!, locationId, true)
            taggables += Boar.countByLocation(app, locationId, true)

            return taggables
        }

        /**
         * Builds a filter limiting the locations to the application's inhabitant types, unless that
         * list covers all of them.
         *
         * @return a [String] with the sql filter related to inhabitant types.
         */
        private fun buildInhabitantTypeFilter(): String {

            var filter = ""
            val inhabitants = TelteTecApplication.instance.inhabitantTypes()
            // An application list with at least as many entries as Inhabitant has values is taken
            // to cover every type, so no filter is added.
            if (inhabitants.size >= Inhabitant.values().size)
                return filter
            filter += " and l0.inhabitanttype in ("
            for (i in inhabitants) {
                // A comma goes before every code once one has been written, giving " and
                // l0.inhabitanttype in ('A', 'B') ". An empty list yields "in ()", which SQLite
                // accepts and which matches no row.
                if (filter.endsWith("'"))
                    filter += ", "
                filter += "'" + i.toType().code + "'"
            }
            filter += ") "
            return filter
        }

        /**
         * Gets the inhabitant type code of the given @param{locationId}.
         *
         * @return the code, or an empty string if the location isn't found.
         */
        @JvmStatic
        fun getInhabitantType(locationId: Long): String {
            val cur = TelteTecApplication.database.rawQuery(
                "select inhabitanttype from location where id = ?", arrayOf(locationId.toString()))

            // A missing row gives "" rather than null.
            if (cur.getCount() <= 0) {
                cur.close()
                return ""
            }

            cur.moveToFirst()
            val inhabitantType = cur.getString(0)
            cur.close()
            return inhabitantType
        }

        fun getInhabitantTypes(locationId: Long): List<String> {

            val filter = ArrayList<String>()

            // Matches the location and every location whose prefix starts with its prefix; group
            // by keeps one entry per distinct non-null type.
            val cur = TelteTecApplication.database.rawQuery("select inhabitanttype, id from  location l " +
                "where prefix like (select prefix from location where id = ?) || '%'" +
                "and inhabitanttype is not null group by inhabitanttype", arrayOf(locationId.toString()))
            while (cur.moveToNext()) {
                filter.add(cur.getString(0))
            }

            cur.close()

            return filter
        }

        /**
         * Gets the inhabitant type of the location @param{locationId}.
         *
         * @param{application} used to read the plural names.
         * @param{locationId} location id is used to retrieve the location.
         * @param{isPlural} when true, the localized plural name is returned instead of the code.
         *
         * @return the inhabitant type code, its plural name, or null if there is none.
         */
        @JvmStatic
        fun getInhabitantTypeName(application: TelteTecApplication, locationId: Long?, isPlural: Boolean): String? {

            var name: String? = null

            if (locationId == null)
                return name

            // The id is a Long, so it is concatenated as digits rather than bound.
            val cur = TelteTecApplication.database.rawQuery(
                "select inhabitanttype from location where id = " + locationId, null)

            if (cur != null) {
                if (!cur.moveToFirst()) {
                    cur.close()
                    return name
                }

                val inhabType = cur.getString(0)
                cur.close()

                // Only these five codes have plural names; any other code, or null, gives null.
                if (isPlural) {
                    name =
                        if (inhabType != null && inhabType == "SOW")
                            application.getString(ResourceIds.StringIds.sows)
                        else if (inhabType != null && inhabType == "BOAR")
                            application.getString(ResourceIds.StringIds.boars)
                        else if (inhabType != null && inhabType == "GILT")
                            application.getString(ResourceIds.StringIds.gilts)
                        else if (inhabType != null && inhabType == "WEAN")
                            application.getString(ResourceIds.StringIds.weaners)
                        else if (inhabType != null && inhabType == "FATT")
                            application.getString(ResourceIds.StringIds.fatteners)
                        else
                            null
                } else {
                    name = inhabType
                }

            }
            return name
        }

        /**
         * Gets data from the cursor and fill it to create a [Location].
         * See the locations query for the correct order for the columns.
         *
         * @param{cursor} contains the database data to fill the object [Location].
         *
         * @return the location of the cursor's current row.
         */
        private fun fromCursor(cursor: Cursor): Location {
            // Column indexes follow SELECT_LOCATION_TREE: 0 to 6 are the ids of l0 to l6, 7 to 13
            // their numbers, 14 to 20 their types, 21 the inhabitant type of l0, 22 to 26 its
            // fortest, fornamed, servingallowed, farrowingallowed and weaningallowed flags, 27 its
            // prefix, 28 and 29 its type and number once more, and 30 and 31 its validity dates.
            // Every cursor passed here comes from that select, so a new column belongs at its end
            // or every index below shifts.
            val id = cursor.getLong(0)
            val fullLocationName = LocationDescriptor(cursor).getFullLocation()
            // A null inhabitant type becomes the UNKNOWN code, so inhabitantTypeCode is never
            // null.
            val inhabitantType = cursor.stringOrNullAt(21)
            val inhabitantTypeFixed = if (inhabitantType == null) InhabitantType.Lookup.UNKNOWN.code
                                      else inhabitantType
            val isForTest = (cursor.getInt(22) == 1)
            val isForNamed = (cursor.getInt(23) == 1)
            val servingAllowed = cursor.getInt(24) == 1
            val farrowingAllowed = cursor.getInt(25) == 1
            val weaningAllowed = cursor.getInt(26) == 1

            // Columns 28 and 29 repeat l0.type and l0.number; column 27, the prefix, is not read.
            val locType = cursor.getString(28)
            val locNumb = cursor.getString(29)

            val validFrom = parseSqlDate(cursor.getString(30))
            val validTo = parseSqlDate(cursor.getString(31))

            return Location(id, fullLocationName, inhabitantTypeFixed,
                            isForTest, isForNamed, servingAllowed,
                            farrowingAllowed, weaningAllowed, locType, locNumb, validFrom, validTo)
        }

        /**
         * Gets the valid locations for test currently on the database.
         *
         * @return a list of locations for test.
         */
        fun getTestLocations(): List<Location> {

            // Only the end date is checked, so locations whose validfrom lies ahead are included.
            return queryLocations(SELECT_LOCATION_TREE, " where l0.fortest = ? " +
                                  "and (l0.validto is null or datetime('now','localtime') <= l0.validto)", arrayOf("1"))
        }

        private fun queryLocations(sqlScript: String, filter: String, args: Array<String>): List<Location> {

            val locations = ArrayList<Location>()
            val sql = sqlScript + filter
            val cur: Cursor = TelteTecApplication.database.rawQuery(sql, args)
            while (cur.moveToNext()) {
                val loc = fromCursor(cur)
                locations.add(loc)
            }
            cur.close()
            return locations
        }

        /**
         * Checks whether both locations share the same journaling setting.
         *
         * @param{locationId1} the first location.
         * @param{locationId2} the second location.
         * @param{app} instance of [TelteTecApplication] whose database is read.
         *
         * @return true if both locations have the same "journaling_id", false otherwise.
         */
        @JvmStatic
        fun isSingleJournal(locationId1: Long, locationId2: Long, app: TelteTecApplication): Boolean {

            // count() counts distinct journaling_id values, NULL included. Example: ids 4 and 7
            // with journaling_id 2 and 2 give one value, so true; 2 and 3 give two, so false. Two
            // NULLs, equal ids, or only one existing id also give one value and so true; no
            // existing row gives false.
            val cur =
                TelteTecApplication.database.rawQuery("select 1 where " +
                                                "(select count() from (select distinct journaling_id from location where id in(?,?))) = 1",
                                                arrayOf(locationId1.toString(), locationId2.toString()))

            val success = cur.moveToFirst()
            cur.close()
            return success
        }

        @JvmStatic
        fun isFarrowingAllowed(locationId: Long?): Boolean {

            // A null id counts as not allowed while an id with no row counts as allowed; any
            // non-zero flag allows, unlike the flags read with == 1.
            if (locationId == null) return false

            val cur = TelteTecApplication.database.rawQuery(
                "select farrowingallowed from location where id = ?",
                arrayOf(locationId.toString()))
            // An unknown location counts as allowed
            val flag = if (cur.moveToFirst())
                           cur.getLong(0) != 0L
                       else true
            cur.close()
            return flag
        }

        /**
         * Verifies if the current @param{locationId} is in confinement.
         */
        fun isConfinement(locationId: Long): Boolean {
            // Only the value 1 counts; a missing row gives false.
            val cur = TelteTecApplication.database.rawQuery("select confinement from location where id = ?",
                                                                arrayOf(locationId.toString()))
            val flag = if (cur.moveToFirst())
                           cur.getInt(0) == 1
                       else false
            cur.close()
            return flag
        }

        fun isForNamed(locationId: Long): Boolean {
            var flag = false

            val cur = TelteTecApplication.database.rawQuery(
                "select fornamed from location where id = ?", arrayOf(locationId.toString()))
            if (cur.moveToFirst()) {
                flag = cur.getInt(0) == 1
            }
            cur.close()
            return flag
        }

        fun isServingAllowed(locationId: Long?): Boolean {

            // Same rules as isFarrowingAllowed: null id false, missing row true, any non-zero flag
            // allows.
            if (locationId == null) {
                return false
            }

            val cur = TelteTecApplication.database.rawQuery(
                "select servingallowed from location where id = ?",
                arrayOf(locationId.toString()))
            // An unknown location counts as allowed
            val flag = if (cur.moveToFirst())
                           cur.getLong(0) != 0L
                       else true
            cur.close()
            return flag
        }

        /**
         * Gets the locations with an open issue (status 0) or with an issue of status 1 whose last
         * event is within the last 7 days.
         *
         * @return a list of [Location].
         */
        fun getRecentIssueLocations(): List<Location> {

            val locations = ArrayList<Location>()

            val values = arrayOf("")

            val today = Date()
            val weekBack = Date(today.time - MILLIS_PER_DAY * 7)
            // distinct keeps one row per location when several of its issues match. The join
            // follows the six left joins directly, since SELECT_LOCATION_TREE ends with them and
            // has no where.
            var sql = SELECT_LOCATION_TREE.replaceFirst("select", "select distinct ") +
                      "join issue as i on i.location_id=l0.id where i.status=0 or (i.status=1 and i.lastevent_date > ?)"

            // lastevent_date is compared as text, so stored values have to use the layout produced
            // by formatSqlDateTimeMillis.
            values[0] = formatSqlDateTimeMillis(weekBack)!!

            val database = TelteTecApplication.database
            val cur = database.rawQuery(sql, values)
            while (cur.moveToNext()) {
                val loc = fromCursor(cur)
                locations.add(loc)
            }
            cur.close()
            return locations
        }

        /**
         * Retrieves the [LocationDescriptor] of the given @param{locationId}.
         *
         * @param{locationId} the location id to find the descriptor with. this parameter is nullable to
         * simplify the call without the need to pre-validate it.
         *
         * @return instance of [LocationDescriptor] for the given @param{locationId} if it exists.
         */
        @JvmStatic
        fun loadSummary(locationId: Long?): LocationDescriptor? {

            // Returns null both for a null id and for an id with no row.
            if (locationId == null)
                return null

            var result: LocationDescriptor? = null

            val cursor = TelteTecApplication.database
                    .rawQuery(SELECT_LOCATION_TREE + " where l0.id = ?",
                              arrayOf("" + locationId))

            if (cursor.moveToFirst())
                result = LocationDescriptor(cursor)

            cursor.close()

            return result
        }

        /**
         * Finds the location given the parameter @param{locationId} if it's valid.
         *
         * @param{locationId} the identification of the [Location] to be found.
         *
         * @return instance of [Location] if the id is neither null nor 0, otherwise null.
         */
        fun findById(locationId: Long?) =
                if (locationId == null || locationId == 0L) null else getById(locationId)

        fun getTaggablesWithSelf(id: Long): List<Taggable> {
            val alive = true
            val result = mutableListOf<Taggable>()

            result.addAll(Gilt.listByLocation(id, alive))

            result.addAll(getTaggablesFiltered(id, alive))

            return result
        }

        @JvmStatic
        fun searchForSelection(text: String?, constraints: String?, substring: String?, mode: CfContext?): ArrayList<Location> {
            val currentLocation: LocationNode?
            var locations = ArrayList<Location>()

            currentLocation = TelteTecApplication.instance.currentNode
            // Without a text, a current location without children that passes the constraints is the only result
            if (text != null && text.isNotEmpty() || currentLocation == null || currentLocation.childCount != 0L || !currentLocation.existsWithFilter(
                    constraints))
                // A trailing "/" searches the whole tree rather than the current subtree.
                if (text != null && text.endsWith("/"))
                    locations = searchLocationsWithFlag(text, constraints, null, substring, mode)
                else {
                    locations = searchLocationsWithFlag(text,
                                                        constraints, currentLocation, substring, mode)
                    // An empty result in the current subtree falls back to the whole tree.
                    if (locations.size == 0 && currentLocation != null)
                        locations = searchLocationsWithFlag(text,
                                                            constraints, null, substring, mode)
                }
            else
                locations.add(Location(
                    currentLocation.locationId,
                    currentLocation.name))

            return locations
        }

        fun searchGeneral(text: String?): List<Location> {

            return searchForSelection(text, null, null, CfContext.General)
        }

        fun searchWithType(text: String?, mode: CfContext?): List<Location> {

            return searchForSelection(text, null, null, mode)
        }

        fun searchWithSubstring(text: String?, constraints: String?, substring: String?): List<Location> {

            return searchForSelection(text, constraints, substring, CfContext.General)
        }

    }

    /**
     * The lowest location level at which events of a given [CfContext] are registered, with the
     * location column that marks that level.
     */
    private enum class BottomLevel(val bottomColumn: String?) {
        unspecified(null),
        stocktaking("journaldescendants"),
        group("bottom_group"),
        individual("bottom_indiv");

        companion object {
            /**
             * Modes not listed, and null, give unspecified, which adds no bottom-level condition
             * to buildSearchQuery.
             */
            fun fromSearchType(mode: CfContext?): BottomLevel =
                    when (mode) {
                        CfContext.BackFatScanning, CfContext.BreedingSelection, CfContext.Farrowing,
                        CfContext.IndividualBuying,
                        CfContext.IndividualGilts, CfContext.PregnancyScanning,
                        CfContext.RelocationIndividual, CfContext.RelocationBoar,
                        CfContext.RelocationSow, CfContext.SellingBoar, CfContext.SellingIndividual,
                        CfContext.SellingSow, CfContext.Serving, CfContext.WeaningSow,
                        CfContext.FosteringIndividual           -> individual
                        CfContext.SellingGroup, CfContext.RelocationGroup, CfContext.WeaningPiglets,
                        CfContext.FosteringGroup -> group
                        CfContext.Stocktaking, CfContext.WeightGroups -> stocktaking
                        CfContext.MedicineUsageBoar, CfContext.MedicineUsageGroup, CfContext.DeathBoar, CfContext.DeathFinishers,
                        CfContext.DeathIndividual, CfContext.DeathSow, CfContext.DeathWeaners,
                        CfContext.FeedConsumption, CfContext.Feeding,
                        CfContext.IssueManagement, CfContext.MedicineUsage,
                        CfContext.MedicineUsageIndividual,
                        CfContext.MedicineUsageSow, CfContext.General, null -> unspecified
                        else -> unspecified
                    }
        }
    }

    /**Location identification.*/
    var id:Long = id

    /**The full name of this location on the database.*/
    var fullName:String = ""

    /**The inhabitant type code of the animals this location is for.*/
    @JvmField
    var inhabitantTypeCode:String = ""

    /**Whether this location is marked as for test.*/
    var forTest:Boolean = false

    /**Value of the location's "fornamed" flag.*/
    var forNamed:Boolean = false

    /**A flag to indicate if serving is possible on this location.*/
    var servingAllowed:Boolean = false

    /**A flag to indicate if it is possible to enter data about farrowing on this location.*/
    var farrowingAllowed:Boolean = false

    /**A flag to indicate if it is possible to enter data about weaning on this location.*/
    var weaningAllowed:Boolean = false

    /**The location type code, e.g. [LocationKind.batch].*/
    var type:String? = null

    /**The number property with the field value.*/
    var number:String = ""

    /**A property that stores the date this location validity starts.*/
    var validFrom:Date? = null

    /**A property that stores the date this location validity ends.*/
    var validTo:Date? = null

    var taskTeam:LocationInfo? = null

    var children:List<BatchLocation> = ArrayList()

    /**
     * Creates a [Location] instance with the given @param{fullName}.
     *
     * @param{id} the location id.
     * @param{fullName} a full name of the location.
     */
    constructor(id: Long, fullName:String): this(id) {
        this.fullName = fullName
    }

    /**
     * Creates a [Location] instance given the @param{fullName}, @param{inhabitantTypeCode},
     * and @param{forTest} flag.
     *
     * @param{id} the location id.
     * @param{fullName} a full name of the location.
     * @param{inhabitantTypeCode} the inhabitant type code of the location.
     * @param{forTest} flag to inform if this location is marked as for test.
     */
    constructor(id: Long, fullName:String, inhabitantTypeCode:String, forTest:Boolean): this(id) {
        this.fullName = fullName
        this.inhabitantTypeCode = inhabitantTypeCode
        this.forTest = forTest
    }

    constructor(id: Long, fullName:String, inhabitantTypeCode:String,
                forTest:Boolean, isForNamed:Boolean, servingAllowed:Boolean,
                farrowingAllowed:Boolean, weaningAllowed:Boolean,
                type: String?, number:String, validFrom:Date?, validTo:Date?): this(id) {

        this.fullName = fullName
        this.inhabitantTypeCode = inhabitantTypeCode
        this.forTest = forTest
        this.forNamed = isForNamed
        this.servingAllowed = servingAllowed
        this.farrowingAllowed = farrowingAllowed
        this.weaningAllowed = weaningAllowed
        this.type = type
        this.number = number
        this.validFrom = validFrom
        this.validTo = validTo
    }

    /**
     * Verifies if this [Location] has the same type code as the given @param{type}.
     *
     * @param{type} the type to verify this location against.
     *
     * @return A true value if both are compatible or a false value if they differ.
     */
    fun hasType(type: LocationKind) =
            this.type != null && this.type == type.code

    /**
     * Loads the weaner and finisher [BatchLocation] entries of this location into [children].
     *
     * @return true if any entry was found, false otherwise.
     */
    fun hasGroupEntries(): Boolean {
        // Replaces children on every call with the "WEAN" and "FATT" entries of this location.
        children = BatchLocation.findByLocation(null, this.id, "WEAN", "FATT")

        return children.isNotEmpty()
    }

    /**
     * Calculates the average age for the current [Location] at a given date.
     *
     * @param{on} the date to be used on average calculations; when null, the age at the first
     * entry is returned.
     *
     * @return the calculated value, 0 if there are no entries, or null if an entry has no age or
     * no animals.
     */
    fun averageAgeOn(on: Date?): Int? {
        val entries = loadAgeEntries()

        var date: Date
        var quantity: Int
        var age: Int
        var ageDiff: Int
        var totalCalc = 0
        var totalQty = 0
        val dates = ArrayList<Date>()

        if (entries.isEmpty()) {
            return 0
        }

        for (entry in entries) {
            date = entry.date
            quantity = entry.amount
            // One entry without an age or with no animals makes the whole average unknown.
            if (entry.age == null) return null
            if (quantity == 0) return null

            dates.add(date)
        }

        val min = Collections.min(dates)

        for (entry in entries) {
            date = entry.date
            quantity = entry.amount
            age = entry.age!!
            ageDiff = DateUtils.daysBetween(min, date)

            totalCalc += (age - ageDiff) * quantity
            totalQty += quantity
        }

        // Each entry's age is moved back to the earliest entry date, then weighted by its amount.
        // Example: 5 animals aged 10 on day 0 and 5 aged 20 on day 4 give (10×5 + (20−4)×5) / 10 =
        // 13.0, rounded half up to 13; asked about day 10, the result is 13 + 10 = 23.
        val avgAgeBasedOnFirst =
            BigDecimal.valueOf(totalCalc.toDouble() / totalQty).setScale(0, RoundingMode.HALF_UP)
                .toInt()

        // A null date gives the average age on the earliest entry date.
        val onDiff = if (on == null) 0
                     else DateUtils.daysBetween(min, on)

        return avgAgeBasedOnFirst + onDiff
    }

    /**
     * Loads the locations below the current one (for a batch location, below the location it
     * belongs to) that are not forbidden for the current account.
     *
     * @return a list of [Location] below the current location.
     */
    fun loadChildLocations(): List<Location> {
        var locationId: Long? = null
        val locations = ArrayList<Location>()
        val args: Array<String>
        // A batch location lists the locations below the location it belongs to; when
        // batch_location has no such row, the result is empty.
        if (hasType(LocationKind.batch)) {
            var cur = TelteTecApplication.database.rawQuery(
                "select location_id from batch_location where batch_location_id = ?",
                arrayOf(id.toString()))
            if (cur.moveToFirst())
                locationId = cur.getLong(0)
            cur.close()
        } else
            locationId = id

        if (locationId != null) {

            val accountId = TelteTecApplication.instance.currentUser.id
            args = arrayOf(accountId.toString(), locationId.toString())
            // Only strict descendants at any depth: the prefix must start with this location's
            // prefix followed by ".", which excludes the location itself. ?2 is the location id;
            // ?1, the account id, is used by FORBIDDEN_CLAUSE.
            val matchParentId = " l0.prefix like (select prefix from location where id = ?2) || '.' || '%'"

            val sql = SELECT_LOCATION_TREE_FOR_ACCOUNT + matchParentId
            val cur = TelteTecApplication.database.rawQuery(sql, args)
            while (cur.moveToNext())
                locations.add(fromCursor(cur))
            cur.close()
        }
        return locations
    }

    private fun loadAgeEntries(): List<BatchEntryAnimal> {

        val list = ArrayList<BatchEntryAnimal>()
        val args =
            arrayOf(id.toString())
        // Both halves of the union all read ?1, so one bind argument serves them, and every
        // matching entry counts. The where on the right-hand table keeps only rows that found a
        // match, as an inner join would.
        val sql = "select pqin.location_id as batchId, tin.actor_date as date, pqin.pigamount as amount, pqin.age as age " +
                "from transferin as tin left outer join pigqualityin pqin on tin.id = pqin.transferin_id " +
                "where pqin.location_id = ?1 union all " + "select gt.to_location_id as batchId, tloc.actor_date as date, " +
                "gt.amount as amount, gt.age as age " + "from transferloc as tloc left outer join grouptransfer as gt on gt.transfer_loc_id = tloc.id " +
                "where gt.to_location_id = ?1"
        val cur = TelteTecApplication.database.rawQuery(sql, args)
        while (cur.moveToNext())
            list.add(BatchEntryAnimal.fromCursor(cur))
        cur.close()
        return list
    }

    override fun toString(): String =
            fullName
}
