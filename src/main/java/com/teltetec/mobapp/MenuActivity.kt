package com.teltetec.mobapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import app.issue.event.Issue
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.model.FeedSystem
import com.teltetec.mobapp.screen.BackFatActivity
import com.teltetec.mobapp.screen.BoxListActivity
import com.teltetec.mobapp.screen.BatchActivity
import com.teltetec.mobapp.model.Right
import com.teltetec.mobapp.screen.BreedingAnimalCardActivity
import com.teltetec.mobapp.screen.BreedingSelectionActivity
import com.teltetec.mobapp.screen.DNATestActivity
import com.teltetec.mobapp.screen.DeathRegisteringActivity
import com.teltetec.mobapp.screen.ElectronicSowFeedingActivity
import com.teltetec.mobapp.screen.FarrowingActivity
import com.teltetec.mobapp.screen.IGACardActivity
import com.teltetec.mobapp.screen.SemenTappingActivity
import com.teltetec.mobapp.screen.NewsActivity
import com.teltetec.mobapp.screen.ServingActivity
import com.teltetec.mobapp.screen.fostering.FosteringActivity
import com.teltetec.mobapp.screen.SkioldValveActivity
import com.teltetec.mobapp.screen.WMActivity
import com.teltetec.mobapp.screen.WeaningActivity
import com.teltetec.mobapp.screen.boxrelocation.BoxRelocationActivity
import com.teltetec.mobapp.screen.confinementlist.ConfinementListActivity
import com.teltetec.mobapp.screen.grouprelocation.GroupRelocationActivity
import com.teltetec.mobapp.screen.individualrelocation.IndividualRelocationActivity
import com.teltetec.mobapp.screen.buying.GroupBuyingActivity
import com.teltetec.mobapp.screen.buying.IndividualBuyingActivity
import com.teltetec.mobapp.screen.StocktakingActivity
import com.teltetec.mobapp.screen.WeightGroupsActivity
import com.teltetec.mobapp.screen.issues.IssueListActivity
import com.teltetec.mobapp.screen.medicine.MedicineUsageActivity
import com.teltetec.mobapp.screen.medicine.PlannedMedicineActivity
import com.teltetec.mobapp.screen.selling.SellingActivity
import com.teltetec.mobapp.screen.sowcard.SowCardActivity
import com.teltetec.mobapp.screen.tools.ToolsActivity
import com.teltetec.mobapp.screen.tools.TestTeamActivity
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
        fun addTile(i: Int, label: Int, intent: Intent): Button {
            // Rows past the layout's eight are added as the menu grows.
            if (i / 2 >= rows.childCount) rows.addView(LinearLayout(this))
            val button = Button(this)
            button.setText(label)
            button.setOnClickListener { startActivity(intent) }
            (rows.getChildAt(i / 2) as LinearLayout).addView(button,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            return button
        }
        SCREENS.entries.forEachIndexed { i, (context, screen) ->
            val intent = Intent(this, screen).putExtra(CfContext.EXTRA_KEY, context.name).setAction(ACTIONS[context])
            // The feed integration syncs the farm's individual feeding system.
            if (context == CfContext.ElectronicSowFeeding) intent.putExtra("FEED_SYSTEM_ID", FeedSystem.findIndividualFeedSystemId())
            val button = addTile(i, context.code, intent)
            // Issues need the issue management grant, issue types and the issue right.
            button.isEnabled = context != CfContext.IssueManagement || Issue.canUseIssues() && Right.hasRight(Module.issue)
        }
        // The screens of no event context follow, each under its own label.
        LABELLED_SCREENS.entries.forEachIndexed { j, (label, screen) ->
            addTile(SCREENS.size + j, label, Intent(this, screen))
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
            CfContext.PlannedMedicine to PlannedMedicineActivity::class.java,
            CfContext.IndividualGilts to ToolsActivity::class.java,
            CfContext.BoxList to BoxListActivity::class.java,
            CfContext.BackFatScanning to BackFatActivity::class.java,
            CfContext.RelocationGroup to GroupRelocationActivity::class.java,
            CfContext.DNATesting to DNATestActivity::class.java,
            CfContext.GroupBuying to GroupBuyingActivity::class.java,
            CfContext.IndividualBuying to IndividualBuyingActivity::class.java,
            CfContext.FosteringGroup to FosteringActivity::class.java,
            CfContext.FosteringIndividual to FosteringActivity::class.java,
            CfContext.SemenTapping to SemenTappingActivity::class.java,
            CfContext.BreedingSelection to BreedingSelectionActivity::class.java,
            CfContext.SellingSow to SellingActivity::class.java,
            CfContext.SellingBoar to SellingActivity::class.java,
            CfContext.SellingIndividual to SellingActivity::class.java,
            CfContext.SellingGroup to SellingActivity::class.java,
            CfContext.Stocktaking to StocktakingActivity::class.java,
            CfContext.Batches to BatchActivity::class.java,
            CfContext.WeightGroups to WeightGroupsActivity::class.java,
            CfContext.ElectronicSowFeeding to ElectronicSowFeedingActivity::class.java,
            CfContext.Feeding to SkioldValveActivity::class.java,
            CfContext.PigScreener to WMActivity::class.java,
            CfContext.TaskAssistant to WMActivity::class.java,
            CfContext.News to NewsActivity::class.java,
            CfContext.IssueManagement to IssueListActivity::class.java
        )

        /** The action of a screen that opens in the mode its context names. */
        val ACTIONS = mapOf(CfContext.PigScreener to "wl", CfContext.TaskAssistant to "wt")

        /** The screens without an event context, by the label of their menu button. */
        val LABELLED_SCREENS = linkedMapOf<Int, Class<out Activity>>(
            R.string.box_transfer to BoxRelocationActivity::class.java,
            R.string.confinement_list to ConfinementListActivity::class.java,
            R.string.menu_test_teams to TestTeamActivity::class.java
        )
    }
}
