/*
 * Binds news rows from a database cursor. queryNews builds the cursor, and setViewText and
 * setViewImage read its columns by position: 0 is the id, 1 is updatedate and 3 is validfrom.
 * SimpleCursorAdapter calls these overrides for each mapped view. The header gets the account name
 * and a date, coloured by whether the item is the user's own, already valid and posted today. The
 * content goes through News.toSpannable, and the clock icon marks items not yet valid. Colours,
 * the start of today and the account map are all captured once, when the adapter is built.
 */
package com.teltetec.mobapp.screen

import android.annotation.SuppressLint
import android.database.Cursor
import android.view.View
import android.widget.ImageView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.model.News
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.entities.PlatformAccess
import java.util.Date

class NewsAdapter(
    layout: Int,
    c: Cursor?,
    from: Array<String>?,
    to: IntArray?,
    flags: Int
): SimpleCursorAdapter(TelteTecApplication.instance, layout, c, from, to, flags) {

    companion object{
        /**
         * Drops WebOnly news and keeps items that are already valid or belong to the current user,
         * newest update first. Selecting validfrom twice puts it at indexes 3 and 4, and the
         * positional reads depend on that order. The current user's id must be non-null or the !!
         * throws.
         */
        fun queryNews(app: TelteTecApplication): Cursor {
            val c =

                TelteTecApplication.database.rawQuery(
                    "select id as _id, updatedate,content,validfrom,validfrom,parsedhtml,account_id from news " +
                            "where news_type != ?1 and (validfrom < ?2 or account_id = ?3) order by updatedate desc",
                    arrayOf<String>(
                        PlatformAccess.WebOnly.ordinal.toString(), formatSqlDateTimeMillis(
                        Date())!!, app.currentUser.id!!.toString()
                    )
                )
            return c;
        }
    }

    /**
     * Colours are resolved once per adapter instance rather than on each bind.
     */
    private val darkerGreen = UiUtils.appColor(R.color.darkerGreen)
    private val redLight = UiUtils.appColor(R.color.red_light)
    private val lightBlue = UiUtils.appColor(R.color.light_blue)
    private val grayDark = UiUtils.appColor(R.color.grayDark)
    private val white = UiUtils.appColor(R.color.white)
    private val lightYellow = UiUtils.appColor(R.color.light_yellow)
    /**
     * Fixed at construction, so an adapter kept past midnight still compares against the earlier
     * day.
     */
    private val now = DateUtils.startOfDay(Date())


    private enum class TextStyle{
        bold,
        italic,
        underline,
        unsuported,
    }
    /**
     * Parses one brace fragment with lookaround regexes. For example,
     * {"offset":3,"length":5,"style":"BOLD" yields 3, 5 and bold. The style regex needs the
     * closing quote at the end of the input. Each find uses !!, so a fragment missing a key
     * throws, and an unknown style name maps to unsuported.
     */
    private class StyleSpan2(source: String, var offset: Int = 0, var length: Int = 0, var style: TextStyle = TextStyle.unsuported ) {
        init {
            this.offset =  Regex("(?<=offset\":).*?(?=,\"length\")").find(source, 0)!!.value.toInt()
            this.length = Regex("(?<=length\":).*?(?=,\"style\")").find(source, 0)!!.value.toInt()
            this.style = Regex("(?<=style\":\").*?(?=\"\$)").find(source, 0)!!.value
            .let {
                when(it){
                    "BOLD" -> TextStyle.bold
                    "ITALIC" -> TextStyle.italic
                    "UNDERLINE" -> TextStyle.underline
                    else -> TextStyle.unsuported }
                }
        }
    }

    /**
     * Loaded once and keyed by id so the header can look up account names.
     */
    private val accounts = Account.loadAll().associateBy { it.id }

    /**
     * Each '{' starts a fragment that ends just before the next '}', which leaves the closing
     * quote last, as StyleSpan2 needs. A '{' with no later '}' makes indexOf return -1, and
     * substring then throws.
     */
    private fun parseStyles(source: String):ArrayList<StyleSpan2>{
        val styles = ArrayList<StyleSpan2>()
        for((i, b) in source.withIndex()){
            if(b == '{'){
                styles.add(StyleSpan2(source.substring(i, source.indexOf('}', i ))))
            }
        }
        return styles
    }

    override fun setViewImage(v: ImageView?, value: String?) {
        if(v != null && v.id == R.id.clockIcon){
            val cursor = getCursor()
            val date = parseSqlDate(cursor?.getString(3))
            // Visible when validfrom is in the future, and also when it is null or can't be
            // parsed, because the test is != false.
            v.visibility = if(date?.after(Date()) != false)View.VISIBLE else View.GONE
        }else {
            super.setViewImage(v, value)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun setViewText(v: TextView?, text: String) {
        val cursor = getCursor()
        val postDate = parseSqlDate(cursor?.getString(1))
        val validFrom = parseSqlDate(getCursor()?.getString(3))
        // A negative id marks the user's own news, which gets the red header and is passed on to
        // toSpannable.
        val userNews = getCursor().getLong(0) < 0
        val sameDay = DateUtils.isSameDayOfYear(postDate, now)
        // True unless validfrom lies in the future; a missing or unparseable date counts as valid
        // now.
        val validNow = parseSqlDate(getCursor()?.getString(3))?.after(Date())?.let { !it } ?: true
        when {
            v?.id == R.id.newsHeader -> {

                val account = accounts[getCursor().getLong(getCursor().getColumnIndex("account_id"))]
                val accountName = account?.name
                // Items valid today show "HH:mm", older valid ones show "MM-dd HH:mm", and future
                // ones show the valid_from string with their start date.
                val sdate = if (validNow) {
                        formatDateWithPattern(
                            if (sameDay) "HH:mm" else "MM-dd HH:mm",
                            postDate
                        )
                    }else{
                        TelteTecApplication.instance.getString(
                            R.string.valid_from_date,
                            DateUtils.formatDate(
                                validFrom,
                                "MM-dd HH:mm"
                            )
                        )
                    }


                v?.text = "$accountName, $sdate"
                // Precedence: user news is red, then valid today is green, valid earlier is white,
                // and not yet valid is yellow.
                v?.setTextColor(
                    if(userNews)
                        redLight
                    else if(validNow)
                        if (sameDay) darkerGreen else white
                    else
                        lightYellow
                )

            }
            v?.id == R.id.newsContent -> {
                val htmlContent = getCursor().getString(getCursor().getColumnIndex("parsedhtml"))
                if(htmlContent.length >0){
                    // An unparseable validfrom leaves the content empty.
                    v?.text = if(validFrom != null) News.toSpannable(text, validFrom, userNews) else null
                }else{
                    v?.text = if(validFrom != null) News.toSpannable(text, validFrom, userNews) else null
                }


            }
            else ->{
                // Views other than the header and content use the default text binding.
                super.setViewText(v, text)
            }
        }
    }
}
