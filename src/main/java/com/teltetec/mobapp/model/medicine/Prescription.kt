/*
 * Models a medicine prescription and handles its storage in the "prescription" table, its sync
 * changes and its display in lists. Rows are read either with a plain select (loadById) or with
 * buildQuery's join to farmmedicine and cure. In the joined form queryMap folds one row per cure
 * into one Prescription that carries its medicine and a cures list. applyChange applies UPSERT,
 * DELETE and ID_CHANGE operations straight to the table, and save inserts a new row. Parcelable
 * support lets instances pass between Android components, and PrescriptionAdapter renders a list
 * of them.
 */
package com.teltetec.mobapp.model.medicine

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.SqlQuery
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getShortOrNull
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.isNullOrMissing
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.db.runQuery
import com.teltetec.mobapp.model.IllnessType
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.MeasurementRecord
import java.util.Date
import java.util.Locale

/**
 * Only the loaders fill medicine and cures: loadById attaches medicine, queryMap attaches both,
 * and fromCursor leaves both null.
 */
class Prescription
 constructor(
    var id :Long = 0,
    var name :String? = null,
    var actorId :Long? = null,
    var comment :String? = null,
    var actorDate :Date? = null,

    var expirationDate :Date? = null,
    var packagesCount :Int? = null,
    var packageSize :Double? = null,
    var unit :String? = null,
    var medicineId :Long? = null,

    var medApplicationCode :String? = null,
    var withdrawalDays :Short? = null,
    var medicine :FarmMedicine? = null,
    var cures :MutableList<Cure>? = null
) : Parcelable {

    // Holds the bare prescription column names plus the "1"-suffixed aliases that buildQuery gives
    // to names that clash with the joined tables; fromCursor picks whichever form the cursor has.
    enum class Column(var code: String ) {
        ID("id"), ID1("id1"), NAME("name"), NAME1("name1"), ACTORID("actor_id"),
        COMMENT("comment"), COMMENT1("comment1"), ACTORDATE("actordate"), EXPIRATIONDATE("expirationdate"), EXPIRATIONDATE1("expirationdate1"),
        PACKAGESCOUNT("packagescount"), PACKAGESIZE("packagesize"), UNIT("unit"), MEDICINEID("medicine_id"), MEDICINEID1("medicine_id1"),
        MEDAPPLICATIONCODE("medapplicationcode"), WITHDRAWALDAYS("withdrawaldays")
    }

    // Returns true when there are no cures, or when any cure has a null inhabitant code or the
    // code "PAR0".
    fun appliesToPar0() :Boolean {
        return isCompatibleWithInhabitantCode("PAR0")
    }

    // Filters InhabitantType.list(false) through isCompatibleWithInhabitant, so a prescription
    // with no cures lists every type that call returns.
    val intendedInhabitants :List<InhabitantType> get() =
        InhabitantType.list(false).filter { isCompatibleWithInhabitant( it ) }

    // A medicineId alone does not count here; the medicine object must be loaded and have a
    // non-empty name.
    fun hasMedicine() :Boolean = medicine != null && !TextUtils.isEmpty( medicine!!.name )

    // The comparison is strict: an expiration equal to date is not expired. A null expirationDate
    // means never expired.
    fun isExpiredOn(date :Date? ) :Boolean {
        return expirationDate?.before( date ) ?: false
    }

    // A cure fails only if it names a different illness or a different inhabitant type, and a null
    // on either side acts as a wildcard. Example: a cure with illness "X" and no inhabitant code
    // fails for illnessType "Y" but passes for a null illnessType. An absent or empty cures list
    // matches everything.
    fun matchesInhabitantAndIllness(inhabitantType: InhabitantType?, illnessType: IllnessType? ) :Boolean {
        return cures.let{ curs ->
            if( curs == null || curs.isEmpty() ) true
            else curs.any{
                !( (it.illnessTypeCode != null && illnessType != null && it.illnessTypeCode != illnessType.code)
                    || (it.inhabitantTypeCode != null && inhabitantType != null && it.inhabitantTypeCode != inhabitantType.code) )
            }
        }
    }

    // Unlike matchesInhabitantAndIllness, a null inhabitantType matches only cures whose
    // inhabitant code is also null. A cure with a null code matches any type.
    fun isCompatibleWithInhabitant(inhabitantType :InhabitantType?) :Boolean {
        return cures.let{ curs ->
            if( curs == null || curs.isEmpty() ) true
            else curs.any{ it.inhabitantTypeCode == null || (inhabitantType != null && it.inhabitantTypeCode == inhabitantType.code) }
        }
    }

    // Works like isCompatibleWithInhabitant but compares against a raw code string.
    fun isCompatibleWithInhabitantCode(inhabitantTypeCode :String) :Boolean {
        return cures.let{ curs ->
            if( curs == null || curs.isEmpty() ) true
            else curs.any{ it.inhabitantTypeCode == null || it.inhabitantTypeCode == inhabitantTypeCode }
        }
    }

    // Always inserts, and never updates an existing row. Cures are not written, and the dates are
    // stored as text produced by formatSqlDateTimeMillis.
    fun save() {
        val values = ContentValues()
        values.put(Column.NAME.code, name)
        values.put(Column.ACTORID.code, actorId)
        values.put(Column.COMMENT.code, comment)
        values.put(Column.ACTORDATE.code, formatSqlDateTimeMillis(actorDate) )
        values.put(Column.EXPIRATIONDATE.code, formatSqlDateTimeMillis(expirationDate) )

        values.put(Column.PACKAGESCOUNT.code, packagesCount)
        values.put(Column.PACKAGESIZE.code, packageSize)
        values.put(Column.UNIT.code, unit)
        // An explicit medicineId wins over the loaded medicine's id. When both are null,
        // medicine_id is left out of the insert.
        if( medicineId != null ) values.put(Column.MEDICINEID.code, medicineId)
        else if( medicine != null ) values.put( Column.MEDICINEID.code, medicine!!.id )
        values.put(Column.MEDAPPLICATIONCODE.code, medApplicationCode)
        values.put(Column.WITHDRAWALDAYS.code, withdrawalDays)

        // Overwrites id with the new row's id, so calling save twice inserts two rows.
        id = insertWithNewId(TABLE_NAME, values)
    }

    // Reads the fields in exactly the order writeToParcel wrote them. Each nullable number, and
    // the medicine and cures, are preceded by an int flag: 0 means null, otherwise the value
    // follows.
    protected constructor( parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString()
        actorId = if( parcel.readInt() == 0 ) null else parcel.readLong()
        comment = parcel.readString()
        actorDate = parcel.readSerializable() as Date?

        expirationDate = parcel.readSerializable() as Date?
        packagesCount = if( parcel.readInt() == 0 ) null else parcel.readInt()
        packageSize = if( parcel.readInt() == 0 ) null else parcel.readDouble()
        unit = parcel.readString()
        medicineId = if( parcel.readInt() == 0 ) null else parcel.readLong()

        medApplicationCode = parcel.readString()
        // withdrawalDays travels as an int and is narrowed back to Short here.
        withdrawalDays = if( parcel.readInt() == 0 ) null else parcel.readInt().toShort()
        // The medicine is nested inline, so FarmMedicine's reader must consume exactly what its
        // writeToParcel produced, or every later field shifts.
        medicine = if( parcel.readInt() == 0 ) null else FarmMedicine.CREATOR.createFromParcel(parcel)
        // After the flag come the size and then each Cure in turn. An empty list comes back empty,
        // not null.
        if( parcel.readInt() == 0 ) cures = null
        else {
            val size = parcel.readInt()
            cures = ArrayList(size)
            for( i in 0 until size ) cures!!.add( Cure.CREATOR.createFromParcel( parcel ) )
        }
    }

    override fun describeContents() = 0

    // The write order must mirror the parcel constructor field for field. Adding a field means
    // inserting it at the same position in both.
    override fun writeToParcel( dest: Parcel, flags: Int) {
        dest.writeLong( id )
        dest.writeString( name )
        if( actorId == null ) dest.writeInt(0) else { dest.writeInt(1); dest.writeLong( actorId!! ) }
        dest.writeString( comment )
        // Dates go through Java serialization, which also handles null.
        dest.writeSerializable( actorDate )

        dest.writeSerializable( expirationDate )
        if( packagesCount == null ) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt( packagesCount!! ) }
        if( packageSize == null ) dest.writeInt(0) else { dest.writeInt(1); dest.writeDouble( packageSize!! ) }
        dest.writeString( unit )
        if( medicineId == null ) dest.writeInt(0) else { dest.writeInt(1); dest.writeLong( medicineId!! ) }

        dest.writeString( medApplicationCode )
        if( withdrawalDays == null ) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt( withdrawalDays!!.toInt() ) }
        if( medicine == null ) dest.writeInt(0) else { dest.writeInt(1); medicine!!.writeToParcel( dest, flags ) }
        if( cures == null ) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(cures!!.size)
            cures!!.forEach{ it.writeToParcel( dest, flags ) }
        }
    }

    companion object {
        const val TABLE_NAME = "prescription"
        /**
         * A plain select with no joins, so rows carry only the bare column names.
         */
        const val SELECT_ALL_QUERY = "select * from $TABLE_NAME"

        // Joined queries expose aliased columns (id1, name1, ...); plain selects only have the bare names.
        private fun fromCursor(cursor: Cursor ) :Prescription {
            // The aliased column is preferred when it is present and non-null, with a fallback to
            // the bare name. Example: a buildQuery row has id1 and no id, so ID1 is chosen; a
            // SELECT_ALL_QUERY row lacks id1, so ID is chosen.
            val cureId = if( cursor.isNullOrMissing(Column.ID1.code) ) Column.ID else Column.ID1
            val cureName = if( cursor.isNullOrMissing(Column.NAME1.code) ) Column.NAME else Column.NAME1
            val cureComment = if( cursor.isNullOrMissing(Column.COMMENT1.code) ) Column.COMMENT else Column.COMMENT1
            val cureExpDay = if( cursor.isNullOrMissing(Column.EXPIRATIONDATE1.code) ) Column.EXPIRATIONDATE else Column.EXPIRATIONDATE1
            val medicineId = if( cursor.isNullOrMissing(Column.MEDICINEID1.code) ) Column.MEDICINEID else Column.MEDICINEID1
            // Uses positional constructor arguments, so the order here must follow the
            // constructor's parameter order. Medicine and cures are left for the callers to
            // attach.
            return Prescription(
                cursor.getLongOrZero(cureId.code),
                cursor.getStringOrNull(cureName.code),
                cursor.getLongOrNull(Column.ACTORID.code),
                cursor.getStringOrNull(cureComment.code),
                parseSqlDate(cursor.getStringOrNull(Column.ACTORDATE.code)),

                parseSqlDate(cursor.getStringOrNull(cureExpDay.code)),
                cursor.getIntOrNull(Column.PACKAGESCOUNT.code),
                cursor.getDoubleOrNull(Column.PACKAGESIZE.code),
                cursor.getStringOrNull(Column.UNIT.code),
                cursor.getLongOrNull(medicineId.code),

                cursor.getStringOrNull(Column.MEDAPPLICATIONCODE.code),
                cursor.getShortOrNull(Column.WITHDRAWALDAYS.code)
            )
        }

        /**
         * Reads only the first matching row and loads the medicine with a separate query. Cures
         * are not loaded; use findById for those.
         */
        fun loadById(id :Long ) :Prescription? {
            // Binds the id as a string argument.
            val cursor = TelteTecApplication.database.runQuery( SqlQuery("$SELECT_ALL_QUERY where ${Column.ID.code} = ?", arrayOf(id.toString()) ) )
            var cure :Prescription?
            if (cursor.moveToFirst()) {
                cure = fromCursor( cursor )
                if( cure.medicineId != null ) cure.medicine = FarmMedicine.loadById( cure.medicineId!! )
            } else cure = null
            cursor.close()
            return cure
        }

        /**
         * Does a case-insensitive substring match on either the farm medicine name or the
         * prescription name. The same lowercased pattern fills both placeholders. A null name
         * applies no name filter.
         */
        fun searchByName(name :String?, includeExpired: Boolean ) :List<Prescription> {
            return if( name != null ) queryList( "(lower(fm.name) like ? or lower(p.name) like ?)" ,
                arrayOf("%${name.lowercase(Locale.getDefault())}%", "%${name.lowercase(Locale.getDefault())}%"), includeExpired = includeExpired )
            else queryList( null, null, includeExpired = includeExpired )
        }

        /**
         * Keeps queryMap's insertion order, which follows the first appearance of each id in rows
         * sorted by prescription name.
         */
        fun queryList( whereSql :String?, sqlArgs :Array<String>?, includeExpired: Boolean ) :List<Prescription> =
            ArrayList( queryMap( whereSql, sqlArgs, includeExpired = includeExpired ).values )

        /**
         * When includeExpired is false, the expiration condition is appended to the filter.
         * Example: "p.id = ?" becomes "p.id = ? and (p.expirationdate is null or p.expirationdate
         * > '<now>')". The comparison is between the stored text and the text of
         * formatSqlDateTimeMillis(Date()).
         */
        fun queryMap(filter :String?, args :Array<String>?, includeExpired :Boolean ) :Map<Long, Prescription> {
            val query = buildQuery( if( includeExpired ) filter else {
                    "${if( filter == null ) "" else if( filter.isNotEmpty() ) "$filter and " else filter} " +
                            "(p.${Column.EXPIRATIONDATE.code} is null or p.${Column.EXPIRATIONDATE.code} > '${ formatSqlDateTimeMillis(Date()) }')"
                }, args )
            // filter is spliced into the SQL, while values reach the database only through args.
            val cursor = TelteTecApplication.database.rawQuery( query.sql, query.args )
            // cursor.use closes the cursor on both paths. No rows gives an empty HashMap.
            return cursor.use { if( cursor.moveToFirst() ) {
                var id = 0L
                var cure:Prescription? = null
                val result = LinkedHashMap<Long, Prescription>()
                // One row per cure; a new prescription starts whenever a new id is seen.
                while( !cursor.isAfterLast ) {
                    // Column 0 is p.id aliased as id1 in buildQuery. Rows are grouped by it, so a
                    // prescription's rows need not arrive next to each other.
                    if( id != cursor.getLong(0) ) {
                        id = cursor.getLong(0)
                        // Looking the id up in the map merges rows of one prescription even when
                        // other ids come in between.
                        cure = result[ id ]
                        if( cure == null ) {
                            // The first row seen for an id builds the prescription and its
                            // medicine from that same row's prescription and farmmedicine columns.
                            cure = fromCursor( cursor )
                            cure.medicine = FarmMedicine.fromCursor(cursor)
                            result[ cure.id ] = cure
                        }
                    }
                    // The left join yields a row with a null cure id when a prescription has no
                    // cures. Such a row adds nothing, so cures stays null rather than empty.
                    if( cure!=null && !cursor.isNullOrMissing( Cure.CureColumn.ID3.code ) ) {
                        if( cure.cures==null ) cure.cures = mutableListOf()
                        cure.cures!!.add( Cure.fromCursor(cursor) );
                    }
                    cursor.moveToNext()
                }
                result
            } else HashMap() }
        }

        /**
         * Aliases keep same-named columns apart across the three tables: suffix 1 for
         * prescription, 2 for farmmedicine and 3 for cure. The left joins keep prescriptions that
         * have no medicine or no cures, giving one row per cure. queryMap reads p.id as column 0,
         * so it must stay first.
         */
        fun buildQuery(filter: String?, args: Array<String>? ) :SqlQuery {
            return SqlQuery("select p.${Column.ID.code} as ${Column.ID1.code},\n" +
                    "  p.${Column.NAME.code} as ${Column.NAME1.code},\n" +
                    "  p.${Column.ACTORID.code},\n" +
                    "  p.${Column.COMMENT.code} as ${Column.COMMENT1.code},\n" +
                    "  p.${Column.ACTORDATE.code},\n" +
                    "  p.${Column.EXPIRATIONDATE.code} as ${Column.EXPIRATIONDATE1.code},\n" +
                    "  p.${Column.PACKAGESCOUNT.code},\n" +
                    "  p.${Column.PACKAGESIZE.code},\n" +
                    "  p.${Column.UNIT.code},\n" +
                    "  p.${Column.MEDICINEID.code} as ${Column.MEDICINEID1.code},\n" +
                    "  p.${Column.MEDAPPLICATIONCODE.code},\n" +
                    "  p.${Column.WITHDRAWALDAYS.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.ID.code} as ${FarmMedicine.FarmMedicineColumn.ID2.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.MEDICINEID.code} as ${FarmMedicine.FarmMedicineColumn.MEDICINEID2.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.NAME.code} as ${FarmMedicine.FarmMedicineColumn.NAME2.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.COMPANY.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.UNIT.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.UNITS.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.PACKAGES.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.PACKAGENAME.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.EXPIRATIONDATE.code} as ${FarmMedicine.FarmMedicineColumn.EXPIRATIONDATE2.code},\n" +
                    "  fm.${FarmMedicine.FarmMedicineColumn.PUBLICMEDICINE.code},\n" +
                    "  c.${Cure.CureColumn.ID.code} as ${Cure.CureColumn.ID3.code},\n" +
                    "  c.${Cure.CureColumn.PRESCRIPTIONID.code},\n" +
                    "  c.${Cure.CureColumn.ILLNESSTYPECODE.code},\n" +
                    "  c.${Cure.CureColumn.INHABITANTTYPECODE.code},\n" +
                    "  c.${Cure.CureColumn.REPETITION.code},\n" +
                    "  c.${Cure.CureColumn.REPETITIONDELAY.code},\n" +
                    "  c.${Cure.CureColumn.COMMENT.code} as ${Cure.CureColumn.COMMENT3.code},\n" +
                    "  c.${Cure.CureColumn.DOSAGE.code},\n" +
                    "  c.${Cure.CureColumn.TARGET.code},\n" +
                    "  c.${Cure.CureColumn.TARGETUNIT.code}\n" +
                    "from $TABLE_NAME p \n" +
                    "  left join farmmedicine fm on p.${Column.MEDICINEID.code} = fm.${FarmMedicine.FarmMedicineColumn.ID.code}\n" +
                    "  left join cure c on p.${Column.ID.code} = c.${Cure.CureColumn.PRESCRIPTIONID.code}\n" +
                    "${if( filter == null || filter.isEmpty() ) "" else "  where $filter" } order by p.${Column.NAME.code} asc", args )
        }

        /**
         * Runs through the joined query with expired prescriptions included, so the medicine and
         * cures are attached, unlike loadById. Returns null unless exactly one prescription
         * matched.
         */
        fun findById(id :Long ) :Prescription? {
            return queryList( "p.${Column.ID.code} = ?", arrayOf("$id"), includeExpired = true ).let{ prescriptions ->
                val count = prescriptions.size
                if( count == 1 ) prescriptions[0] else null
            }
        }

        /**
         * Applies one sync operation to the local table. A null or unlisted operation does
         * nothing.
         */
        fun applyChange(operation: ChangeOperation?, recordData: String ) {
            when( operation  ) {
                // Parses the CSV record and maps its fields onto prescription columns. It updates
                // by recordId first and, if no row changed, inserts with that id set explicitly.
                ChangeOperation.UPSERT -> {
                    val d = MeasurementRecord( CsvUtils.CsvReader(recordData) )
                    val values = ContentValues()
                    values.put(Column.NAME.code, d.name)
                    values.put(Column.ACTORID.code, d.ownerId)
                    values.put(Column.COMMENT.code, d.code)
                    values.put(Column.ACTORDATE.code, formatSqlDateTimeMillis(d.startDate) )
                    values.put(Column.EXPIRATIONDATE.code, formatSqlDateTimeMillis(d.endDate) )
                    values.put(Column.PACKAGESCOUNT.code, d.count)
                    values.put(Column.PACKAGESIZE.code, d.ratio)
                    values.put(Column.UNIT.code, d.remark)
                    values.put(Column.MEDICINEID.code, d.groupId)
                    values.put(Column.MEDAPPLICATIONCODE.code, d.label)
                    values.put(Column.WITHDRAWALDAYS.code, d.level)

                    if (TelteTecApplication.database.update(TABLE_NAME, values, "${Column.ID.code} = ?", arrayOf(d.recordId.toString())) == 0) {
                        values.put(Column.ID.code, d.recordId )
                        TelteTecApplication.database.insertOrThrow(TABLE_NAME, null, values)
                    }
                }
                ChangeOperation.DELETE -> {
                    // Kotlin's toLong throws NumberFormatException if recordData is not a whole
                    // number.
                    val id = recordData.toLong()
                    // Locally created prescriptions (negative ids) own their farm medicine row.
                    if( id < 0 ) {
                        // The lookup must happen before the prescription row is deleted, since
                        // afterwards the join finds nothing. The farmmedicine row is removed by
                        // the loaded medicine's id.
                        findById(id)?.medicine?.let { med ->
                            TelteTecApplication.database.delete("farmmedicine", "id = ?",
                                arrayOf(med.id.toString() ) )
                        }
                    }
                    // Deletes using recordData's text unchanged as the bound id.
                    TelteTecApplication.database.delete( TABLE_NAME, "${Column.ID.code} = ?", arrayOf(recordData) )
                }
                // The two parts of recordData, in reversed order, fill the set and where
                // placeholders in that order.
                ChangeOperation.ID_CHANGE ->
                    TelteTecApplication.database.execSQL("update $TABLE_NAME set ${Column.ID.code} = ? where ${Column.ID.code} = ?",
                        TwoPartKey(recordData).toReversedArray())
                else -> {}
            }
        }

        @JvmField
        val CREATOR :Parcelable.Creator<Prescription> = object :Parcelable.Creator<Prescription> {
            override fun createFromParcel(source: Parcel ): Prescription  = Prescription( source )
            override fun newArray(size :Int ): Array<Prescription?>  = arrayOfNulls( size )
        }
    }

    // The adapter keeps its own reference to the list for getView. A null context fails at the !!
    // during construction.
    class PrescriptionAdapter( context: Context?, resource: Int, var prescriptions :List<Prescription> )
        : ArrayAdapter<Prescription>( context!!, resource, prescriptions ){
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled view when one is given. Otherwise it inflates the row layout
            // with no parent.
            val view = convertView ?: ( context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) as LayoutInflater )
                .inflate( R.layout.prescription_list_line, null )
            // Rows are numbered from 1 for display, so position 0 shows "1.".
            view.findViewById<TextView>( R.id.numberText )!!.text = "${position + 1}."
            prescriptions[position]?.let {
                // A missing medicine or a null company or name shows as an empty string rather
                // than "null".
                view.findViewById<TextView>(R.id.companyTextView)!!.text = if( it.medicine == null ) "" else it.medicine!!.company ?: ""
                view.findViewById<TextView>(R.id.medicineTextView)!!.text = if( it.medicine == null ) "" else it.medicine!!.name ?: ""
                view.findViewById<TextView>(R.id.prescriptionTextView)!!.text = it.name ?: ""
            }
            return view
        }
    }
}
