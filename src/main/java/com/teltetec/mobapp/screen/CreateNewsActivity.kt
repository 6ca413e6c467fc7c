package com.teltetec.mobapp.screen

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.model.News
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.pigs.sync.entities.PlatformAccess
import com.teltetec.pigs.sync.events.CategorizedEvent
import com.teltetec.pigs.sync.events.EventTypes
import java.util.Date

/**
 * Writes a news item for every user of the farm (opened from the news list with the newsFeed
 * right): a title, the text and where it shows. It is queued as a "news" event and shown in the
 * list at once, until the sync brings the server's copy.
 */
class CreateNewsActivity : BaseActivity2() {

    private lateinit var titleEditText: EditText
    private lateinit var contentEditText: EditText
    private lateinit var typeSpinner: Spinner
    private lateinit var registerButton: Button

    override fun getCycle() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_news)
        titleEditText = findViewById(R.id.titleEditText)!!
        contentEditText = findViewById(R.id.contentEditText)!!
        bindTextChangeEvent(titleEditText, EventType.newsTitle)
        bindTextChangeEvent(contentEditText, EventType.newsContent)
        // In the order of PlatformAccess.
        val types = listOf(R.string.news_type_web_and_mobile, R.string.news_type_web_only, R.string.news_type_mobile_only)
        typeSpinner = addSpinner(R.id.spinnerNewsType, 0, types, { getString(it) })
        registerButton = setupButton(R.id.registerButton)
        registerButton.isEnabled = false
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        // Both the title and the text are needed.
        registerButton.isEnabled = titleEditText.text.isNotBlank() && contentEditText.text.isNotBlank()
        if (event.type == EventType.buttonClick && event.viewId == R.id.registerButton) {
            saveNews()
        }
    }

    private fun saveNews() {
        val dto = CategorizedEvent()
        dto.version = getApp().currentUser.id!!
        dto.timestamp = Date()
        dto.name = titleEditText.text.toString()
        dto.comment = contentEditText.text.toString()
        dto.date = dto.timestamp
        // -1: every user of the farm
        dto.pigIds = listOf(-1L)
        dto.category = PlatformAccess.values()[typeSpinner.selectedItemPosition]
        val db = TelteTecApplication.database
        EventLogger.logEvent(EventTypes.NEWS, db, dto)
        News.insertNews(db, dto)
        finish()
    }
}
