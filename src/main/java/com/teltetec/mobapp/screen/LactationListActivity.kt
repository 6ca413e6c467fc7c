/*
 * Shows the sows returned by Sow.findByStateSince for a chosen start day, each with its current
 * piglet count and teat count, and totals the surplus and free teats. The since date is shared
 * state: onCreate, a date event or a finished sync sets it or keeps it, then refreshList loads the
 * per-sow counts, builds the adapter, marks balanced rows, sorts and writes the summary. The
 * counts map must be filled before the adapter is sorted or summed, because the comparator and
 * every total read it by sow id.
 */
package com.teltetec.mobapp.screen

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.teltetec.mobapp.BaseActivity2
import com.teltetec.mobapp.R
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.DateUtils.startOfDay
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.db.formatDateWithPattern
import com.teltetec.mobapp.db.datePattern
import com.teltetec.mobapp.db.getIntOrMinusOne
import com.teltetec.mobapp.db.getLongOrZero
import com.teltetec.mobapp.db.traceSql
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.Taggable
import com.teltetec.mobapp.ui.AnimalListAdapter
import com.teltetec.mobapp.ui.Event
import com.teltetec.mobapp.ui.EventType
import com.teltetec.mobapp.ui.ItemStatus
import com.teltetec.mobapp.ui.WeekDatePickerDialog
import com.teltetec.mobapp.screen.sowcard.SowCardActivity
import com.teltetec.pigs.sync.entities.PigStatus2
import java.util.Date
import kotlin.math.absoluteValue

/*
данный отчет включает в себя лактирующие свиноматки по неделее опороса т.е. с датой опороса >= since

поросята т.е. состоит из строки
-------------------------
#1234    13/1   +1
-------------------------
- #1234 - номер свиноматки
- 13/1 - поголовье поросят i слеве направо: /j, /j - фактическое и плановое поголовье i
- +1 - отрклонение в зависимости от того больше или меньше i или j и определяется i-j

Строка "всего" включает в себя как избыток поросят, так и недостаток в виде дельты i-j (положительной и отрицательной).

В правом верхнем углу появляется надпись "от ".
Нажатие на данное "поле" приводит к появлению форму для выбора недели
 */
class LactationListActivity : BaseActivity2() {
    lateinit var adapter: AnimalCountAdapter
    lateinit var listView: ListView
    /**
     * Sow id mapped to (piglets minus teats, current piglets, teats); sows missing from the map
     * are treated as 0 everywhere below.
     */
    lateinit var counts: Map<Long, Triple<Int, Int, Int>>
    /**
     * Always normalised to the start of a day, except when restored from saved state, which keeps
     * whatever millis were saved.
     */
    lateinit var since: Date

    private fun refreshList() {
        // Loaded first because the adapter, the row marking, the sort and the summary all read
        // counts.
        counts = loadPigletsAndTeatsCounts(since)
        adapter = AnimalCountAdapter(this,
            Sow.findByStateSince(PigStatus2.lactating, since),
            counts, getApp(), R.layout.animal_list_lines_lact_sows).apply {
            setClickable(true)
            // A tap opens SowCardActivity for the tapped sow; the cast assumes every item in the
            // adapter is a Sow.
            setClickListener(object: AnimalListAdapter.ItemClickListener {
                override fun onItemClick(position: Int, taggable: Taggable?) {
                    val intent = Intent(this@LactationListActivity, SowCardActivity::class.java)
                    intent.putExtra("cfcontext_extra", CfContext.BoxList.ordinal)
                    intent.putExtra("sownumber", (taggable as Sow).sowNumber)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                }
                override fun onItemLongClick(position: Int, taggable: Taggable?) {}
            })
        }
        listView = findViewById(R.id.sowListView)!!
        listView.adapter = adapter
        // Runs before sorting; states are added by sow id, not by row position.
        markOkRows()
        (listView.adapter as AnimalCountAdapter).notifyDataSetChanged()
        sortAdapter()

        val summaryText = findViewById<TextView>(R.id.summaryText)!!
        // Example: A has 12 piglets and 10 teats (first = 2), B has 8 piglets and 11 teats, C has
        // 10 and 10. The surplus is 2, the free teats 3, and the net is -2 + 3 + 0 = 1.
        val animals = (listView.adapter as AnimalCountAdapter).itemsCopy
        // The total surplus, summed over sows with more piglets than teats.
        val surplus = animals
            .filter { (counts[(it.id)]?.second ?: 0) > (counts[(it.id)]?.third ?: 0) }
            .sumOf {counts[(it.id)]?.first ?: 0}.absoluteValue
        // The total of free teats, summed over sows with fewer piglets than teats.
        val freeTeats = animals
            .filter { (counts[(it.id)]?.third ?: 0) > (counts[(it.id)]?.second ?: 0) }
            .sumOf {diffOf(it)}
        // The net of teats minus piglets over all listed sows, so surplus and shortage
        // cancel each other out.
        val netTeats = animals.sumOf {diffOf(it)}
        summaryText.text = getString(R.string.lactation_list_summary, surplus.toString(), freeTeats.toString(), netTeats.toString())
    }

    // teats minus current piglet count
    private fun diffOf(taggable: Taggable) =
        counts[taggable.id]?.let {(it.third - it.second)} ?: 0

    /**
     * Runs one query and keys each row by sow id. For each sow it takes only the serving with the
     * latest actordate and, of that serving, the farrow event with the latest actordate. The
     * current count is liveborn minus weaned to nursery and deaths, plus piglets fostered in and
     * minus piglets fostered out. Teats come from the serving, falling back to the sow. Rows with
     * no teats are dropped, so those sows get no entry.
     */
    private fun loadPigletsAndTeatsCounts(
        forSowLactatingSince: Date
    ) = HashMap<Long, Triple<Int, Int, Int>>().also { map ->
        val query =
            """select s.id, fe.liveborn, 
 (fe.liveborn 
- (coalesce((select sum(w.amount) from weaned w where w.serving_id = se.id and w.nursery = 1),0))
- (coalesce((select sum(d.amount) from death d where d.serving_id = se.id),0))
+ (coalesce((select sum(amount) from fostering where toserving_id = se.id),0))
- (coalesce((select sum(amount) from fostering where fromserving_id = se.id),0))) as current_count, 
 coalesce(se.teats_farrowing, s.teats, 0) as fteats  from sow s 
  join serving se on se.sow_id = s.id and not exists (select 1 from serving se2 where se2.sow_id = se.sow_id and julianday(se2.actordate) > julianday(se.actordate))
  join farrowevent fe on fe.serving_id = se.id and not exists (select 1 from farrowevent fe2 where fe2.serving_id = fe.serving_id and julianday(fe2.actordate) > julianday(fe.actordate))
 where s.state = 5 and date(s.since) >= date(?) and fteats > 0 
 order by s.id"""

        val cursor = TelteTecApplication.database.rawQuery(query, arrayOf(formatSqlDateTimeMillis(forSowLactatingSince)))
        traceSql("LList", query, arrayOf(formatSqlDateTimeMillis(forSowLactatingSince)!!))
        while (cursor.moveToNext()) {
            // If ties in actordate yield several rows for one sow, each later row replaces the
            // earlier one in the map.
            map.put(
                cursor.getLongOrZero("id"),
                Triple(
                    cursor.getIntOrMinusOne("current_count") - cursor.getIntOrMinusOne("fteats"),
                    cursor.getIntOrMinusOne("current_count"),
                    cursor.getIntOrMinusOne("fteats")))
        }
        cursor.close()
    }

    // TODO для этого и следующего - абстрагирование и общность
    private fun onSinceClick(view: View) {
        // The dialog is only prefilled with the current since; nothing here reads a choice back.
        val dlg = WeekDatePickerDialog()
        dlg.showWithPrefill(this, object : WeekDatePickerDialog.DateProvider {
            override fun getDate(): Date {
                return since
            }
        })
    }

    // сортировка: сначала по положительной дельте, а затем по дельте меньше нуля
    private fun sortAdapter() {
        (listView.adapter as AnimalCountAdapter).sort({a, b -> compareSows(a as Taggable, b as Taggable)})
        (listView.adapter as AnimalCountAdapter).notifyDataSetChanged()
    }

    /**
     * The sort key is piglets minus teats. Sows with a non-zero delta come before balanced sows.
     * Positive deltas ascend among themselves, and any positive delta precedes any negative one.
     * Two negatives, or two zeros, are ordered by ascending piglet count. Example: +1, +3, -2 (9
     * piglets), -1 (12 piglets), then 0.
     */
    private fun compareSows(
        sowA: Taggable,
        sowB: Taggable,
    ): Int {
        val deltaA = counts.get(sowA.id)?.first ?: 0
        val deltaB = counts.get(sowB.id)?.first ?: 0
        // A sow without counts has delta 0, so it sorts among the balanced sows.
        if (deltaA == 0 && deltaB != 0) {
            return 1
        } else if (deltaA != 0 && deltaB == 0) {
            return -1
        } else if (deltaA > 0 && deltaB > 0) {
            return deltaA.compareTo(deltaB)
        } else if (deltaA < 0 && deltaB < 0 || deltaA == 0 && deltaB == 0) {
            return (counts.get(sowA.id)?.second ?: 0).compareTo(counts.get(sowB.id)?.second ?: 0)
        }
        // Only reached when the signs differ, and the positive one sorts first. For example, A =
        // +2 and B = -1 gives -1 compared with 2, so the result is negative and A comes first.
        return deltaB.compareTo(deltaA)
    }

    private fun updateSinceLabel() {
        // TODO неделя
        val text = findViewById<TextView>(R.id.sinceDateTextView)!!
        text.text = getString(R.string.from_date, formatDateWithPattern(datePattern, since))
    }

    /**
     * Sows without counts are skipped rather than marked.
     */
    fun markOkRows() {

        // строки, в которых число поросят равно числу сосков
        val animals = adapter.itemsCopy
        for (taggable in animals) {
            val deltaA = counts.get(taggable.id)
            if (deltaA == null) {
                continue
            }

            if (deltaA.third == deltaA.second) {
                adapter.addState(taggable.id, ItemStatus.stateOk)
            }
        }
    }

    /**
     * Only date events that carry a Date change the list. The date is cut to the start of its day
     * before the list and the label are rebuilt.
     */
    override fun onEvent(event: Event) {
        when (event.type) {
            EventType.date -> {
                if (event.isDate()) {
                    since = startOfDay(event.data as Date)
                    refreshList()
                    updateSinceLabel()
                }
            }
            else -> {}
        }
    }

    /**
     * Any other sync code leaves the list as it is.
     */
    override fun onSyncFinished(syncCode: String?) {
        if ("MainSyncService.action_sync_successful" == syncCode) {
            refreshList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lactation_list)
        findViewById<TextView>(R.id.captionTextView)!!.setText(R.string.lactation_list)
        findViewById<TextView>(R.id.locationContextTextView)!!.visibility = View.GONE
        // since must be set before refreshList, because it is lateinit and both the query and the
        // list read it.
        since = startOfDay(Date())
        if (savedInstanceState != null) {
            // A restored value replaces today's default, which keeps the chosen week across
            // recreation.
            since = Date(savedInstanceState.getLong("since"))
        }
        refreshList()
        findViewById<TextView>(R.id.sinceDateTextView)!!.setOnClickListener({view ->
            onSinceClick(view)
        })
        updateSinceLabel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored as epoch millis and read back with Date(Long) in onCreate.
        outState.putLong("since", since.time)
        super.onSaveInstanceState(outState)
    }

}
