/*
 * Holds one issue event row in memory, loads its picture file and its role and member link rows,
 * and converts it to and from the issueevent table. Sync changes arrive as CSV through the
 * companion's applySyncChange, which upserts, deletes or renumbers rows and keeps picture files in
 * a shared storage folder in step with picture_id. Pictures are written as files named from a
 * numeric id, and the row stores that id; getPicture decodes the file lazily and caches the
 * bitmap. diffFrom compares two events field by field and builds a sparse event that holds only
 * what changed, with its own markers for cleared values.
 */
package app.issue.event

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Log
import app.sparepart.SparePartLog
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.TwoPartKey
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewId
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.AttachmentRecord
import com.teltetec.pigs.sync.entities.OpenState
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.JvmStatic

class IssueEvent(
  var id: Long,
  var issueId: Long,
  var description: String?,
  var subject: String?,
  var status: OpenState?,
  var assigneeId: Long?,
  var issueTypeCode: String?,
  var locationId: Long?,
  var pictureId: Long?,
  var actorDate: Date?,
  var actorId: Long?,
  var severity: Int?,
  private var isPrivate: Boolean?,
  var reasonTypeCode: String?,
  var deadline: Date?
) {

  /**
   * Set when a positive pictureId points at a file that could not be decoded; cleared again by a
   * successful decode or by non-empty bytes passed to setPictureBytes.
   */
  var pictureMissing = false
  var memberIds: MutableList<Long> = ArrayList()

  constructor() : this(0, 0, null, null, null, null, null, null, null, null, null, null, null, null, null)

  /**
   * All other fields keep the empty defaults of the no-argument constructor.
   */
  constructor(originEvent: SparePartLog?) : this() {
    this.originEvent = originEvent
  }


  /**
   * Raw bytes for a picture not yet saved; insertEvent writes them to a file and stores the
   * resulting id in the row.
   */
  private var pictureBytes: ByteArray? = null
  /**
   * Cached bitmap; once it is set, getPicture no longer reads the file.
   */
  private var picture: Bitmap? = null

  fun setPictureBytes(pictureBytes: ByteArray?) {
    this.pictureBytes = pictureBytes
    // Null or empty bytes leave pictureMissing as it was.
    if (pictureBytes != null && pictureBytes.isNotEmpty()) {
      pictureMissing = false
    }
  }

  /**
   * Returns null without touching the flag when pictureId is null or not positive; otherwise it
   * decodes the file at getPicturePath and records success in picture or failure in
   * pictureMissing.
   */
  private fun loadPicture(): Bitmap? {
    if (pictureId != null && pictureId!! > 0) {
      val path = getPicturePath()
      val bitmap: Bitmap? = BitmapFactory.decodeFile(path)
      if (bitmap != null) {
        picture = bitmap
        pictureMissing = false
      } else {
        pictureMissing = true
      }
      return bitmap;
    }
    return null
  }

  var roleTypes: MutableList<String> = ArrayList()
  var originEvent : SparePartLog? = null

  @Suppress("unused")
  fun hasOriginEvent(): Boolean = originEvent != null

  /**
   * Each call appends to roleTypes and memberIds without clearing them, so calling it twice on the
   * same object repeats every entry. Both queries filter on this event's id.
   */
  fun loadRelations() {
    TelteTecApplication.database
      .rawQuery(
        "select ir.roletype_code from issueevent_role ir left join issueevent ie on ie.id = ir.issueevent_id "
          + "where ie.id = ?", arrayOf(id.toString())).run {
        while (moveToNext()) {
          roleTypes.add(getString(0))
        }
        close()
      }

    TelteTecApplication.database
      .rawQuery(
        "select im.account_id from issueevent_member im left join issueevent ie on ie.id = im.issueevent_id "
          + "where ie.id = ?", arrayOf(id.toString())).run {
        while (moveToNext()) {
          memberIds.add(getLong(0))
        }
        close()
      }
  }

  /**
   * Calling this may read and decode the picture file, because getPicture loads lazily.
   */
  fun hasPicture(): Boolean = pictureId != null && pictureId!! > 0 && getPicture() != null

  fun isPrivate(): Boolean {
    // A null flag counts as not private.
    return isPrivate == true
  }

  @Suppress("unused")
  fun getPrivateFlag(): Boolean? = isPrivate

  @Suppress("unused")
  fun setPrivate(value: Boolean?) {
    this.isPrivate = value
  }

  fun getPicture(): Bitmap? {
    return picture ?: loadPicture()
  }

  /**
   * Returns an empty string only when pictureId is null; a zero or negative id still yields a
   * path.
   */
  fun getPicturePath(): String {
    if (pictureId != null) {
      return getPictureDir() + File.separator + getPictureFileName(pictureId!!)
    }
    return ""
  }

  /**
   * Returns a new event where each field is set only when this event has a value that differs from
   * otherEvent; fields left at their defaults mean unchanged. Text fields treat an empty string
   * like null, so a cleared subject or description does not show up in the delta.
   */
  fun diffFrom(otherEvent: IssueEvent): IssueEvent {
    val deltaEvent = IssueEvent()
    // set if there is value assigned and it does not match the other event's value
    if (severity != null && (otherEvent.severity == null || severity != otherEvent.severity)) {
      deltaEvent.severity = severity
    }

    if (!TextUtils.isEmpty(issueTypeCode) && (
        TextUtils.isEmpty(otherEvent.issueTypeCode) || issueTypeCode != otherEvent.issueTypeCode)
    ) {
      deltaEvent.issueTypeCode = issueTypeCode
    }
    if (assigneeId != null && (otherEvent.assigneeId == null || assigneeId != otherEvent.assigneeId)) {
      deltaEvent.assigneeId = assigneeId

    }

    if (locationId != null && (otherEvent.locationId == null || locationId != otherEvent.locationId)) {
      deltaEvent.locationId = locationId
    }

    if (!TextUtils.isEmpty(description) && (TextUtils.isEmpty(otherEvent.description) || description != otherEvent.description)) {
      deltaEvent.description = description
    }

    if (!TextUtils.isEmpty(subject) && (TextUtils.isEmpty(otherEvent.subject) || subject != otherEvent.subject)) {
      deltaEvent.subject = subject
    }
    // Statuses are compared by ordinal.
    if (status != null && (otherEvent.status == null || otherEvent.status!!.ordinal != status!!.ordinal)) {
      deltaEvent.status = status
    }



    // Lists are compared as sets of elements, so a different order or repeat count does not count
    // as a change.
    if (!(roleTypes).sameContents(otherEvent.roleTypes)) {
      deltaEvent.roleTypes = roleTypes
    }

    if (!(memberIds).sameContents(otherEvent.memberIds)) {
      deltaEvent.memberIds = memberIds
    }

    // flag changes
    deltaEvent.setPrivate(
      if ((this.isPrivate() && !otherEvent.isPrivate()) || (!(this.isPrivate()) && otherEvent.isPrivate())) {
        // The delta carries this event's flag only when the two flags differ after null is read as
        // false; otherwise the delta's flag is null.
        this.isPrivate()
      } else null
    )

    // reason type code
    if (reasonTypeCode != null) {
      // A cleared reason code is sent as an empty string so it can be told apart from null, which
      // means unchanged.
      if (otherEvent.reasonTypeCode == null || reasonTypeCode != otherEvent.reasonTypeCode) {
        deltaEvent.reasonTypeCode = reasonTypeCode
      }
    } else if (otherEvent.reasonTypeCode != null) {
      // reset reason type code
      deltaEvent.reasonTypeCode = ""
    }

    // deadline
    if (deadline != null && otherEvent.deadline == null) {
      deltaEvent.deadline = deadline
    } else if (deadline != null && deadline!!.compareTo(otherEvent.deadline) != 0) {
      deltaEvent.deadline = deadline
    } else if (deadline == null && otherEvent.deadline != null) {
      // set null deadline when other event has the deadline set
      deltaEvent.deadline = Date(0)
    }

    // In the returned delta, a deadline of Date(0) marks a deadline removed in this event, just as
    // an empty reason code marks a removed reason.
    return deltaEvent
  }

  val pictureBytesOrNull: ByteArray?
    get() = pictureBytes

  companion object {
    @JvmStatic
    fun applySyncChange(operation: ChangeOperation?, data: String) {
      when (operation) {
        ChangeOperation.UPSERT -> {
          val wholeEvent = AttachmentRecord(CsvUtils.CsvReader(data))

          // Each record field is written to the issueevent column named beside it; the record's
          // version is the event row id, used below for both the update and the insert.
          val eventValues = ContentValues()
          eventValues.put("issue_id", wholeEvent.recordId)
          eventValues.put("subject", wholeEvent.path)
          eventValues.put("description", wholeEvent.title)
          eventValues.put("status", wholeEvent.kind.ordinal)
          eventValues.put(
            "actor_date",
            formatSqlDateTimeMillis(wholeEvent.createdDate))
          eventValues.put("actor_id", wholeEvent.revision)
          eventValues.put("assignee_id", wholeEvent.ownerId)
          eventValues.put("issuetype_code", wholeEvent.format)
          eventValues.put("location_id", wholeEvent.size)
          eventValues.put("severity", wholeEvent.status)
          eventValues.put("private", wholeEvent.isArchived)
          eventValues.put("reason_type_code", wholeEvent.comment)
          eventValues.put("deadline", formatSqlDateTimeMillis(wholeEvent.expiryDate))

          // The new file is saved and its id put into the values before the row update, and the
          // old file is deleted while the row still holds the old picture_id; updating first would
          // make deleteOldPicture find and delete the new file.
          val bytes = wholeEvent.data
          // picture
          if (bytes != null && bytes.isNotEmpty()) {
            logMessage("Picture received, issue id: "
              + wholeEvent.recordId + ", pic.bytes: " + bytes.size)

            val pictureId = IssueEvent.savePicture(bytes)
            // When saving fails, picture_id stays out of the values, so the update keeps the row's
            // existing picture.
            if (pictureId > 0) {
              // set picture id only when saved successfully
              eventValues.put("picture_id", pictureId)

              // delete the old one
              val deletedPictureId = deleteOldPicture(
                wholeEvent.version,
                TelteTecApplication.database
              )
              Companion.logMessage(
                if (deletedPictureId > 0)
                  "Old picture deleted, ID was: $deletedPictureId"
                else "Tried to delete old picture, haven't found any"
              )
            }


            logMessage(
              if (pictureId > 0) "Picture saved OK with id:$pictureId"
              else "Picture was not saved."
            )
          }

          // try update
          // when database returns zero affected rows, insert the new one
          if (TelteTecApplication.database
              .update(
                "issueevent",
                eventValues, "id = ?",
                arrayOf(wholeEvent.version.toString())
              ) == 0
          ) {
            // The id is added only for the insert, because the update already matches on it.
            eventValues.put("id", wholeEvent.version)
            TelteTecApplication.database.insertOrThrow("issueevent", null, eventValues)
          } // end of handling insert when row with the same id not exists

        }

        ChangeOperation.DELETE -> {
          TelteTecApplication.database
            .delete("issueevent", "id = ?", arrayOf(data))
        }
        ChangeOperation.ID_CHANGE -> {
          // ss must hold the new id first and the old id second, to match set id = ? and where id
          // = ?; the same array then renumbers the role and member links so they still point to
          // the moved event.
          val kv = TwoPartKey(data)
          val ss = kv.toReversedArray()
          TelteTecApplication.database
            .execSQL("update issueevent set id = ? where id = ?", ss)
          IssueEventRoleSync.remapIssueEventIds(TelteTecApplication.database, ss)
          IssueEventMemberSync.remapIds(TelteTecApplication.database, ss)
        }
        else -> {

        }
      }
    }

    @JvmStatic
    fun fromCursor(cursor: Cursor): IssueEvent {
      // Reads columns 0 to 14 by position in constructor order, so any query passed here must
      // select them in that order. A status at or past the number of OpenState values falls back
      // to OpenState.open, and column 12 means private only when it is non-null and equal to 1.
      return IssueEvent(
        cursor.getLong(0), cursor.getLong(1),
        cursor.getString(2), cursor.getString(3),
        if (cursor.getInt(4) < (OpenState.values().size)) OpenState.fromOrdinal(
          cursor.getInt(
            4
          )
        ) else OpenState.open,
        cursor.getLong(5), cursor.getString(6),
        cursor.getLong(7), cursor.getLong(8),
        parseSqlDate(cursor.getString(9)),
        cursor.getLong(10), cursor.getInt(11),
        !(cursor.isNull(12)) && cursor.getInt(12) == (1),
        cursor.getString(13), parseSqlDate(
          cursor.getString(14)
        )
      )
    }

    /**
     * Returns 0 for a null event, and status must be set or the !! throws. Picture bytes, when
     * present, are saved to a file first, and the row gets picture_id only if that save succeeded.
     */
    fun insertEvent(e: IssueEvent?): Long {
      if (e == null) return 0

      val eventVals = ContentValues()
      eventVals.put("issue_id", e.issueId)
      eventVals.put("subject", e.subject)
      eventVals.put("description", e.description)
      eventVals.put("status", e.status!!.ordinal)
      eventVals.put("actor_date", formatSqlDateTimeMillis(e.actorDate))
      eventVals.put("actor_id", e.actorId)
      eventVals.put("assignee_id", e.assigneeId)
      eventVals.put("issuetype_code", e.issueTypeCode)
      eventVals.put("location_id", e.locationId)
      eventVals.put("severity", e.severity)
      eventVals.put("private", e.isPrivate())
      eventVals.put("reason_type_code", e.reasonTypeCode)
      eventVals.put("deadline", formatSqlDateTimeMillis(e.deadline))
      val bytes = e.pictureBytes
      // picture
      if (bytes != null) {
        val pictureId = savePicture(bytes)
        if (pictureId != 0L) {
          // set picture id only when saved successfully
          eventVals.put("picture_id", pictureId)
        }
      }
      return insertWithNewId("issueevent", eventVals)
    }

    private const val TAG = "IssueEvent"

    fun logMessage(message: String?) {
    }

    /**
     * Folder for all picture files under the application's storage dir; savePicture creates it
     * when it is missing.
     */
    fun getPictureDir(): String {
      val app = TelteTecApplication.instance
      return app.getStorageDir().toString() + File.separator + app.getStorageFolderName()
    }

    /**
     * For example, id 42 gives issue_42.jpg.
     */
    fun getPictureFileName(id: Long): String {
      return "issue_$id.jpg"
    }

    // true when both lists are null or hold the same elements
    fun <T> List<T>?.sameContents(other: List<T>?): Boolean {
      if (this == null && other == null) {
        return true
      }
      return if (this != null && other != null) {
        // Each retainAll works on its own pair of copies, so removals from the first call cannot
        // affect the second comparison.
        val thisList = ArrayList<T>(this)
        val otherList = ArrayList(other)

        val thisList2 = ArrayList<T>(this)
        val otherList2 = ArrayList(other)
        !(thisList.retainAll(otherList) || otherList2.retainAll(thisList2))
      } else {
        false
      }
    }

    /**
     * savePicture - saves the picture bytes
     * @param pictureData - the picture data
     * @return save id or 0 as false
     */
    private fun savePicture(pictureData: ByteArray): Long {
      // The current time in milliseconds serves as both the picture id and the file name; for
      // example, 123456 gives issue_123456.jpg. The method returns 0 when the folder cannot be
      // created or the write throws IOException.
      val saveId = System.currentTimeMillis()
      val filename = getPictureFileName(saveId)

      // file will be stored in the custom directory
      // Note: content provider is not used
      val customFolder = File(getPictureDir())
      // create folder if not exists
      if (!customFolder.exists() && !customFolder.mkdirs()) {
        return 0
      }
      val outputFile = File(customFolder, filename)

      logMessage("Writing picture to:" + outputFile.absolutePath)
      // save image to the file
      try {
        // use closes the stream after the write, even when the write throws.
        FileOutputStream(outputFile).use { fos ->
          fos.write(pictureData)
        }
      } catch (e: IOException) {
        Log.e("savePicture", "IOException", e)
        return 0
      }
      return saveId
    }

    /**
     * deleteOldPicture - delete old picture for the event
     * @param eventId - the event id
     */
    @JvmStatic
    fun deleteOldPicture(eventId: Long, db: SQLiteDatabase): Long {
      // we return deleted picture ID, or -1 when no id found or the file was not deleted
      var result: Long = 0L

      // Only the first matching row is used. The cursor is closed on both branches, and the
      // starting 0 is always replaced by an id or by -1.
      db
        .rawQuery("select picture_id from issueevent where id = ? and picture_id is not null",
          arrayOf(eventId.toString())).run {
          if (moveToFirst()) {
            result = getLong(0)
            val path = getPictureDir() + File.separator + getPictureFileName(result)
            // For example, picture_id 55 deletes issue_55.jpg from the picture folder and returns
            // 55; if that file is already gone, the delete fails and -1 is returned even though
            // the row had an id.
            if (File(path).delete()) {
              logMessage("deleted picture: $path")
            } else {
              result = -1L
            }
          } else {
            result = -1L
          }
          close()
        }
      return result
    }
  }

}
