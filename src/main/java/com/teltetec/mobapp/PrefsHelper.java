/*
 * Wraps Android SharedPreferences for the app: key name constants, typed getters and setters,
 * copying between stores, and the location of each farm's file. The current store is picked from
 * the farm id in TelteTecApplication on every call, so changing the farm redirects all later plain
 * reads and writes. Writes use apply, which saves to disk in the background, unless saveIntPref or
 * saveStringPref are asked to commit.
 */
package com.teltetec.mobapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Two stores are used. Shared "TelteTec.pref" is reached through getTelteTecPrefs. Per-user
 * "TelteTec_<id>.pref" is reached through getDefaultPrefs. Plain get and set calls use the
 * per-user store.
 */
public class PrefsHelper {
	/**
	 * The overlay check exists only from Android M on, so older versions always get false.
	 */
	public static boolean needsOverlayPermission(TelteTecApplication app) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(app.getApplicationContext());
	}

	/**
	 * When the current farm id is above zero and that farm's file is missing on disk, seeds the
	 * farm's store from the shared store. The farm store is cleared first, and the copy is applied
	 * asynchronously.
	 */
	public static void restorePrefsIfMissing(TelteTecApplication app) {
		final long userId = app.getCurrentFarmId();
		if (userId > 0) {
			final File prefsFile = getUserPrefsFile(userId);
			if (!prefsFile.exists()) {
				final SharedPreferences telteTecPrefs = getTelteTecPrefs();
				final SharedPreferences defaultPrefs = getDefaultPrefs();
				copyPreferences(telteTecPrefs, defaultPrefs, true);
			}
		}
	}

	/**
	 * Preference keys
	 */
	public static final String farrowingAlertsSwitch = "FARROWING_ALERTS_SWITCH";
	public static final String confinementAlertsSwitch = "CONFINEMENT_ALERTS_SWITCH";
	public static final String farrowingAlertsOffHours = "FARROWING_ALERTS_SWITCH_OFF_HOURS";
	public static final String confinementAlertsOffHours = "CONFINEMENT_ALERTS_SWITCH_OFF_HOURS";
	public static final String lastEnteredSmallNumber = "MOBILE_LAST_ENTERED_SMALLNUMBER";
	public static final String lastUsedMedicineDoseType = "MOBILE_MEDICINE_SCREEN_LAST_USED_DOSETYPE";
	public static final String lastUsedMultiMedicineDoseType = "MOBILE_MEDICINE_SCREEN_LAST_USED_MULTIMEDICINE_DOSETYPE";
	public static final String workTasksFilter = "MOBILE_WORKTASKS_FILTER";
	public static final String flashMode = "MOBILE_FLASH_MODE";
	static final String lastUserWorkingTime = "LAST_USER_WORKING_TIME";
	static final String alpsRfid = "ALPS_RFID";
	static final String userActivity = "USER_ACTIVITY";
	static final String userActivityTimestamp = "USER_ACTIVITY_TIMESTAMP";
	static final String lastUserEmail = "LAST_USER_EMAIL";
	static final String lastUserPassword = "LAST_USER_PASSWORD";
	static final String lastRegisterCredentialsMillis = "LAST_REGISTER_CREDENTIALS_MILIS";
	public static final String selectedLfBaudrate = "SELECTED_LF_BAUDRATE";

	public static final String zplPrinterIp = "ZPL_PRINTER_IP";
	public static final String lastUsedWeighing = "LAST_USED_WEIGHING";
	public static final String servingReportCurrentWeek = "SERVING_REPORT_CURRENT_WEEK";
	public static final String farrowingReportCurrentWeek = "FARROWING_REPORT_CURRENT_WEEK";

	public static final String workTasksFilterLastSuggestion = "MOBILE_WORKTASKS_FILTER_LAST_SUGGESTION";
	public static final String selectedDeviceType = "SELECTED_DEVICE_TYPE";
	public static final String uhfPower = "UHF_POWER";
	public static final String syncedAfter7045 = "SYNCED_AFTER_7045";
	public static final String lastIssueNotificationTimestamp = "LAST_ISSUE_NOTIFICATION_TIMESTAMP";
	public static final String issueFilter = "MOBILE_ISSUE_FILTER";
	public static final String showTeltetecAccounts = "SHOW_TELTETEC_ACCOUNTS";
	public static final String lastNewsReading = "LAST_NEWS_READING";
	public static final String farrowAlertCode = "FARROW_ALERT_CODE";
	public static final String confinementAlertCode = "CONFINEMENT_ALERT_CODE";
	public static final String lastUnreadNewsCount = "LAST_UNREAD_NEWS_COUNT";
	static final String initialSyncTimestamp = "INITIAL_SYNC_TIMESTAMP";
	public static final String syncDisabled = "SYNC_DISABLED";
	static final String lastSuccessSyncTime = "LAST_SUCCESS_SYNC_TIME";
	public static final String lastSuccessFeedSyncTime = "LAST_SUCCESS_FEED_SYNC_TIME";
	/**
	 * Holds the same string as lastSuccessFeedSyncTime, so both constants read and write one
	 * stored value.
	 */
	public static final String lastSuccessFeedSyncTimeCopy = "LAST_SUCCESS_FEED_SYNC_TIME";
	static final String appLeftTimestamp = "APP_LEFT_TIMESTAMP";

	public static final String sellingShowOnlyLocationsWithIndiv = "SELLING_SHOW_ONLY_LOCATIONS_WITH_INDIV";

	public static final String plannedMedicineDaysBack = "MOBILE_PLANNED_MEDICINE_DAYS_BACK";
	public static final String plannedMedicineDaysNext = "MOBILE_PLANNED_MEDICINE_DAYS_NEXT";
	public static final String groupRelocationToFrozen = "GROUP_RELOCATION_TO_FROZEN";
    public static final String debugEndpoint = "DEBUG_ENDPOINT";
    public static final String debugRfidTag = "DEBUG_RFID_TAG";
	public static final String plannedMedicineAnimalType = "MOBILE_PLANNED_MEDICINE_ANIMAL_TYPE";
	public static final String plannedMedicineLocation = "MOBILE_PLANNED_MEDICINE_LOCATION";
	public static final String lastLocationSentTime = "LAST_LOCATION_SENT_TIME";

	public static final String disableMultiscanning = "MOBILE_DISABLE_MULTISCANNING";
	public static final String enableBluetoothPairing = "MOBILE_ENABLE_BLUETOOTH_PAIRING";
	public static final String enableEartagsReuse = "MOBILE_ENABLE_EARTAGS_REUSE";
	public static final String useOldCamera = "MOBILE_USE_OLD_CAMERA";

	/**
	 * Each mode carries the string resource used as its label.
	 */
	public enum  OffHoursMode {
		allOff(R.string.button_off),
		allOn(R.string.button_on),
		daysAndHours(R.string.button_hours)
		;
		int labelRes;
		OffHoursMode(int res) {
			labelRes = res;
		}

		public int getLabelRes() {
			return labelRes;
		}
	}
	public class FreezeKeys {
		public static final String semenBatchFreezeKey = "serving_freeze_semenbatch";
		public static final String inseminatorFreezeKey = "serving_freeze_inseminator";
	}

	/**
	 * Copies entries of the six value types SharedPreferences stores and skips any other type. A
	 * Set value is cast to a set of strings without checking its elements.
	 */
	private static void copyPreferenceEntries(SharedPreferences source, SharedPreferences.Editor target) {
		for (Map.Entry<String, ?> e : source.getAll().entrySet()) {
			final Object t = e.getValue();
			final String key = e.getKey();
			if (t instanceof String) {
				target.putString(key, (String) t);
			} else if (t instanceof Set) {
				@SuppressWarnings("unchecked")
                final Set<String> set = (Set<String>) t;
				target.putStringSet(key, set);
			} else if (t instanceof Integer) {
				target.putInt(key, (int) t);
			} else if (t instanceof Long) {
				target.putLong(key, (long) t);
			} else if (t instanceof Float) {
				target.putFloat(key, (float) t);
			} else if (t instanceof Boolean) {
				target.putBoolean(key, (boolean) t);
			}
		}
	}

	/**
	 * With clear true, the target ends up with exactly the source's supported entries, because an
	 * editor's clear takes effect before its puts. With false, source keys overwrite matching keys
	 * and other target keys stay.
	 */
	public static void copyPreferences(SharedPreferences from, SharedPreferences to, boolean clear) {
		final SharedPreferences.Editor dbEditor = to.edit();
		if (clear) dbEditor.clear();
		copyPreferenceEntries(from, dbEditor);
		dbEditor.apply();
	}

	/**
	 * Reads the current farm's store and returns k when the key is absent.
	 */
	public static boolean getBooleanPref(String key, boolean k) {
		return getDefaultPrefs().getBoolean(key, k);
	}

	public static SharedPreferences getTelteTecPrefs() {
		return TelteTecApplication.getInstance().getSharedPreferences(SyncConfig.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The shared store wins, and -2 marks that it has no value yet. Otherwise the farm store's
	 * value, or -1 if absent, is copied into the shared store and returned. Example: the shared
	 * store is empty and the farm store holds 3, so 3 is written and returned, and later calls
	 * read 3 straight from the shared store.
	 */
	public static int getSelectedDeviceType(TelteTecApplication app) {
		int selectedDevice = getTelteTecPrefs().getInt(selectedDeviceType, -2);
		if (selectedDevice > -2) return selectedDevice;
		selectedDevice = getIntPref(selectedDeviceType, -1);
		getTelteTecPrefs().edit().putInt(selectedDeviceType, selectedDevice).apply();
		return selectedDevice;
	}

	private static File getUserPrefsFile(long userId) {
		final String prefsFile = SyncConfig.buildPrefsName(userId);
		// Assumes shared_prefs sits beside the files directory. userId 42 maps to
		// ".../shared_prefs/TelteTec_42.pref.xml".
		final File prefsPath = new File(TelteTecApplication.getInstance().getFilesDir().getParent() + "/shared_prefs/");
		return new File(prefsPath, prefsFile + ".xml");
	}

	public static int getIntPref(String key, int defaultVal) {
		return getDefaultPrefs().getInt(key, defaultVal);
	}

	public static long getLongPref(String key, long defaultVal) {
		return getDefaultPrefs().getLong(key, defaultVal);
	}

	/**
	 * Rebuilds the file name from the current farm id on every call; nothing is cached here.
	 */
	static SharedPreferences getDefaultPrefs() {
		return TelteTecApplication.getInstance().getSharedPreferences(SyncConfig.getCurrentPrefsName(), Context.MODE_PRIVATE);
	}

	/**
	 * Opens a given farm's store by id, whatever the current farm is.
	 */
	public static SharedPreferences getUserPrefs(TelteTecApplication app, long userId) {
		return app.getSharedPreferences(SyncConfig.buildPrefsName(userId), Context.MODE_PRIVATE);
	}

	public static String getStringPref(String key, String defaultVal) {
		return getDefaultPrefs().getString(key, defaultVal);
	}

	/**
	 * Reads a value saved either as a String or as an int. A stored int makes getString throw
	 * ClassCastException, and the default is then parsed as an int, so defaultVal must be numeric
	 * text or parsing throws NumberFormatException. Example: a stored int 5 gives "5". With
	 * nothing stored, defaultVal is returned, even if it is null.
	 */
	public static String getStringOrIntPref(String key, String defaultVal) {
		String s = null;
		Integer i = null;
		try {
			s = getDefaultPrefs().getString(key, defaultVal);
		} catch (ClassCastException ex) {
			final int intDef = Integer.parseInt(defaultVal);
			i = getDefaultPrefs().getInt(key, intDef);
		}
		String res = defaultVal;
		if (s != null) res = s;
		else if (i != null) res = i.toString();
		return res;
	}

	/**
	 * Only the current farm's store is emptied; the shared store is untouched.
	 */
	public static void clearPrefs() {
		final SharedPreferences prefs = getDefaultPrefs();
		final SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
	}

	/**
	 * Deletes the file directly and returns false if it did not exist or could not be removed.
	 */
	public static boolean deleteUserPrefsFile(TelteTecApplication app, long userId) {
		final File file = getUserPrefsFile(userId);
        return file.delete();
	}

	public static void setBooleanPref(String key, boolean val) {
		final SharedPreferences.Editor prefs = getDefaultPrefs().edit();
		prefs.putBoolean(key, val);
		prefs.apply();
	}

	public static void setIntPref(String key, int val) {
		saveIntPref(key, val, false);
	}

	/**
	 * With sync true, commit blocks until the value is on disk; otherwise apply returns at once.
	 */
	public static void saveIntPref(String key, int val, boolean sync) {
		final SharedPreferences.Editor prefs = getDefaultPrefs().edit();
		prefs.putInt(key, val);
		if (sync) prefs.commit();
		else prefs.apply();
	}

	/**
	 * Writes go to the shared store, not the current farm's store.
	 */
	public static void setTelteTecIntPref(String key, int val) {
		getTelteTecPrefs().edit().putInt(key, val).apply();
	}

	public static void setLongPref(String key, long val) {
		final SharedPreferences.Editor prefs = getDefaultPrefs().edit();
		prefs.putLong(key, val);
		prefs.apply();
	}

	public static void setTelteTecLongPref(String key, long val) {
		getTelteTecPrefs().edit().putLong(key, val).apply();
	}

	public static void setStringPref(String key, String val) {
		saveStringPref(key, val, false);
	}

	/**
	 * The edit is applied, and when sync is true it is also committed, so the call returns only
	 * after the disk write.
	 */
	public static void saveStringPref(String key, String val, boolean sync) {
		final SharedPreferences.Editor prefs = getDefaultPrefs().edit();
		prefs.putString(key, val);
		prefs.apply();
		if (sync) prefs.commit();
	}

	public static void setTelteTecStringPref(String key, String val) {
		getTelteTecPrefs().edit().putString(key, val).apply();
	}

}
