package com.teltetec.mobapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import app.issue.event.Issue
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.Right
import com.teltetec.mobapp.screen.BreedingAnimalCardActivity
import com.teltetec.mobapp.screen.DeathRegisteringActivity
import com.teltetec.mobapp.screen.FarrowingActivity
import com.teltetec.mobapp.screen.IGACardActivity
import com.teltetec.mobapp.screen.NewsActivity
import com.teltetec.mobapp.screen.ServingActivity
import com.teltetec.mobapp.screen.WeaningActivity
import com.teltetec.mobapp.screen.individualrelocation.IndividualRelocationActivity
import com.teltetec.mobapp.screen.issues.IssueListActivity
import com.teltetec.mobapp.screen.medicine.MedicineUsageActivity
import com.teltetec.mobapp.screen.sowcard.SowCardActivity
import com.teltetec.pigs.sync.entities.Module

/**
 * The main menu: a button for each screen of the app, two to a row, each opening its screen with
 * its context. The top bar and the menu key of every other screen lead back here.
 */
class MenuActivity : SharedTopLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        val rows = findViewById<LinearLayout>(R.id.layoutMenuRows)!!
        SCREENS.entries.forEachIndexed { i, (context, screen) ->
            // Rows past the layout's eight are added as the menu grows.
            if (i / 2 >= rows.childCount) rows.addView(LinearLayout(this))
            val row = rows.getChildAt(i / 2) as LinearLayout
            val button = Button(this)
            button.setText(context.code)
            // Issues need the issue management grant, issue types and the issue right.
            button.isEnabled = context != CfContext.IssueManagement || Issue.canUseIssues() && Right.hasRight(Module.issue)
            button.setOnClickListener {
                startActivity(Intent(this, screen).putExtra(CfContext.EXTRA_KEY, context.name))
            }
            row.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    companion object {
        /** The screens the menu opens, in menu order. */
        val SCREENS = linkedMapOf<CfContext, Class<out Activity>>(
            CfContext.Serving to ServingActivity::class.java,
            CfContext.Farrowing to FarrowingActivity::class.java,
            CfContext.MedicineUsage to MedicineUsageActivity::class.java,
            CfContext.DeathAll to DeathRegisteringActivity::class.java,
            CfContext.SowCard to SowCardActivity::class.java,
            CfContext.IndividualCard to BreedingAnimalCardActivity::class.java,
            CfContext.IndividualGroupAnimalCard to IGACardActivity::class.java,
            CfContext.Weaning to WeaningActivity::class.java,
            CfContext.RelocationSow to IndividualRelocationActivity::class.java,
            CfContext.RelocationIndividual to IndividualRelocationActivity::class.java,
            CfContext.RelocationBoar to IndividualRelocationActivity::class.java,
            CfContext.News to NewsActivity::class.java,
            CfContext.IssueManagement to IssueListActivity::class.java
        )
    }
}
