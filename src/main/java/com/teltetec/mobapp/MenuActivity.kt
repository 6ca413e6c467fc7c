package com.teltetec.mobapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.teltetec.mobapp.model.CfContext
import com.teltetec.mobapp.screen.BatchActivity
import com.teltetec.mobapp.screen.BreedingAnimalCardActivity
import com.teltetec.mobapp.screen.DeathRegisteringActivity
import com.teltetec.mobapp.screen.FarrowingActivity
import com.teltetec.mobapp.screen.IGACardActivity
import com.teltetec.mobapp.screen.ServingActivity
import com.teltetec.mobapp.screen.StocktakingActivity
import com.teltetec.mobapp.screen.WeightGroupsActivity
import com.teltetec.mobapp.screen.medicine.MedicineUsageActivity
import com.teltetec.mobapp.screen.sowcard.SowCardActivity

/**
 * The main menu: a button for each screen of the app, two to a row, each opening its screen with
 * its context. The top bar and the menu key of every other screen lead back here.
 */
class MenuActivity : SharedTopLayoutActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)
        SCREENS.entries.forEachIndexed { i, (context, screen) ->
            val row = findViewById<LinearLayout>(ROW_IDS[i / 2])!!
            val button = Button(this)
            button.setText(context.code)
            button.setOnClickListener {
                startActivity(Intent(this, screen).putExtra(CfContext.EXTRA_KEY, context.name))
            }
            row.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    companion object {
        private val ROW_IDS = intArrayOf(R.id.menu_row_0, R.id.menu_row_1, R.id.menu_row_2, R.id.menu_row_3,
            R.id.menu_row_4, R.id.menu_row_5, R.id.menu_row_6, R.id.menu_row_7)

        /** The screens the menu opens, in menu order. */
        val SCREENS = linkedMapOf<CfContext, Class<out Activity>>(
            CfContext.Serving to ServingActivity::class.java,
            CfContext.Farrowing to FarrowingActivity::class.java,
            CfContext.MedicineUsage to MedicineUsageActivity::class.java,
            CfContext.DeathAll to DeathRegisteringActivity::class.java,
            CfContext.SowCard to SowCardActivity::class.java,
            CfContext.IndividualCard to BreedingAnimalCardActivity::class.java,
            CfContext.IndividualGroupAnimalCard to IGACardActivity::class.java,
            CfContext.Stocktaking to StocktakingActivity::class.java,
            CfContext.Batches to BatchActivity::class.java,
            CfContext.WeightGroups to WeightGroupsActivity::class.java
        )
    }
}
