/*
 * Drives a text field that looks up sows, gilts and boars as the user types. onQueryText turns the
 * typed text and the SearchFilter into one SQL union of per-species subqueries, and pairs it with
 * positional arguments in the order the subqueries number them. The searchFlags array decides
 * which subqueries appear, how they match and how they rank. The binder from onCreateConverter
 * draws each result row, and onCreateItem gathers the exact matches at the top of the cursor. A
 * chosen row becomes an Item holding a database id, which resolveTaggable loads into a Sow, Gilt
 * or Boar before onCreateSearchEvent posts it to the activity as an Event.
 */
package com.teltetec.mobapp.ui.autocomplete

import android.database.Cursor
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.buildNumberedPlaceholders
import com.teltetec.mobapp.db.formatDate
import com.teltetec.mobapp.db.getNextParamNumber
import com.teltetec.mobapp.db.getStringOrQuestionMark
import com.teltetec.mobapp.db.isNullOrMissing
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.InputSource
import com.teltetec.mobapp.ui.UiUtils
import java.util.Date

/**
 * The columns number, who, nationalid and animalnumber of each result row are bound to the views
 * text1, text2, secondaryId and animalNumber of animal_search_line, in that pairing.
 */
class AnimalAutoComplete @JvmOverloads constructor(
    activity: BaseActivity2,
    viewId: Int,
    flags: Array<AutoCompleteType>,
    view: View? = null
) : AutoCompleteBase(
    activity,
    viewId,
    arrayOf("number", "who", "nationalid", "animalnumber"),
    intArrayOf(
        android.R.id.text1,
        android.R.id.text2,
        R.id.secondaryId,
        R.id.animalNumber
    ),
    R.layout.animal_search_line,
    view
) {
    /**
     * Order matters here: indexOfFlag turns the positions of SOW, FEMALE_GILT and MALE_GILT into
     * the priority sort key, so flags listed earlier rank higher. buildUnionQuery may replace this
     * array with one that has FEMALE_GILT appended.
     */
    var searchFlags = flags
    private val logTag = "AnimalAutoComplete"
    /**
     * Returned through onEventType for items whose data is neither an animal nor a list.
     */
    private var resultType: EventType = EventType.animals
    private var active = true
    private val exactMatchColumn = "exactmatch"
    /**
     * Read once from the constructor flags, so later changes to searchFlags do not update this or
     * sowGiltSearch.
     */
    val animalNumberSearch = flags.contains(AutoCompleteType.GILTS_BY_ANIMAL_NUMBER)
    val sowGiltSearch: Boolean =
        flags.contains(AutoCompleteType.SOW) && flags.contains(AutoCompleteType.GILTS_BY_SOWNUMBER)

    /**
     * Every subquery selects the same column order so the union lines up: _id, number, who, breed,
     * inactive, c, birthdate, smallnumber, priority, nationalid, animalnumber, exactmatch and a
     * thirteenth column. The binder reads some of these by position (2 for who, 9 and 10 for the
     * ids). ?1 is exposed as column c so the where clauses can prefix-match with like c, while ?2
     * is the raw text for the exact-match flag. A sow counts as inactive when its state is 7 or
     * more.
     */
    private val sowQuery = "select id as _id, s.sownumber as number, 'S' as who, s.breed as breed" +
            ", (state >= 7) as inactive" +
            ", ?1 as c, s.birthdate as birthdate, s.smallnumber as smallnumber, PRIO as priority," +
            " s.nationalid as nationalid, s.animalnumber as animalnumber" +
            ", (case when (s.sownumber = ?2 or s.nationalid = ?2 or s.smallnumber = ?2) then 1 else 0 end) as $exactMatchColumn" +
            ", s.sownumber from sow s "

    /**
     * A gilt is inactive when active = 0, and it matches exactly on its small number, national id,
     * animal number or sow number.
     */
    private val giltQuery = "select id as _id, g.smallnumber as number, 'G' as who" +
            ", g.breed as breed, (active = 0) as inactive, ?1 as c" +
            ", g.birthdate as birthdate, g.smallnumber as smallnumber, PRIO as priority," +
            "g.nationalid as nationalid, g.animalnumber as animalnumber" +
            ", (case when (g.smallnumber = ?2 or g.nationalid = ?2 or g.animalnumber = ?2 or g.sownumber = ?2) then 1 else 0 end) as $exactMatchColumn" +
            ", g.sownumber as sownumber from gilt g "

    /**
     * Boars match exactly only on boar number or national id; the literal '12' fills the
     * thirteenth column so the union has equal widths.
     */
    private val boarQuery = "select id as _id, b.boarnumber as number, 'B' as who" +
            ", b.breed as breed, (state > 0) as inactive, ?1 as c" +
            ", b.birthdate as birthdate, b.boarnumber as smallnumber, PRIO as priority," +
            " b.nationalid as nationalid, b.animalnumber as animalnumber" +
            ", (case when (b.boarnumber = ?2 or b.nationalid = ?2) then 1 else 0 end) as $exactMatchColumn" +
            ", '12' from boar b "

    /**
     * Boars are matched on a boar-number prefix only, their priority is the boar number itself
     * rather than a flag index, and SearchFilter does not narrow them. The outer select adds
     * nationalidmatch, which is 'N' when the national id also starts with the typed text.
     */
    private fun buildBoarQuery(): String {
        var flt = ""
        if (searchFlags.contains(AutoCompleteType.NO_INACTIVE)) {
            flt = " and b.state = 0 "
        }
        return ("select *" +
                ",(case when nationalid like c then 'N' end) as nationalidmatch" +
                " from (" + boarQuery + " where b.boarnumber like c ").replace("PRIO", "boarnumber") +
                flt + " )"
    }

    /**
     * Yields one numbered placeholder per breed, starting from the number getNextParamNumber
     * reports for query, so the breeds line up with the breed values that onQueryText appends
     * last.
     */
    private fun buildBreedFilter(query: String): String {
        val start = getNextParamNumber(query)
        return buildNumberedPlaceholders(start, filter.breeds)
    }

    private fun buildGiltQuery(): String {
        // GILTS_NOT_BY_SMALLNUMBER drops the small-number prefix match, leaving the national id
        // and any extra terms added below.
        val cnumber2 = if (searchFlags.contains(AutoCompleteType.GILTS_NOT_BY_SMALLNUMBER)) {
            ""
        } else {
            "g.smallnumber like c or "
        }

        // This opens two parentheses. The extra OR terms go inside the outer one, which the step
        // below always closes; the sex clause is appended after it.
        var giltFilter = giltQuery + " where (( $cnumber2 nationalid like c) "

        if (searchFlags.contains(AutoCompleteType.GILTS_NOT_BY_SMALLNUMBER)
            || searchFlags.contains(AutoCompleteType.GILTS_BY_SOWNUMBER )) {
            // The displayed number becomes the sow number when the gilt has one, and coalesce
            // falls back to the small number otherwise.
            giltFilter =
                giltFilter.replace("g.smallnumber as number", "coalesce(g.sownumber, g.smallnumber) as number")
        }

        if (searchFlags.contains(AutoCompleteType.GILTS_BY_ANIMAL_NUMBER)) {
            giltFilter += " or g.animalnumber like c "
        }
        giltFilter += if (searchFlags.contains(AutoCompleteType.GILTS_BY_SOWNUMBER )) {
            " or g.sownumber like c )"
        } else {
            ")"
        }
        giltFilter += buildSexClause()
        if (searchFlags.contains(AutoCompleteType.NO_INACTIVE)) {
            giltFilter += " and inactive = 0 "
        }
        if (searchFlags.contains(AutoCompleteType.INDIVIDUAL_GROUP_ANIMAL)) {
            // Keeps only gilts that have a birthdate and a forslaughter value on or after
            // Gilt.forSlaughterLimit(), which is compared as quoted text.
            giltFilter += " and forslaughter is not null and " +
                    "birthdate is not null and forslaughter >= '${Gilt.forSlaughterLimit()}' "
        }
        if (filter.hasFilter()) {
            // The placeholder numbers must line up with the values onQueryText appends after ?1
            // and ?2. For example, with a min date and a farm name set, those values are arguments
            // 3 and 4.
            if (filter.minDate != null) {
                val end = getNextParamNumber(giltFilter)
                giltFilter += " and g.birthdate > ?${end} "
            }
            if (filter.maxDate != null) {
                val end = getNextParamNumber(giltFilter)
                giltFilter += " and g.birthdate < ?${end} "
            }
            if (filter.name.isNotBlank()) {
                val end = getNextParamNumber(giltFilter)
                giltFilter += " and g.farmnumber = ?${end} "
            }
            if (filter.breeds.isNotEmpty()) {
                giltFilter += " and g.breed in (" + buildBreedFilter(giltFilter) + ") "
            }
        }

        // PRIO becomes the larger of the FEMALE_GILT and MALE_GILT positions, and a missing flag
        // counts as 10. With flags [SOW, FEMALE_GILT], gilts get priority 10 and sows get 0.
        return "select *" +
                ",(case when nationalid like c then 'N' end) as nationalidmatch" +
                " from (" +
                giltFilter.replace("PRIO",
                    maxOf(indexOfFlag(AutoCompleteType.FEMALE_GILT), indexOfFlag(AutoCompleteType.MALE_GILT)).toString()) + ")"
    }
    /**
     * With neither gilt sex flag this returns an empty string. FEMALE_GILT alone gives " and ( sex
     * = 'female' ) ", and both flags give " and ( sex = 'female' or sex = 'male' ) ".
     */
    private fun buildSexClause(): String {
        val hasGilt = searchFlags.contains(AutoCompleteType.FEMALE_GILT)
                || searchFlags.contains(AutoCompleteType.MALE_GILT)
        var clauses = (if (hasGilt) " and ( " else "") +
                if (searchFlags.contains(AutoCompleteType.FEMALE_GILT)) {
                    " sex = 'female' "
                } else {
                    ""
                }
        clauses += if (searchFlags.contains(AutoCompleteType.MALE_GILT)) {
            (if (searchFlags.contains(AutoCompleteType.FEMALE_GILT)) " or " else "" ) +
                    " sex = 'male' "
        } else {
            ""
        }
        clauses += if (hasGilt) " ) " else ""

        return clauses
    }

    var selectedIndex: Int = 1
    /**
     * An absent flag gets 10, which sorts it after flags at positions 0 to 9.
     */
    private fun indexOfFlag(flag: AutoCompleteType): Int {
        val idx = searchFlags.indexOf(flag)
        return if (idx != -1) {
            idx
        } else {
            10
        }
    }

    /**
     * Which parts appear depends on the flags. SOW or SOW_SMALL_NUMBER adds the sow part, any of
     * GILT, FEMALE_GILT, MALE_GILT or GILTS_BY_SOWNUMBER adds the gilt part, and BOAR adds the
     * boar part.
     */
    private fun buildUnionQuery(): String {
        // [sow select] union [gilt select] union [boar select], exact matches first

        // when searching gilts by sow number, ensure female gilts are in the selection
        if (searchFlags.contains(AutoCompleteType.GILTS_BY_SOWNUMBER)) {
            // The array is replaced, and the flag stays for later queries; the contains check
            // keeps repeated queries from adding it twice. Because it is appended last, it also
            // changes searchFlags.size as read by the binder.
            if (!searchFlags.contains(AutoCompleteType.FEMALE_GILT)) {
                searchFlags += AutoCompleteType.FEMALE_GILT
            }
        }

        val sowSearch = searchFlags.contains(AutoCompleteType.SOW)
        val dueSearch =
            sowSearch || searchFlags.contains(AutoCompleteType.SOW_SMALL_NUMBER)
        val giltSearch =
            searchFlags.contains(AutoCompleteType.GILT) || searchFlags
                .contains(AutoCompleteType.FEMALE_GILT) || searchFlags
                .contains(AutoCompleteType.GILTS_BY_SOWNUMBER) ||
                    searchFlags
                        .contains(AutoCompleteType.MALE_GILT)

        // The parts are joined with union, which also drops duplicate rows, and a union keyword is
        // inserted only between parts that are present.
        var query = (if (dueSearch) buildSowQuery(searchFlags .contains(AutoCompleteType.SOW_SMALL_NUMBER))  else "") +
                (if (giltSearch) ((if (dueSearch) " union " else "") + buildGiltQuery()) else "")

        if (searchFlags.contains(AutoCompleteType.BOAR)) {
            query += (if (dueSearch || giltSearch) "\n union \n" else "") +
                    buildBoarQuery()
        }
        // Exact matches sort first, which onCreateItem relies on. Then come lower priority, active
        // before inactive, number, breed, and the latest birthdate first.
        query += " order by $exactMatchColumn desc, priority asc, inactive asc, number asc, breed asc, birthdate desc "
        return query
    }

    /**
     * When small is true, the prefix match uses smallnumber instead of sownumber; the national id
     * is matched either way.
     */
    private fun buildSowQuery(small: Boolean): String {
        var flt = ""
        val sowFilter = sowQuery.replace("PRIO", indexOfFlag(AutoCompleteType.SOW).toString())
        val numberField = (if (!small ) "sownumber" else "smallnumber")
        flt = "s.$numberField like c or nationalid like c "
        flt = " where (" + flt + ") "
        if (searchFlags.contains(AutoCompleteType.NO_INACTIVE) ) {
            flt += " and inactive = 0 "
        }
        if (filter.hasFilter()) {
            if (filter.minDate != null) {
                // Numbering counts only the sow select and its filter, independently of the gilt
                // part. Both parts therefore use the same argument positions for the same filter
                // values, which lets them share one args array.
                val end = getNextParamNumber(sowFilter + flt)
                flt += " and s.birthdate > ?${end} "
            }
            if (filter.maxDate != null) {
                val end = getNextParamNumber(sowFilter + flt)
                flt += " and s.birthdate < ?${end} "
            }
            if (filter.name.isNotBlank()) {
                val end = getNextParamNumber(sowFilter + flt)
                flt += " and s.farmnumber = ?${end} "
            }
            if (filter.breeds.isNotEmpty()) {
                flt += " and s.breed in (" + buildBreedFilter(sowFilter + flt) + ") "
            }

        }
        return ("select *" +
                ",(case when nationalid like c then 'N' end) as nationalidmatch" +
                " from (" + sowFilter + flt + ")")
    }

    /**
     * item.data must be a Long id, as produced by toItem. Any item type other than sow, boar or
     * gilt gives null.
     */
    private fun resolveTaggable(item: Item): Taggable? {
        return when (item.itemType) {
            ItemType.sow -> Sow.findById(item.data as Long)
            ItemType.boar -> Boar.findById(item.data as Long)
            ItemType.gilt -> Gilt.findById(item.data as Long)
            else -> null
        }
    }

    /**
     * The row view's tag must hold the Item for that row, or the cast fails.
     */
    override fun onCreateSearchEvent(view: View, position: Int, id: Long) {
        Log.d("AnimalAuto", "item selected, type is  " + view.tag?.toString())
        val item = view.tag as Item
        val what: Any? = resolveTaggable(item)

        val type = when (what) {
            is Sow -> EventType.sow
            is Gilt -> EventType.gilt
            is Boar -> EventType.boar
            else -> EventType.animalNotFound
        }
        // When the row's number line is empty, the field takes the text of the row's third child
        // instead, which requires the row root to be a LinearLayout.
        if (TextUtils.isEmpty(view.findViewById<TextView>(android.R.id.text1)!!.text)) {
            _textView.setText(((view as LinearLayout).getChildAt(2) as TextView).text)
        }
        // An animal that cannot be resolved is posted as animalNotFound with an empty string as
        // its data.
        val event = Event(
            type,
            what ?: "", InputSource.AutoComplete, viewId, id
        )
        _activity.postEvent(event)
    }

    override fun onTextCommitted(item: Item, text: String) {
    }

    // Collects the exact-match rows at the top of the cursor
    override fun onCreateItem(cursor: Cursor): Item? {
        Log.d("xxxxxxxxxx AAC", "-------- EXACT MATCH? " + cursor.getString(11) + " " + cursor.getString(12))
        var type = ItemType.sow
        val animals = ArrayList<Taggable>()
        // The scan starts at the cursor's current row and stops at the first non-exact row or at
        // the end, so with exact matches sorted first it reads the leading block. If a sow and a
        // gilt both match 1234 exactly, this collects two animals and returns a list Item whose
        // type is that of the last exact row read.
        while (cursor.getInt(cursor.getColumnIndex(exactMatchColumn)) == 1) {
            val who: String = cursor.getString(2)
            type = if (who == "S") {
                ItemType.sow
            } else if (who == "G") {
                ItemType.gilt
            } else {
                ItemType.boar
            }
            val animal = resolveTaggable(Item(type, cursor.getLong(0)))
            if (animal != null) {
                animals.add(animal)
            }
            if (!cursor.moveToNext()) {
                break
            }
        }
        // Puts the cursor back on its first row after the scan moved it.
        cursor.moveToFirst()
        return if (animals.size == 1) {
            Item(type, animals[0])
        } else if (animals.size > 1) {
            Item(type, animals)
        } else {
            null
        }
    }

    override fun onCreateConverter(): AutoCompleteBinder {
        return object : AutoCompleteBinder() {
            /**
             * Only the id is kept as data; resolveTaggable loads the animal when an event is
             * built.
             */
            override fun toItem(cursor: Cursor?): Item {
                cursor ?: return Item(ItemType.UNKNOWN)
                val string: String = cursor.getString(2)
                val id = cursor.getLong(0)
                return if (string == "S") {
                    Item(ItemType.sow, id)
                } else if (string == "G") {
                    Item(ItemType.gilt, id)
                } else {
                    Item(ItemType.boar, id)
                }
            }

            override fun bindColumn(
                view: View,
                cursor: Cursor,
                columnIndex: Int
            ): Boolean {
                if (view.id == android.R.id.text1) {
                    val tv = (view as TextView)
                    // The first matching rule wins. With SOW_SMALL_NUMBER, a row that has a small
                    // number shows it as "#" plus that number. The sow number is shown for a gilt
                    // in a combined sow-and-gilt search, for any row when GILTS_BY_SOWNUMBER is
                    // one of exactly two flags, and for a gilt that has neither a small nor an
                    // animal number. Otherwise the number column is shown.
                    var text = cursor.getString(1)
                    tv.text =
                        if (searchFlags.contains(AutoCompleteType.SOW_SMALL_NUMBER) && !cursor.isNullOrMissing(
                                "smallnumber"
                            )
                        ) {
                            "#" + cursor.getStringOrQuestionMark("smallnumber")
                        } else if (sowGiltSearch && cursor.getString(2) == "G"
                            && !cursor.isNullOrMissing("sownumber")
                            || ((searchFlags.contains(AutoCompleteType.GILTS_BY_SOWNUMBER)
                                    && searchFlags.size == 2
                                    && !cursor.isNullOrMissing("sownumber")))
                            || (searchFlags.contains(AutoCompleteType.GILTS_BY_SOWNUMBER )
                                    && cursor.getString(2) == "G"
                                    && cursor.isNullOrMissing("smallnumber")
                                    && cursor.isNullOrMissing("animalnumber")
                                    )
                        ) {
                            cursor.getStringOrQuestionMark("sownumber")
                        } else {
                            text
                        }
                    // Inactive animals are shown in red.
                    tv.setTextColor(if (cursor.getInt(cursor.getColumnIndex("inactive")) == 1) Color.RED else Color.WHITE)
                } else if (view.id == android.R.id.text2) {
                    val sow = cursor.getString(2) == "S"
                    val boar = cursor.getString(2)  == "B"
                    // Only gilts show an age: the weeks from birthdate to now as given by
                    // DateUtils.weeksBetween, followed by the weeks abbreviation.
                    val ageWeeks = if (!sow  && !boar) {
                        " " +
                                DateUtils.weeksBetween(
                                    parseSqlDate(
                                        cursor.getString(
                                            cursor.getColumnIndex(
                                                "birthdate"
                                            )
                                        )
                                    )
                                    , Date()
                                ) + TelteTecApplication.instance.getString(R.string.weeks_abbr)
                    } else {
                        ""
                    }
                    // Sows and boars get a species label in front of the breed instead of an age.
                    val prefix = if (sow) { _activity.getText(R.string.sow).toString() + "  "  }
                    else if (boar) { _activity.getText(R.string.boar).toString() + " " }
                    else { "" }
                    var breed = cursor.getString(cursor.getColumnIndex("breed"))
                    val tv = (view as TextView)
                    tv.text = prefix + (if (TextUtils.isEmpty(breed)) "?" else breed) + ageWeeks
                    // Sow rows stand out in highlightColor, while gilt and boar rows are white.
                    tv.setTextColor(if (sow) highlightColor else Color.WHITE)
                } else if (view.id == R.id.secondaryId) {
                    val layout = view.parent as ViewGroup
                    // The national-id line is hidden unless the typed text prefix-matched the
                    // national id, and since this hides the parent layout, its siblings go with
                    // it.
                    layout.visibility = if (cursor.getString(cursor.getColumnIndex("nationalidmatch")) != "N") {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    (view as TextView).text = cursor.getString(9)
                } else if (view.id == R.id.animalNumber && animalNumberSearch) {
                    (view as TextView).text = cursor.getString(10)
                    // The animal number is made visible only for animal-number searches and is
                    // read from column 10.
                    view.visibility = View.VISIBLE
                }
                return true
            }
        }
    }

    private val highlightColor =
        if (Build.VERSION.SDK_INT >= 23)
            UiUtils.appColor(R.color.light_yellow)
        else
            UiUtils.appColor(R.color.light_yellow)

    /**
     * Backed by active, which starts as true.
     */
    override var isFocusAfterSelect: Boolean
        get() {
            return active
        }
        set(focus) {
            active = focus
        }

    /**
     * A single-animal Item from onCreateItem maps to its species and a list maps to animals;
     * anything else falls back to onEventType.
     */
    override fun onEventType(item: Item): EventType {
        return when (item.data) {
            is Sow -> EventType.sow
            is Boar -> EventType.boar
            is Gilt -> EventType.gilt
            is List<*> -> EventType.animals
            else -> onEventType
        }
    }

    override fun onDefaultEventType(): EventType {
        return EventType.animalNotFound
    }

    /**
     * ?1 is the typed text with a trailing %, for prefix matching, and ?2 is the bare text, for
     * exact matching. Filter values follow in the order the subqueries number them; the boar part
     * uses none of them but shares the array. For example, typing 12 with breeds [A, B] and no
     * other filter gives the args 12%, 12, A, B.
     */
    override fun onQueryText(constraint: CharSequence): SqlQuery {
        val args = mutableListOf(constraint.toString() + "%")
        args.add(constraint.toString())
        if (filter.hasFilter()) {
            if (filter.minDate != null) args.add(filter.minDate!!.formatDate())
            if (filter.maxDate != null) args.add(filter.maxDate!!.formatDate())
            if (filter.name.isNotBlank()) args.add(filter.name)
            if (filter.breeds.isNotEmpty()) args.addAll(filter.breeds)
        }
        val sql = SqlQuery(buildUnionQuery(), args.toTypedArray())
        traceSql("AnimalAutocomplete", sql.sql, sql.args)
        return sql
    }

    /**
     * The cleared dates stop adding their birthdate clauses on the next query.
     */
    fun clearDates() {
        filter.minDate = null
        filter.maxDate = null
    }

    fun clearName() {
        filter.name = ""
    }

    override var onEventType: EventType
        get() {
            return resultType
        }
        set(type) {
            resultType = type
        }

    /**
     * Both the SQL builders and onQueryText read this filter, so it must not change between them
     * or the placeholders and the args would disagree.
     */
    var filter: SearchFilter = SearchFilter()

    /**
     * Copies values into the existing filter instead of replacing it. The breeds list is shared
     * with filter2, and minDate and maxDate are not recomputed from the new referenceDate.
     */
    fun applyFilter(filter2: SearchFilter) {
        this.filter.name = filter2.name
        this.filter.referenceDate = filter2.referenceDate
        this.filter.breeds = filter2.breeds
        this.filter.maxDate = filter2.maxDate
        this.filter.minDate = filter2.minDate
    }

    companion object {
        /**
         * Supplies the text the adapter writes into the field for a chosen row: the raw number
         * column, not the text1 display. getColumnIndexOrThrow throws if that column is absent.
         */
        private fun readNumber(crsr: Cursor): CharSequence {
            return crsr.getString(crsr.getColumnIndexOrThrow("number"))
        }
    }

    init {
        adapter.setCursorToStringConverter { cur -> readNumber(cur) }
    }

    class SearchFilter {
        var name = ""
        var breeds = listOf<String>()
        var referenceDate: Date = Date()
        var minDate: Date? = null
        var maxDate: Date? = null

        /**
         * A filter counts only when a date bound, a non-blank farm name or a breed is set, and
         * only then are the extra clauses and args added.
         */
        fun hasFilter(): Boolean {
            return minDate != null || maxDate != null || name.isNotBlank() || breeds.isNotEmpty()
        }

        /**
         * maxDate is an upper bound on birthdate, so this sets a minimum age. With weeks = 3, it
         * is 21 days before what DateUtils.endOfWeekFor returns for referenceDate, so
         * referenceDate must be set first.
         */
        fun setMaxWeeks(weeks: Int) {
            maxDate = DateUtils.minusDays(DateUtils.endOfWeekFor(referenceDate), 7 * weeks)
        }

        /**
         * minDate is a lower bound on birthdate, so this sets a maximum age, counted back 7 days
         * per week from the start of referenceDate's week.
         */
        fun setMinWeeks(weeks: Int) {
            minDate = DateUtils.minusDays(DateUtils.startOfWeekFor(referenceDate), 7 * weeks)
        }
    }
}
