/*
 * Shows the sow's report with the medicine draft only while the screen is active.
 */
package com.teltetec.mobapp.screen.sowcard

import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.screen.fragment.MedicineDraft

fun SowCardActivity.runReportAction(sow: Sow, draft: MedicineDraft) {
    if (isScreenActive()) {
        this.showReport(sow, draft)
    }
}
