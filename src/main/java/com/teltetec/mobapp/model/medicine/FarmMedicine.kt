package com.teltetec.mobapp.model.medicine

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.getDoubleOrNull
import com.teltetec.mobapp.db.getIntOrNull
import com.teltetec.mobapp.db.getLongOrNull
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.getStringOrNull
import com.teltetec.mobapp.db.isNullOrMissing
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import java.util.Date

/**
 * A medicine kept on the farm: name, maker, unit and packaging.
 */
class FarmMedicine(
    var id: Long = 0,
    var medicineId: Long? = null,
    var name: String? = null,
    var company: String? = null,
    var unit: String? = null,
    var units: Double? = null,
    var packages: Int? = null,
    var packageName: String? = null,
    var expirationDate: Date? = null,
    var publicMedicine: Boolean? = null
) : Parcelable {

    enum class FarmMedicineColumn(var code: String) {
        ID("id"), ID2("id2"), MEDICINEID("medicine_id"), MEDICINEID2("medicine_id2"), NAME("name"), NAME2("name2"),
        COMPANY("company"), UNIT("unit"), UNITS("units"), PACKAGES("packages"), PACKAGENAME("packagename"),
        EXPIRATIONDATE("expirationdate"), EXPIRATIONDATE2("expirationdate2"), PUBLICMEDICINE("publicmedicine")
    }

    // Reads fields in the same order writeToParcel writes them.
    private constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        medicineId = parcel.readValue(Long::class.java.classLoader) as Long?
        name = parcel.readString()
        company = parcel.readString()
        unit = parcel.readString()
        units = parcel.readValue(Double::class.java.classLoader) as Double?
        packages = parcel.readValue(Int::class.java.classLoader) as Int?
        packageName = parcel.readString()
        expirationDate = parcel.readSerializable() as Date?
        publicMedicine = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeValue(medicineId)
        dest.writeString(name)
        dest.writeString(company)
        dest.writeString(unit)
        dest.writeValue(units)
        dest.writeValue(packages)
        dest.writeString(packageName)
        dest.writeSerializable(expirationDate)
        dest.writeValue(publicMedicine)
    }

    companion object {
        const val TABLE_NAME = "farmmedicine"

        /**
         * Joined queries alias id, medicine_id, name and expirationdate with a "2" suffix; plain
         * selects only have the bare names.
         */
        fun fromCursor(cursor: Cursor): FarmMedicine {
            val idCol = if (cursor.isNullOrMissing(FarmMedicineColumn.ID2.code)) FarmMedicineColumn.ID else FarmMedicineColumn.ID2
            val medicineIdCol = if (cursor.isNullOrMissing(FarmMedicineColumn.MEDICINEID2.code)) FarmMedicineColumn.MEDICINEID else FarmMedicineColumn.MEDICINEID2
            val nameCol = if (cursor.isNullOrMissing(FarmMedicineColumn.NAME2.code)) FarmMedicineColumn.NAME else FarmMedicineColumn.NAME2
            val expCol = if (cursor.isNullOrMissing(FarmMedicineColumn.EXPIRATIONDATE2.code)) FarmMedicineColumn.EXPIRATIONDATE else FarmMedicineColumn.EXPIRATIONDATE2
            return FarmMedicine(
                cursor.getLongOrZero(idCol.code),
                cursor.getLongOrNull(medicineIdCol.code),
                cursor.getStringOrNull(nameCol.code),
                cursor.getStringOrNull(FarmMedicineColumn.COMPANY.code),
                cursor.getStringOrNull(FarmMedicineColumn.UNIT.code),
                cursor.getDoubleOrNull(FarmMedicineColumn.UNITS.code),
                cursor.getIntOrNull(FarmMedicineColumn.PACKAGES.code),
                cursor.getStringOrNull(FarmMedicineColumn.PACKAGENAME.code),
                parseSqlDate(cursor.getStringOrNull(expCol.code)),
                cursor.getIntOrNull(FarmMedicineColumn.PUBLICMEDICINE.code)?.let { it != 0 }
            )
        }

        fun loadById(id: Long): FarmMedicine? {
            val cursor = TelteTecApplication.database.rawQuery("select * from $TABLE_NAME where ${FarmMedicineColumn.ID.code} = ?",
                arrayOf(id.toString()))
            val medicine = if (cursor.moveToFirst()) fromCursor(cursor) else null
            cursor.close()
            return medicine
        }

        /**
         * Row in the column order of the farmmedicine table: id, medicine_id, name, company, unit,
         * units, packages, packagename, expirationdate (ms), publicmedicine.
         */
        fun applySync(operation: ChangeOperation?, data: String) {
            val db = TelteTecApplication.database
            when (operation) {
                ChangeOperation.UPSERT -> {
                    val reader = CsvUtils.CsvReader(data)
                    val id = reader.readLong()
                    val values = ContentValues()
                    values.put(FarmMedicineColumn.MEDICINEID.code, reader.readLong())
                    values.put(FarmMedicineColumn.NAME.code, reader.readString())
                    values.put(FarmMedicineColumn.COMPANY.code, reader.readString())
                    values.put(FarmMedicineColumn.UNIT.code, reader.readString())
                    values.put(FarmMedicineColumn.UNITS.code, reader.readDouble())
                    values.put(FarmMedicineColumn.PACKAGES.code, reader.readInt())
                    values.put(FarmMedicineColumn.PACKAGENAME.code, reader.readString())
                    values.put(FarmMedicineColumn.EXPIRATIONDATE.code, reader.readDate()?.let { formatSqlDateTimeMillis(it) })
                    values.put(FarmMedicineColumn.PUBLICMEDICINE.code, reader.readBoolean())
                    updateOrInsertById(db, TABLE_NAME, id, values)
                }
                ChangeOperation.DELETE ->
                    db.delete(TABLE_NAME, "${FarmMedicineColumn.ID.code} = ?", arrayOf(data))
                ChangeOperation.ID_CHANGE ->
                    db.execSQL("update $TABLE_NAME set ${FarmMedicineColumn.ID.code} = ? where ${FarmMedicineColumn.ID.code} = ?",
                        TwoPartKey(data).toReversedArray())
                else -> {}
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FarmMedicine> = object : Parcelable.Creator<FarmMedicine> {
            override fun createFromParcel(source: Parcel): FarmMedicine = FarmMedicine(source)
            override fun newArray(size: Int): Array<FarmMedicine?> = arrayOfNulls(size)
        }
    }
}
