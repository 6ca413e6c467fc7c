/*
 * Enumerates report time ranges: today, three days, week, or custom.
 */
package com.teltetec.mobapp.ui;

public enum ReportPeriod {
	TODAY,THREE_DAYS,WEEK,CUSTOM
}
