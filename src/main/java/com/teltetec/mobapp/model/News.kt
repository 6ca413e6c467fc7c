/*
 * Stores news entries in the news table and renders their block-structured JSON content as styled
 * text. Content arrives either as ScheduleRecord CSV in applyUpdate or as a CategorizedEvent in
 * insertNews, which fills a two-block JSON template. Both paths store the raw JSON together with
 * HTML made by toParsedHtml from toSpannable. toSpannable joins the block texts and styles the
 * blocks whose type mentions header, picking a colour from the archived flag and the date.
 */
package com.teltetec.mobapp.model

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.ChangeOperation
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.insertWithNewIdInto
import com.teltetec.mobapp.db.putInt
import com.teltetec.mobapp.db.putLong
import com.teltetec.mobapp.db.putNullableString
import com.teltetec.mobapp.db.putString
import com.teltetec.mobapp.db.updateOrInsertById
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.CsvUtils
import com.teltetec.pigs.sync.entities.ScheduleRecord
import com.teltetec.pigs.sync.events.CategorizedEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class News {

    companion object {
        private val tableName = "news"

        private val template = "{\"entityMap\":{},\"blocks\":[{\"key\":\"1db56\",\"text\":\"@header\",\"type\":\"header-two\",\"depth\":0,\"inlineStyleRanges\":[],\"entityRanges\":[],\"data\":{}},{\"key\":\"9sdi8\",\"text\":\"@content\",\"type\":\"unstyled\",\"depth\":0,\"inlineStyleRanges\":[],\"entityRanges\":[],\"data\":{}}]}"

        /**
         * Null content gives an empty string; otherwise the spannable is built as not archived and
         * turned into HTML, on Android N and later with each paragraph line emitted individually.
         */
        private fun toParsedHtml(app: TelteTecApplication, content: String?, validFrom: Date): String {
            return if (content != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.toHtml(toSpannable(content, validFrom, false), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL) else Html.toHtml(toSpannable(content, validFrom, false))
            } else {
                ""
            }
        }

        /**
         * The outer object and its blocks array are read before the try, so a malformed top level
         * throws to the caller, while a JSON error inside the blocks returns the
         * error_news_content text instead.
         */
        fun toSpannable(draftJsEntityMap: String, date: Date, archived: Boolean): SpannableString {
            val backgroundColor = UiUtils.colorOf(TelteTecApplication.instance, R.color.darkerGreen)
            val archivedColor = UiUtils.colorOf(TelteTecApplication.instance, R.color.red_light)
            val defaultColor = UiUtils.colorOf(TelteTecApplication.instance, R.color.grayDark)
            val obj = JSONObject(draftJsEntityMap)
            val blocks = obj.get("blocks") as JSONArray
            val blockTexts = ArrayList<String>()
            val blockStarts = ArrayList<Int>()
            val blockEnds = ArrayList<Int>()
            try {
                var result = ""
                val size = blocks.length()
                for (i in 0 until size) {
                    val block = blocks.get(i) as JSONObject
                    val blockText = block.getString("text")
                    blockTexts.add(blockText)
                    // Blocks are joined with newlines, and escaped quotes are shown as
                    // apostrophes. blockStarts and blockEnds record where each block lies in the
                    // joined text, used to place header spans.
                    val shownText = blockText.replace("\\\"", "'")
                    // Worked example: blocks Hi and Yo give Hi\nYo, with ranges 0 to 2 and 3 to 5.
                    result += (if (result.isEmpty()) "" else "\n") + shownText
                    blockStarts.add(result.length - shownText.length)
                    blockEnds.add(result.length)
                }
                val spannableString = SpannableString(result)

                for (i in blockTexts.indices) {
                    val block = blocks.get(i) as JSONObject
                    val type = block.getString("type")
                    if (type.contains("header")) {
                        //span the headers
                        spannableString.setSpan(StyleSpan(Typeface.BOLD),
                                blockStarts[i], blockEnds[i], 0)
                        spannableString.setSpan(RelativeSizeSpan(1.3f),
                                blockStarts[i], blockEnds[i], 0)
                        // Archived news is coloured red_light; otherwise the header is darkerGreen
                        // when DateUtils finds the date on today's day of year, else grayDark.
                        spannableString.setSpan(
                                ForegroundColorSpan(if (archived) archivedColor else
                                    if (DateUtils.isSameDayOfYear(date, Date())) backgroundColor else defaultColor),
                                blockStarts[i], blockEnds[i], 0)
                    }
                }
                return spannableString
            } catch (e: JSONException) {
                e.printStackTrace()
                return SpannableString(TelteTecApplication.instance.getString(R.string.error_news_content))
            }
        }

        fun applyUpdate(app: TelteTecApplication, updateType: ChangeOperation, data: String) {
            when (updateType) {
                ChangeOperation.UPSERT -> {
                    val dto = ScheduleRecord(CsvUtils.CsvReader(data))
                    // The ScheduleRecord fields carry news data: farmId is the news id, penId the
                    // account, startDate the update time, endDate the valid-from time, name the
                    // content and comment the topic; a missing name is stored as empty content.
                    val entry = ContentValues().putLong("id", dto.farmId)
                            .putLong("account_id", dto.penId)
                            .putNullableString("updatedate", formatSqlDateTimeMillis(dto.startDate))
                            .putNullableString("validfrom", formatSqlDateTimeMillis(dto.endDate))
                            .putString("content", dto.name ?: "")
                            .putString("parsedhtml", toParsedHtml(app, dto.name, dto.endDate))
                            .putNullableString("topic", dto.comment)
                            .putNullableString("language_id", dto.code)
                            .putNullableString("hashtags", dto.note)
                            .putInt("news_type", dto.type.ordinal)
                    // Updates the row keyed by farmId, or inserts it when none exists.
                    updateOrInsertById(TelteTecApplication.database, tableName, dto.farmId, entry)
                }
                ChangeOperation.DELETE -> {
                    // The data text is the row id.
                    TelteTecApplication.database.delete(tableName, "id = ?", arrayOf(data))
                }
                else -> {
                    //nothing to do
                }
            }
        }

        fun insertNews(db: SQLiteDatabase, dto: CategorizedEvent) {
            // -1 in the recipient list addresses every user
            if (dto.pigIds.contains(-1L) ||
                    dto.pigIds.contains(TelteTecApplication.instance.currentUser.id)) {
                // The entry belongs to the current user even when addressed to every user, and its
                // update time is now.
                val data = ContentValues().putLong("account_id", TelteTecApplication.instance.currentUser.id!!)
                        .putNullableString("updatedate", formatSqlDateTimeMillis(Date()))
                        .putNullableString("validfrom", formatSqlDateTimeMillis(dto.date))
                // Quotes, backslashes and line breaks of the texts are escaped for the JSON template.
                val content = template.replace("@header", JSONObject.quote(dto.name).removeSurrounding("\""))
                        .replace("@content", JSONObject.quote(dto.comment).removeSurrounding("\""))
                data.putString("content", content)
                        .putString("topic", "mobile")
                        .putInt("news_type", dto.category.ordinal)
                        .putString("parsedhtml", toParsedHtml(TelteTecApplication.instance, content, dto.date))
                // Written to the database passed in, with a newly assigned id, whereas applyUpdate
                // writes through TelteTecApplication.database.
                insertWithNewIdInto(tableName, data, db)
            }
        }
    }

}
