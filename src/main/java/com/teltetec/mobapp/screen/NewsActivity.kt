/*
 * Shows news items from a cursor query in a list and keeps a "LAST_NEWS_READING" timestamp
 * preference. The list is requeried, and the current time stamped, on create, on resume, after a
 * sync and when the caption is tapped. onPause then overwrites the preference with the date read
 * from the first row, if any. Users with the news-feed right get a visible button that opens
 * CreateNewsActivity.
 */
package com.teltetec.mobapp.screen

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.SimpleCursorAdapter
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.parseSqlDate
import com.teltetec.mobapp.model.Right
import com.teltetec.mobapp.ui.UiUtils
import com.teltetec.pigs.sync.entities.Module
import java.util.Date

class NewsActivity: BaseActivity2() {

    private lateinit var listView: ListView

    override fun getCycle() = this

    private fun refreshNews() {
        // changeCursor puts the fresh query into the adapter and closes the cursor it held before,
        // so repeated refreshes do not pile up open cursors.
        val cur = NewsAdapter.queryNews(getApp())

        (listView.adapter as SimpleCursorAdapter).changeCursor(cur)
        UiUtils.saveLongPref(getApp(), "LAST_NEWS_READING", System.currentTimeMillis())
    }

    override fun onSyncFinished(syncCode: String?) {
        super.onSyncFinished(syncCode)

        refreshNews()
    }

    override fun getReadonlyIds() = IntArray(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news)
        findViewById<TextView>(R.id.locationContextTextView)?.visibility = View.GONE

        listView = findViewById(R.id.newsList)!!
        val captionTextView = findViewById<TextView>(R.id.captionTextView)!!
        captionTextView.setText(R.string.news)
        captionTextView.setOnClickListener {
            refreshNews()
        }
        // Source columns pair by position with the target ids: _id is paired with 0 rather than a
        // view id, while updatedate, content and validfrom go to the header, content and clock
        // icon views.
        listView.adapter = NewsAdapter(
            R.layout.news_item,
            NewsAdapter.queryNews(getApp()),
            arrayOf(
                "_id",
                "updatedate",
                "content",
                "validfrom"
            ),
            intArrayOf(
                0,
                R.id.newsHeader,
                R.id.newsContent,
                R.id.clockIcon),
            Int.MIN_VALUE
        )
        UiUtils.saveLongPref(getApp(), "LAST_NEWS_READING", System.currentTimeMillis())

        if (Right.hasRight(Module.newsFeed)) {
            val addAnimalButton = findViewById<View>(R.id.addAnimalButton)!!
            addAnimalButton.visibility = View.VISIBLE
            addAnimalButton.setOnClickListener { onCreateAnimalClick() }
        }
    }

    override fun onPause() {
        super.onPause()

        // Store the update date of the first news item as the last reading time
        var d: Date? = Date()
        // The adapter's first item is cast to the cursor, and column 1 is parsed as an SQL date.
        // Without a cursor the current time is saved. If parsing yields null, the preference is
        // left unchanged.
        val cursor = listView.adapter?.getItem(0) as Cursor?
        if (cursor != null && cursor.moveToFirst()) {
            d = parseSqlDate(cursor.getString(1))

        }
        d?.let {
            UiUtils.saveLongPref(getApp(), "LAST_NEWS_READING", it.time)
        }
    }

    private fun onCreateAnimalClick() {
        startActivity(Intent(this, CreateNewsActivity::class.java))
    }

    override fun onResume() {
        super.onResume()

        refreshNews()
    }
}
