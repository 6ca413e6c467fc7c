/*
 * Shows incoming alerts in a draggable overlay window drawn above other apps, and lets the user
 * page through, minimize and dismiss them. An alert arrives as an intent through onStartCommand or
 * onHandleWork. createAlert builds it from the extras, and isAlertAllowed checks the alert mode,
 * quiet hours and mute setting. An allowed alert with a new message goes into the static alerts
 * map, and showAlert then re-attaches the window and binds the alerts. The map and rootView are
 * static, so later service instances share them. Dismissing an alert, or having it disallowed,
 * snoozes a sow's alert in the database, and an ACTION_NEW_EVENT broadcast removes alerts for sows
 * that are no longer due.
 */
package com.teltetec.mobapp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import com.teltetec.mobapp.AlertSettings;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.AppSettings;
import com.teltetec.mobapp.model.ModuleAccess;
import com.teltetec.mobapp.model.QuietHours;
import com.teltetec.pigs.sync.entities.EntityType;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Instrumented
public class AlertService extends JobIntentService {
    /**
     * Intent extra keys read by createAlert and showAlert; a missing title falls back to the
     * warning string and a missing message to an empty string.
     */
    public static final String TITLE_EXTRA = "EXTRA_TITLE";
    public static final String MESSAGE_EXTRA = "EXTRA_MESSAGE";
    public static final String SOUND_ON_EXTRA = "EXTRA_SOUND_ON";
    public static final String ALERT_TYPE_EXTRA = "EXTRA_ALERT_TYPE";
    /**
     * Holds a parcelable Intent that becomes the alert's actionIntent; its EXTRA_SOWNUMBER ties
     * the alert to a sow for snoozing and removal, and the intent is started when the alert text
     * is tapped.
     */
    public static final String ACTION_INTENT_EXTRA = "EXTRA_ACTION_INTENT";

    /**
     * When present on an ACTION_NEW_EVENT broadcast, the receiver re-queries which sows are due
     * and drops the alerts of the other sows.
     */
    public static final String UPDATE_FARROWING_ALERTS_EXTRA = "EXTRA_UPDATE_FARROWING_ALERTS";

    /**
     * Warning is the default when the type extra is missing, and any queued warning makes the
     * minimized button show the alert icon instead of the info icon.
     */
    public static final int ALERT_TYPE_WARNING = 0;
    public static final int ALERT_TYPE_INFO = 1;
    /**
     * Added to the current time by snoozeAlert to set a sow's alertsnoozedto.
     */
    public static final long SNOOZE_MILLIS = 1000*60*30; // 30 min

    public static final int NOTIFICATION_ID = 121212;

    /**
     * One queued alert; as an inner class it reads the owning service's alertCounter when building
     * its id.
     */
    private class Alert {
        String message;
        String title;
        int alertType;
        long id;
        Intent actionIntent;

        private Alert(String title, String message, int alertType) {
            this.message = message;
            this.title = title;
            this.alertType = alertType;
            // The counter separates alerts created within the same millisecond: at time t with
            // counter n, two alerts get ids t+n+1 and t+n+2.
            id = System.currentTimeMillis() + (++alertCounter);
        }
    }

    /**
     * Keyed by Alert.id and static, so the queue survives between service instances; paging, the
     * counter text and next/previous follow the map's iteration order, not insertion order.
     */
    private static ConcurrentHashMap<Long, Alert> alerts = new ConcurrentHashMap<>();

    private WindowManager windowManager;
    /**
     * Shared across instances; onCreate reuses it while it is still attached, and initViews looks
     * up every view field from it.
     */
    private static View rootView;

    private Ringtone ringtone;
    private Vibrator vibrator;
    private EventReceiver receiver;

    private View buttonsLayout;
    private Button buttonMinimize;
    private Button buttonNext;
    private Button buttonPrevious;
    private ImageButton buttonClose;

    private TextView textTitle;
    private TextView textMessage;
    private TextView textCounter;
    private TextView textHeader;
    private ImageView imageAlertType;
    private LinearLayout layoutHeader;
    private TextView textCountMinimized;
    private View contentLayout;

    private int alertCounter = 0;
    /**
     * Id of the alert shown in the window; 0 means none, and no alert gets 0 because ids start
     * from the current time.
     */
    private long currentAlertId = 0;
    /**
     * The window's x offset, saved by setMinimized before moving the minimized window and restored
     * when it expands.
     */
    private int savedX;
    /**
     * Read from settings in initViews; when true, the close button also shows on the expanded
     * window so the user can dismiss alerts.
     */
    private boolean turnOffByAccept = false;

    /**
     * Returns null when currentAlertId is 0 or its alert has been removed.
     */
    public Alert getCurrentAlert() {
        return alerts.get(currentAlertId);
    }

    /**
     * One-based position for the counter text, e.g. index 1 gives "2".
     */
    public String getCurrentPosition() {
        return String.valueOf(getCurrentIndex() + 1);
    }

    /**
     * Walks the keys in map order up to the current id. If that id is not in the map, the loop
     * runs out and the result equals the map size, which makes hasPrevious true and hasNext false.
     */
    private int getCurrentIndex() {
        // index of current alert from keySet
        int currIndex = 0;
        for(Long key : alerts.keySet()){
            // key is a Long and currentAlertId a long, so this compares by value after unboxing,
            // not by reference.
            if(key == currentAlertId)
                break;
            else
                currIndex ++;
        }
        return currIndex;
    }

    /**
     * Builds fresh parameters on each showAlert: wrap-content size, centered, translucent and not
     * focusable, so the window does not take key input focus.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        final WindowManager.LayoutParams params;
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays in place of
        // TYPE_PHONE; both types need the draw-over-other-apps permission.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        else
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    /**
     * Indexes the values array with the position found in the key set, so both views are taken in
     * the map's iteration order; null when the current alert is last.
     */
    private Alert getNextAlert() {
        if (hasNext()) {
            return alerts.values().toArray(new Alert[0])[getCurrentIndex() + 1];
        }
        return null;
    }

    private Alert getPreviousAlert() {
        if (hasPrevious()) {
            return alerts.values().toArray(new Alert[0])[getCurrentIndex() - 1];
        }
        return null;
    }

    /**
     * E.g. with 3 alerts, index 1 gives true and index 2 gives false.
     */
    private boolean hasNext() {
        return getCurrentIndex() < alerts.keySet().size()-1;
    }

    private boolean hasPrevious() {
        return getCurrentIndex() > 0;
    }

    /**
     * Used only to pick the minimized close-button icon.
     */
    private boolean hasWarning() {
        for(Alert alert : alerts.values())
            if(alert.alertType == ALERT_TYPE_WARNING)
                return true;
        return false;
    }

    /**
     * Every later view method depends on the fields set here. The paging buttons show only with
     * more than one alert while the window is expanded.
     */
    private void initViews() {
        buttonClose = rootView.findViewById(R.id.imgButtonClose);
        buttonMinimize = rootView.findViewById(R.id.buttonMinimize);
        buttonNext = rootView.findViewById(R.id.buttonNext);
        buttonPrevious = rootView.findViewById(R.id.buttonPrevious);
        textTitle = rootView.findViewById(R.id.textTitle);
        textMessage = rootView.findViewById(R.id.textMessage);
        textCounter = rootView.findViewById(R.id.textCounter);
        textHeader = rootView.findViewById(R.id.textHeader);
        textCountMinimized = rootView.findViewById(R.id.textCountMinimized);
        imageAlertType = rootView.findViewById(R.id.imageAlertType);
        layoutHeader = rootView.findViewById(R.id.layoutHeader);
        buttonsLayout = rootView.findViewById(R.id.rellayoutButtons);
        contentLayout = rootView.findViewById(R.id.layoutContent);

        buttonsLayout.setVisibility(alerts.size()>1 && !isMinimized() ? View.VISIBLE : View.GONE);

        buttonNext.setOnClickListener(this::onNextClick);
        buttonPrevious.setOnClickListener(this::onPreviousClick);
        buttonClose.setOnClickListener(this::onCloseClick);
        buttonMinimize.setOnClickListener(this::onMinimizeClick);
        turnOffByAccept = AppSettings.getBoolean(getApp(), "alert_turn_off_by_accept_notf", false);
        buttonClose.setVisibility(turnOffByAccept ? View.VISIBLE : View.GONE);
    }

    /**
     * Matches on message text only: an incoming message equal to any queued non-empty message is a
     * duplicate, and titles and types are ignored.
     */
    private boolean isDuplicate(Intent intent) {
        if(intent != null && intent.hasExtra(MESSAGE_EXTRA) && alerts.size() > 0) {
            String message = intent.getStringExtra(MESSAGE_EXTRA);
            for (Alert alert : alerts.values()) {
                if(!TextUtils.isEmpty(alert.message) && alert.message.equals(message))
                    return true;
            }
        }
        return false;
    }

    /**
     * Minimized state is not stored; it is read from the content layout's visibility, which
     * setMinimized sets.
     */
    private boolean isMinimized() {
        return contentLayout.getVisibility() == View.GONE;
    }

    /**
     * Ignores the click with one or no alerts; otherwise binds the following alert, which also
     * refreshes the counter and button states.
     */
    private void onNextClick(View view) {
        if(alerts == null || alerts.isEmpty() || alerts.size() <= 1)
            return;

        Alert alert = getNextAlert();
        if(alert != null)
            bindAlert(alert);
    }

    private void onPreviousClick(View view) {
        if(alerts == null || alerts.isEmpty() || alerts.size() <= 1)
            return;

        Alert alert = getPreviousAlert();
        if(alert != null)
            bindAlert(alert);
    }

    /**
     * The close button also serves as the expand button: when minimized it restores the window,
     * otherwise it removes and snoozes the current alert.
     */
    private void onCloseClick(View view) {
        if(isMinimized())
            setMinimized(false);
        else {
            dismissCurrentAlert();
        }
    }

    private void onMinimizeClick(View view) {
        setMinimized(!isMinimized());
    }

    /**
     * Target of the Runnable that onHandleWork posts to the main looper, so the window's views are
     * changed on the main thread.
     */
    private void showAlertOnMainThread(Alert finalAlert, Intent intent) {
        showAlert(finalAlert, intent);
    }

    /**
     * Opens the alert's action intent only when the farrowing module is on, the alert has an
     * intent and the user has farrowing access; after launching, the window is minimized.
     */
    private void onAlertClick(TelteTecApplication app, Alert alert, Intent intent, View view) {
        if(!app.isFarrowingModuleOn())
            return;
        if ((alert.actionIntent == null || !ModuleAccess.hasAccess(app, EntityType.farrowing)))
            return;
        startActivity(intent);
        setMinimized(true);
    }

    /**
     * Switches between the full window and a small button showing the alert count. rootView must
     * be attached, because this reads and updates its window layout params.
     */
    private void setMinimized(boolean switchToMin) {
        final int vis = switchToMin? View.GONE : View.VISIBLE;
        contentLayout.setVisibility(vis);
        buttonsLayout.setVisibility(alerts.size()>1 ? vis : View.GONE);
        textHeader.setVisibility(vis);
        buttonMinimize.setVisibility(vis);
        textCountMinimized.setVisibility(switchToMin ? View.VISIBLE : View.GONE);
        textCountMinimized.setText(String.valueOf(alerts.size()));
        layoutHeader.setGravity(!switchToMin ? Gravity.LEFT: Gravity.CENTER_HORIZONTAL);
        buttonClose.setImageResource(switchToMin ? (hasWarning() ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info) : android.R.drawable.ic_menu_close_clear_cancel);
        // While minimized the button is the way back, so it stays visible; when expanded it
        // appears only if turnOffByAccept is set.
        buttonClose.setVisibility(switchToMin || turnOffByAccept ? View.VISIBLE : View.GONE);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) rootView.getLayoutParams();
        // E.g. on a 1080-pixel-wide screen, a window at x=40 moves to x=1080 and returns to x=40
        // when expanded.
        if(switchToMin){
            savedX = lp.x;
            lp.x = Math.round(metrics.widthPixels);
        }
        else
            lp.x = savedX;
        windowManager.updateViewLayout(rootView, lp);
    }

    /**
     * Detaches rootView if it is attached and re-adds it with fresh centered params, so each shown
     * alert recenters the window and discards any drag offset.
     */
    private synchronized void showAlert(Alert alert, Intent intent) {
        if(rootView != null && rootView.getParent() != null) {
            Log.d("ALERT / onCreate", "rootView removed "+alert.message);
            windowManager.removeView(rootView);
            // re-bind the views after the window was removed
            initViews();
        }
        // After the block above, the view is normally already detached, so this removal throws and
        // is only logged.
        try {
            windowManager.removeView(rootView);
        }
        catch (Exception e) {
            Log.d("ALERT / onHandleWork", "Cannot remove rootView");
        }

        final WindowManager.LayoutParams params = createLayoutParams();
        setupDragging(rootView, params);
        windowManager.addView(rootView, params);
        Log.d("ALERT / onHandleWork", "rootView added "+alert.message);

        // Binds each alert in turn, so the last in map order ends as current; e.g. with keys A, B,
        // C the window shows C with counter 3/3.
        for(Alert alt : alerts.values()) {
            currentAlertId = alt.id;
            bindAlert(alt);
        }
        textCountMinimized.setText(String.valueOf(alerts.size()));
        if(isMinimized()) setMinimized(false);

        // Sounds the default notification tone and vibrates for one second only when the intent
        // asks for sound and no earlier ringtone is still playing.
        if (intent.getBooleanExtra(SOUND_ON_EXTRA, false) && (ringtone == null || !ringtone.isPlaying())) {
            ringtone = RingtoneManager.getRingtone(getBaseContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
            vibrator.vibrate(1000);
        }
    }

    /**
     * Removes at most one alert, the first whose action intent carries the broadcast's sow number,
     * then shows a neighbour or closes the window when none are left. A broadcast without a sow
     * number changes nothing.
     */
    private void removeAlertForSow(Intent intent) {
        String sowNumber = intent.getStringExtra("EXTRA_SOWNUMBER"); // event for a sow
        if (!TextUtils.isEmpty(sowNumber)) {
            for (Alert alert : alerts.values()) {
                // ConcurrentHashMap allows removal while iterating its values, and the method
                // returns right after the first match.
                if (alert.actionIntent != null && alert.actionIntent.hasExtra("EXTRA_SOWNUMBER") && alert.actionIntent.getStringExtra("EXTRA_SOWNUMBER").equals(sowNumber)) {
                    alerts.remove(alert.id);
                    if(!alerts.isEmpty()) {
                        Alert cur = firstNonNull(getPreviousAlert(), getNextAlert());
                        if (cur != null)
                            bindAlert(cur);
                        if(isMinimized()) textCountMinimized.setText(String.valueOf(alerts.size()));
                    }
                    else closeWindow();
                    return;
                }
            }
        }
    }

    /**
     * A sow is due when a serving has an alarm time before now and its alert is not snoozed past
     * now; both query parameters are the same formatted current time.
     */
    private void updateFarrowingAlerts() { // drop alerts of sows that are no longer due or are snoozed
        SQLiteDatabase db = getApp().getDatabase();
        Cursor cursor = db.rawQuery("select s.sownumber from sow s join serving f on f.sow_id = s.id where f.alarmtime is not null and f.alarmtime < ? and (s.alertsnoozedto is null or s.alertsnoozedto < ? )order by f.alarmtime asc",
            new String[] { DbUtils.formatDate(new Date()), DbUtils.formatDate(new Date()) });
        try{
            Set<String> ids = new HashSet<>();
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            retainAlerts(ids);
        }
        finally {
            // Closes the cursor even if reading or retainAlerts throws.
            cursor.close();
        }
    }

    /**
     * Keeps alerts without an action intent or sow number and drops sow alerts whose number is not
     * in ids. E.g. with ids {12}, alerts for sows 12 and 15 and a plain alert, only the sow 15
     * alert goes.
     */
    private void retainAlerts(Set<String> ids) {
        Iterator<Alert> iter = alerts.values().iterator();
        while (iter.hasNext()) {
            Alert alert = iter.next();
            if (alert.actionIntent != null && alert.actionIntent.hasExtra("EXTRA_SOWNUMBER") && !ids.contains(alert.actionIntent.getStringExtra("EXTRA_SOWNUMBER"))) {
                iter.remove();
            }
        }
        if (alerts.isEmpty()) {
            closeWindow();
        }
        else {
            Alert prev = getPreviousAlert();
            Alert next = getNextAlert();
            if(prev == null && next == null)
                bindAlert(getCurrentAlert());
            else bindAlert(prev == null ? next : prev);

            if(isMinimized()) textCountMinimized.setText(String.valueOf(alerts.size()));
        }
    }

    /**
     * Sets the current id to the first remaining key, which has no previous entry, so the next
     * alert is bound. With keys A, B, C left the window shows B; with only A left it shows A.
     */
    private void dismissCurrentAlert() {
        if(alerts.size() > 0) {
            final Alert curAlert = getCurrentAlert();
            if(curAlert != null) {
                alerts.remove(curAlert.id);
                currentAlertId = !alerts.isEmpty() ? alerts.keySet().iterator().next() : 0;
                snoozeAlert(curAlert);
            }
        }
        if (!alerts.isEmpty()) {
            bindAlert(firstNonNull(getPreviousAlert(), getNextAlert(), alerts.get(currentAlertId)));
        } else closeWindow();

    }

    /**
     * Removing an unattached view throws IllegalArgumentException, which is logged; the service
     * stops either way.
     */
    private void closeWindow() {
        try {
            windowManager.removeView(rootView);
        }
        catch (IllegalArgumentException ex){
            Log.e(AlertService.class.getSimpleName(), "can not remove view!");
        }
        stopSelf();
    }

    /**
     * The paging controls follow the alert's position: second of three gives counter 2/3 with both
     * buttons enabled.
     */
    private void bindAlert(Alert alert) {
        currentAlertId = alert.id;
        textTitle.setText(alert.title);
        textMessage.setText(alert.message);
        imageAlertType.setImageResource(alert.alertType == ALERT_TYPE_WARNING ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);

        if(alerts.size() >1) {
            buttonsLayout.setVisibility(!isMinimized() ? View.VISIBLE : View.GONE);
            buttonNext.setEnabled(hasNext());
            buttonPrevious.setEnabled(hasPrevious());
            textCounter.setText(getCurrentPosition() + "/" + alerts.size());
        }
        else buttonsLayout.setVisibility(View.GONE);

        // The click listeners are replaced on each bind, so a tap acts on the alert being shown.
        final TelteTecApplication app = getApp();
        final Intent intent = alert.actionIntent;
        final View.OnClickListener onClick = view -> onAlertClick(app, alert, intent, view);
        textHeader.setClickable(true);
        textMessage.setClickable(true);
        textMessage.setOnClickListener(onClick);
        textHeader.setOnClickListener(onClick);
    }

    /**
     * On press, records the window offset and the raw touch point; on move, adds the finger's
     * travel to that offset. E.g. window x=0 and press at raw x=100, then a move to 150 gives
     * x=50. Returning true on press keeps the move events coming.
     */
    private void setupDragging(View target, WindowManager.LayoutParams lp) {
        target.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;
            private float startRawX;
            private float startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = lp.x;
                        startY = lp.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int diffX = (int) (event.getRawX() - startRawX);
                        int diffY = (int) (event.getRawY() - startRawY);
                        lp.x = startX + diffX;
                        lp.y = startY + diffY;
                        windowManager.updateViewLayout(target, lp);
                        return true;

                }
                return false;
            }
        });
    }

    /**
     * Only sow alerts are snoozed: now plus SNOOZE_MILLIS goes into alertsnoozedto, which keeps
     * the sow out of the due-sow query in updateFarrowingAlerts until then.
     */
    private void snoozeAlert(Alert curAlert) {
        if (curAlert.actionIntent != null && curAlert.actionIntent.hasExtra("EXTRA_SOWNUMBER")) {
            Date snoozeTo = new Date(System.currentTimeMillis() + SNOOZE_MILLIS);
            String sowNumber = curAlert.actionIntent.getStringExtra("EXTRA_SOWNUMBER");
            SQLiteDatabase db = ((TelteTecApplication) getApplication()).getDatabase();
            db.execSQL("update sow set alertsnoozedto = ? where sownumber = ?", new String[] { DbUtils.formatDate(snoozeTo), sowNumber });
        }
    }

    /**
     * Registered in onCreate for ACTION_NEW_EVENT as not exported, and unregistered in onDestroy.
     */
    class EventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("ACTION_NEW_EVENT")) {
                removeAlertForSow(intent);
                if (intent.hasExtra(UPDATE_FARROWING_ALERTS_EXTRA))
                    updateFarrowingAlerts();
            }
        }
    }

    private TelteTecApplication getApp() {
        return (TelteTecApplication) getApplication();
    }

    /**
     * False when all alerts are off, or in days-and-hours mode when now falls in any quiet period;
     * otherwise the mute setting decides. Other modes skip the quiet-hour check.
     */
    private boolean isAlertAllowed() {
        AlertSettings.AlertMode mode = getApp().getAlertMode();
        if(mode == AlertSettings.AlertMode.allOff)
            return false;
        else if(mode == AlertSettings.AlertMode.daysAndHours) {
            String str = AlertSettings.getString(getApp(), "FARROWING_ALERTS_SWITCH_OFF_HOURS", "");
            List<QuietHours> list = QuietHours.parse(str);
            if(!list.isEmpty()) {
                Date now = new Date();
                for (QuietHours quietHours : list) {
                    if (quietHours.contains(now))
                        return false;
                }
            }
        }
        return !AlertSettings.isMuted(getApp());
    }

    /**
     * Returns the first non-null argument, or null when all are null or none are given.
     */
    private static AlertService.Alert firstNonNull(AlertService.Alert ... list) {
        for(AlertService.Alert item : list)
            if(item != null)
                return item;
        return null;
    }

    private Alert createAlert(Intent intent) {
        Alert alert = new Alert(
            intent.hasExtra(TITLE_EXTRA) ? intent.getStringExtra(TITLE_EXTRA) : getString(R.string.warning),
            intent.hasExtra(MESSAGE_EXTRA) ? intent.getStringExtra(MESSAGE_EXTRA) : "",
            intent.getIntExtra(ALERT_TYPE_EXTRA, ALERT_TYPE_WARNING)
        );

        if (intent.hasExtra(ACTION_INTENT_EXTRA)) {
             alert.actionIntent = intent.getParcelableExtra(ACTION_INTENT_EXTRA);
        }
        return alert;
    }

    /**
     * Runs on JobIntentService's background thread, so the window work is posted to the main
     * looper. A disallowed alert is snoozed, not shown; a duplicate message is not queued again,
     * yet the window still refreshes and may sound.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if(getApp().getAlertMode() == AlertSettings.AlertMode.allOff) {
            stopSelf();
            return;
        }
        final AlertService.Alert alert = createAlert(intent);
        Log.d("ALERT / onHandleWork", "alert notification "+alert.message);
        if (isAlertAllowed()) {
            if(!isDuplicate(intent))
                alerts.put(alert.id, alert);
            // Show alert window
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> showAlertOnMainThread(alert, intent));
        }
        else snoozeAlert(alert);
    }

    /**
     * Keeps the base behaviour and only logs when the system stops the current work.
     */
    @Override
    public boolean onStopCurrentWork() {
        Log.d("ALERT / onStopCurrWork", "alert notification");
        return super.onStopCurrentWork();
    }

    /**
     * Reuses the shared rootView while it is attached, or inflates a new one; the receiver
     * registered here must stay paired with the unregister in onDestroy.
     */
    @Override
    public void onCreate() {
        Log.d("ALERT / onCreate", "alert notification");
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if(rootView == null || rootView.getParent() == null)
            rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.alert_window, null);
        initViews();

        receiver = new EventReceiver();
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("ACTION_NEW_EVENT"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Runs on the main thread and shows the alert at once; the base onStartCommand is reached only
     * on the stop path, taken for a null intent or all-off mode. START_REDELIVER_INTENT makes the
     * system redeliver the intent if the process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ALERT / onStartCommand", "alert notification");
        AlertSettings.AlertMode mode = getApp().getAlertMode();
        if (intent == null || mode == AlertSettings.AlertMode.allOff) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        final Alert finalAlert = createAlert(intent);

        if (isAlertAllowed()) {
            if(!isDuplicate(intent))
                alerts.put(finalAlert.id, finalAlert);
            showAlert(finalAlert, intent);
        }
        else snoozeAlert(finalAlert);

        return START_REDELIVER_INTENT;
    }
}
