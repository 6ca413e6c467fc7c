package com.teltetec.mobapp.screen;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.teltetec.mobapp.BaseActivity;
import com.teltetec.mobapp.InputEvent;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.AppSettings;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.Role;
import com.teltetec.mobapp.model.ScreenType;
import com.teltetec.mobapp.model.issues.Issue;
import com.teltetec.mobapp.model.issues.IssueAccountLink;
import com.teltetec.mobapp.model.issues.IssueEvent;
import com.teltetec.mobapp.model.issues.IssueEventRoleLink;
import com.teltetec.mobapp.model.issues.IssueLocationLink;
import com.teltetec.mobapp.model.issues.IssueReason;
import com.teltetec.mobapp.model.issues.IssueRoleLink;
import com.teltetec.mobapp.model.issues.IssueType;
import com.teltetec.mobapp.ui.AccountImages;
import com.teltetec.mobapp.ui.DatePickerFragment;
import com.teltetec.mobapp.ui.LocationListAdapterHelper;
import com.teltetec.mobapp.ui.MemberPickerAdapter;
import com.teltetec.mobapp.ui.NumericKeyboard;
import com.teltetec.mobapp.ui.RolePickerDialog;
import com.teltetec.pigs.sync.entities.EntityType;
import com.teltetec.pigs.sync.entities.IssueStatus;
import com.teltetec.pigs.sync.events.IssueSyncEvent;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class IssueActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The request code used to match the photo screen's result in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1000;
    /**
     * Stored as int on the issue and event. onSeverityClick cycles through these three values.
     */
    public static final short SEVERITY_LOW = 0;
    public static final short SEVERITY_MEDIUM = 1;
    public static final short SEVERITY_HIGH = 2;
    public static final String EXTRA_NEW_ISSUE_ID_KEY = "EXTRA_NEW_ISSUE_ID";
    public static final String EXTRA_NEW_EVENT_ID_KEY = "EXTRA_NEW_EVENT_ID";


    private boolean ignoreLocationFocus = true;

    private CustomKeyboard numericKeyboard;
    private CustomKeyboard issueTypeKeyboard;
    private CustomKeyboard reasonKeyboard;
    private CustomKeyboard accountKeyboard;
    private CustomKeyboard locationKeyboard;
    private Button registerButton;
    private Button changeStatusButton;
    private EditText subjectEdit;
    private EditText locationEdit;
    private EditText issueTypeEdit;
    private EditText reasonEdit;
    private EditText accountAbbrEdit;
    private EditText descriptionEdit;
    private Button deadlineButton;
    private ImageButton severityButton;
    private ImageButton privateButton;
    private ImageButton rolesButton;
    private ImageButton membersButton;
    private TextView membersCountView;
    private TextView rolesCountView;

    private ImageView accountImageView;
    private ImageView issuePictureView;
    private byte[] pictureBytes;
    /**
     * Defaults to medium, and saveIssue resets it to medium after saving.
     */
    private short severity = SEVERITY_MEDIUM;
    private Issue issue;
    /**
     * 0 means no issue has been saved or loaded yet. The save path branches on it.
     */
    private long issueId = 0;
    private long eventId = 0;
    private Uri issueUri;
    private List<Role> roles = new ArrayList<>();
    private List<Account> members = new ArrayList<>();
    private TextView captionView;
    private TextView reasonTypeView;
    private TextView issueTypeView;
    private Boolean isPrivate = false;
    private Date deadline;
    private RenameReceiver renameReceiver;
    private SyncReceiver syncReceiver;
    private IssueType issueType;
    private IssueReason issueReason;
    private ArrayList<IssueType> issueTypes;


    /**
     * None of the account, location, reason or issue type fields is required by the base screen.
     */
    @Override
    protected boolean isAccountRequired() {
        return false;
    }

    @Override
    protected boolean isLocationRequired() {
        return false;
    }

    @Override
    protected boolean isReasonRequired() {
        return false;
    }

    @Override
    protected boolean isIssueTypeRequired() {
        return false;
    }

    /**
     * On a successful sync, reloads the current issue from the store and refreshes the form.
     */
    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasEnabled = registerButton.isEnabled();
            setButtonsEnabled(true, registerButton, changeStatusButton);
            logDebug("SUCCESSFUL_SYNC received");
            if (intent.getAction() != null && intent.getAction().equals("MainSyncService.action_sync_successful")) {
                if (issueId != 0) {
                    Issue updatedIssue = Issue.findById(getDataStore(), issueId);
                    if (updatedIssue != null) {
                        loadIssue(updatedIssue);
                        issue = updatedIssue;
                        issueId = issue.getId();
                        logDebug("issue updated to: " + issue + " and issueId updated to " + issueId);
                    }
                }
            }
            setButtonsEnabled(!wasEnabled, registerButton, changeStatusButton);
        }
    }

    /**
     * When sync replaces issue ids, follows the loaded issue to its new id and reloads the form.
     */
    private class RenameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasEnabled = registerButton.isEnabled();
            // Both buttons stay off while the id remap runs. Every exit path, including the early
            // return for a missing map, restores the previous state.
            setButtonsEnabled(true, registerButton, changeStatusButton);
            // The extra maps old issue ids to new ones. Only one entry is applied, because the
            // loop breaks after the first match.
            HashMap<Long, Long> idMap = (HashMap<Long, Long>) intent.getSerializableExtra("idmap");
            if (idMap == null) {
                setButtonsEnabled(!wasEnabled, registerButton, changeStatusButton);
                return;
            }
            for (Map.Entry<Long, Long> entry : idMap.entrySet()) {
                Long oldId = entry.getKey();
                Long newId = entry.getValue();
                // With no issue loaded, the first entry the map yields is taken. Otherwise only
                // the entry whose old id equals the loaded issue's id is used.
                if (issue == null || issue.getId() == oldId) {
                    issue = Issue.findById(getDataStore(), newId);
                    loadIssue(issue);
                    issueId = issue.getId();
                    logDebug("got id change, old / new : " + oldId + "/" + newId);
                    break;
                }
            }
            setButtonsEnabled(!wasEnabled, registerButton, changeStatusButton);
        }
    }

    /**
     * The flag means "disabled": true turns every given button off and false turns them on.
     * Callers that pass !wasEnabled therefore put the buttons back as they were.
     */
    private void setButtonsEnabled(boolean disabled, Button... buttons) {
        for (Button button : buttons) {
            button.setEnabled(!disabled);
        }
    }

    private MemberPickerAdapter memberPickerAdapter;

    static {
        // TAG is a static field of BaseActivity, so this value is shared with every other activity
        // that sets it.
        BaseActivity.TAG = "IssueActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindViews();
        Intent intent = getIntent();
        // An id of 0 means no issue was passed in, and the screen opens for a new issue.
        issueId = intent.getLongExtra(IssueListActivity.EXTRA_ISSUE_ID, 0);
        if (issueId != 0) {
            issue = Issue.findById(getDataStore(), issueId);
            if (issue != null) {
                loadIssue(issue);
            }
            // With an existing issue, focus goes to the description. That is where the next
            // event's text is typed.
            descriptionEdit.requestFocus();
        } else {
            // A new issue has no status to change yet.
            changeStatusButton.setVisibility(View.GONE);
            setAccount(null);
            List<IssueType> issueTypes = IssueType.findAll(getDataStore());
            // When exactly one issue type exists, it is preselected so the user does not need the
            // picker.
            if (issueTypes != null && issueTypes.size() == 1) {
                setIssueType(issueTypes.get(0));
            }
        }
        // The receivers are created once here. They are registered in onResume and unregistered in
        // onPause, so they only run while the screen is in the foreground.
        renameReceiver = new RenameReceiver();
        syncReceiver = new SyncReceiver();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override
    public ScreenType getFeatureType() {
        return ScreenType.IssueManagement;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // month is zero-based, as DatePicker delivers it. Seconds and milliseconds are not reset
        // by this set call, so they keep the values from getInstance.
        calendar.set(year, month, day, 0, 0);
        deadline = calendar.getTime();
        refreshDeadlineLabel();
    }

    @Override
    protected void onPause() {
        unregisterSafely(renameReceiver);
        unregisterSafely(syncReceiver);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onSaveInstanceState always writes this key, even when no picture is set. pictureBytes
        // may therefore be restored as null, which refreshPicturePreview shows as the camera icon.
        if (savedInstanceState.containsKey("issueImageBytes")) {
            pictureBytes = savedInstanceState.getByteArray("issueImageBytes");
            refreshPicturePreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The issue's location is reselected on every resume, not only on first load.
        if (issue != null && issue.getLocationId() != null) {
            selectLocation(issue.getLocationId(), locationEdit, true);
        }

        registerAppReceiver(renameReceiver, new IntentFilter("com.teltetec.mobapp.sync.renames_issue"));
        registerAppReceiver(syncReceiver, new IntentFilter("MainSyncService.action_sync_successful"));
        // Clearing focus runs these fields' focus-loss handlers. Those hide the keyboards and may
        // open the type or reason picker when nothing is selected yet.
        if (accountAbbrEdit.hasFocus() || issueTypeEdit.hasFocus() || reasonEdit.hasFocus()) {
            accountAbbrEdit.clearFocus();
            issueTypeEdit.clearFocus();
            reasonEdit.clearFocus();
        }
    }


    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // On API 33 and later, registering with RECEIVER_NOT_EXPORTED keeps these receivers from
        // getting broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putByteArray("issueImageBytes", pictureBytes);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onEntityPicked(@NonNull InputEvent event) {
        if (event.getField() == InputEvent.InputField.LOCATION) {
            // A picked value is accepted only when it matches an existing location. Otherwise the
            // field is cleared.
            if (Location.exists(getDataStore(), event.getValue(), null)) {
                selectLocation(event.getValue(), locationEdit, true);
            } else {
                locationEdit.setText(null);
            }
        } else {
            super.onEntityPicked(event);
        }
    }

    @Override
    protected void onViewSelected(View view) {
        super.onViewSelected(view);

        // The picker opens only while ignoreLocationFocus is set. The flag is set back to true
        // after each location selection.
        if (suppressViewEvents) return;
        if (view == locationEdit) {
            if (ignoreLocationFocus) {
                showLocationPicker();
            }
            ignoreLocationFocus = true;
        } else if (view == issueTypeEdit) {
            IssueType issueType = null;
            // Empty text clears the selected type. Otherwise the type is looked up by its name.
            if (!TextUtils.isEmpty(issueTypeEdit.getText())) {
                issueType = IssueType.findByName(getDataStore(), issueTypeEdit.getText().toString());
            }
            setIssueType(issueType);
        } else if (view == reasonEdit) {
            IssueReason issueReason = null;
            if (!TextUtils.isEmpty(reasonEdit.getText())) {
                issueReason = IssueReason.findByKey(getDataStore(), reasonEdit.getText().toString());
            }
            setIssueReason(issueReason);
        }
        // Every selection re-evaluates whether register and change status may be enabled.
        updateButtonsState();

    }

    protected void showAccounts(boolean multiSelect) {
        showAccountDialog(multiSelect, null);
    }

    protected void showAccountDialog(boolean multiSelect, List<Account> preset) {
        ArrayList<Account> accounts = Account.repository.findForEntity(getDataStore(), EntityType.issue);
        memberPickerAdapter = new MemberPickerAdapter(this, R.layout.inseminator_list_line, accounts);
        memberPickerAdapter.setShowIcons(false);
        memberPickerAdapter.setMultiSelect(multiSelect);
        memberPickerAdapter.setSelected(preset);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.users)
                .setAdapter(memberPickerAdapter, (thisDialog, position) -> onMemberPicked(accounts, multiSelect, thisDialog, position));
        // Only multi-select gets OK and Cancel buttons. A single-select dialog applies the choice
        // as soon as a row is tapped.
        if (multiSelect) {
            dialog.setPositiveButton(R.string.ok, (dialog1, which) -> onMemberPickerOk(dialog1, which))
                    .setNegativeButton(R.string.cancel, null);
        }
        dialog.create().show();
    }

    protected void updateSeverityIcon() {
        if (severity == SEVERITY_HIGH) {
            severityButton.setImageResource(R.drawable.exclamation_red);
        } else if (severity == SEVERITY_MEDIUM) {
            severityButton.setImageResource(R.drawable.exclamation_orange);
        } else {
            severityButton.setImageResource(R.drawable.severity_low);
        }
    }

    protected void showIssueTypePicker() {
        String filter = issueTypeEdit.getText().toString();
        issueTypes = IssueType.search(getDataStore(), filter);

        // A single match is applied without a dialog. No match falls back to listing every issue
        // type.
        if (issueTypes.size() == 1) {
            setIssueType(issueTypes.get(0));
            updateButtonsState();
        } else {
            if (issueTypes.size() == 0) {
                issueTypes = IssueType.findAll(getDataStore());
            }
            ArrayAdapter<IssueType> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, issueTypes);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.issue_type))
                    .setAdapter(adapter, (thisDialog, position) -> onIssueTypePicked(thisDialog, position)
                    );
            dialog.create().show();
        }
    }

    protected void showReasonPicker() {
        List<IssueReason> reasons = IssueReason.findAll(getDataStore());
        // With no reasons stored, only a toast is shown and no dialog opens.
        if (reasons.size() == 0)
            Toast.makeText(this, R.string.error_no_issue_reasons_found, Toast.LENGTH_SHORT).show();
        else {
            ArrayAdapter<IssueReason> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, reasons);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.issue_reasons))
                    .setAdapter(adapter, (thisDialog, position) -> onReasonPicked(reasons, thisDialog, position)
                    )
                    .setOnCancelListener(thisDialog -> onReasonDialogCancelled(thisDialog)
                    );
            dialog.create().show();
        }
    }

    private boolean onNumericKey(int primaryCode, EditText editText) {
        if (primaryCode == 55000) {
            onScanKey();
            return true;
        }
        return false;
    }

    private boolean onAccountKey(int primaryCode, EditText editText) {
        if (primaryCode == 55000) {
            onScanKey();
            return true;
        }
        if (primaryCode == 55001) {
            showAccounts(false);
            return true;
        }
        return false;
    }

    private boolean onIssueTypeKey(int primaryCode, EditText editText) {
        if (primaryCode == 55000) {
            onScanKey();
            return true;
        }
        if (primaryCode == 55001) {
            showIssueTypePicker();
            return true;
        }
        return false;
    }

    private boolean onReasonKey(int primaryCode, EditText editText) {
        if (primaryCode == 55000) {
            onScanKey();
            return true;
        }
        if (primaryCode == 55001) {
            showReasonPicker();
            return true;
        }
        return false;
    }

    @Override
    public NumericKeyboard attachLocationKeyboard(EditText editText) {
        boolean isCustomLayout = NumericKeyboard.useCustomLayout(getDataStore());
        if (locationKeyboard == null) {
            locationKeyboard = new CustomKeyboard(this, R.id.locationKeyboardView,
                    isCustomLayout
                            ? R.xml.keyboard_location_custom
                            : R.xml.keyboard_location,
                    (primaryCode, _edit) -> handleLocationKey(primaryCode, _edit));
        }

        locationKeyboard.attachTo(editText);
        editText.setOnFocusChangeListener((view, hasFocus) -> onLocationFocusChange(view, hasFocus));

        if (isCustomLayout) {
            // keys 16..19 of the custom layout take their labels from the settings
            for (int i = 0; i < 4; i++) {
                // This assumes the custom layout has at least 20 keys, since it indexes keys 16 to
                // 19. An empty or missing setting leaves the layout's own key. For a setting of
                // "A1", the label becomes "A1" and the key emits 'A', because only the first
                // character goes into codes[0].
                Keyboard.Key key = locationKeyboard.getKeyboardView().getKeyboard().getKeys().get(i + 16);
                String keyVal = AppSettings.getString(getDataStore(), "location_keyboard_" + i, null);
                if (!TextUtils.isEmpty(keyVal)) {
                    key.label = keyVal;
                    key.codes[0] = keyVal.charAt(0);
                }
            }
            // Labels changed in place are not redrawn until the view is invalidated.
            locationKeyboard.getKeyboardView().invalidateAllKeys();
        }
        editText.setOnLongClickListener(view -> onLocationLongClick(editText, view));
        if (locationHelper == null) {
            locationHelper = new LocationListAdapterHelper(getDataStore(), this);
        } else {
            locationHelper.reset();
        }
        locationHelper.setOnPick(location -> onLocationSuggestionPicked(editText, location));
        return locationKeyboard;

    }

    @Override
    protected List<Location> searchLocations(EditText editText, String typedValue) {
        return Location.search(getDataStore(), locationEdit.getText().toString(), null, null, null, ScreenType.IssueManagement);
    }

    private boolean handleLocationKey(int keyCode, EditText editText) {
        // 55000 starts a scan, 55001 lists the matching locations
        if (keyCode == 55000) {
            scanQrCode(qrRequest);
            return true;
        }
        if (keyCode == 55001) {
            String value = TextUtils.isEmpty(editText.getText())
                    ? "/"
                    : editText.getText().toString();
            List<Location> locations = searchLocations(editText, value);
            // One match is selected at once, several open a choice list, and none shows a toast.
            if (locations != null && locations.size() > 0) {
                if (locations.size() == 1) {
                    selectLocation(locations.get(0).getId(), editText, true);
                } else {
                    showLocationChoices(locations, editText, R.string.locations);
                }
            } else {
                Toast.makeText(this, R.string.locations_not_found, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    private void onLocationFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            locationKeyboard.show(view);
        } else {
            locationKeyboard.hide();
            EditText editText = (EditText) view;
            // Text is committed only when focus leaves a non-empty field.
            if (editText.getText().length() > 0) {
                onLocationTextCommitted(editText);
            }
        }
    }

    private boolean onLocationLongClick(EditText editText, View view) {
        // A long click on an empty field lists locations, and on a filled field it clears the
        // text.
        if (TextUtils.isEmpty(editText.getText())) {
            EditText editText1 = (EditText) view;
            List<Location> locations = searchLocations(editText1, "/");
            showLocationChoices(locations, editText1, R.string.locations);
        } else {
            ((EditText) view).setText(null);
        }
        return true;
    }

    private void onLocationSuggestionPicked(EditText editText, Location location) {
        // While the suggestion helper is active, the pick goes to its anchor field rather than the
        // field given.
        EditText _editText = locationHelper.isActive() ? locationHelper.getAnchor() : editText;
        selectLocation(location.getId(), _editText, true);
    }

    private void onMemberPicked(ArrayList<Account> accounts, boolean multiSelect, DialogInterface thisDialog, int position) {
        Account account = accounts.get(position);
        // An entry without an id clears the abbreviation field.
        if (account != null && account.getId() != null) {
            accountAbbrEdit.setText(account.getAbbr());
        } else {
            accountAbbrEdit.setText(null);
        }
        setAccountImage(account);
        // A multi-select dialog stays open until OK is pressed.
        if (!multiSelect) {
            thisDialog.dismiss();
        }
    }

    private void onMemberPickerOk(DialogInterface dialog, int which) {
        setMembers(memberPickerAdapter.getSelected());
    }

    private void onIssueTypePicked(DialogInterface dialog, int position) {
        IssueType issueType = issueTypes.get(position);
        setIssueType(issueType);
        // this.issueType is read only after setIssueType has stored the picked type.
        setTextAndSelectEnd(issueTypeEdit, this.issueType.getCode());
        dialog.dismiss();
        updateButtonsState();
    }

    private void onLocationPicked(List<Location> locations, DialogInterface thisDialog, int position) {
        Location location = locations.get(position);
        selectLocation(location.getId(), locationEdit, true);
        thisDialog.dismiss();
    }

    private void onReasonPicked(List<IssueReason> reasons, DialogInterface thisDialog, int position) {
        issueReason = reasons.get(position);
        setTextAndSelectEnd(reasonEdit, issueReason.getKey());
        thisDialog.dismiss();
        setIssueReason(issueReason);
    }

    private void onReasonDialogCancelled(DialogInterface thisDialog) {
        // Cancelling resets the reason label only when no reason was already chosen. An earlier
        // choice is kept.
        if (issueReason == null) {
            setIssueReason(null);
        }
    }

    private void onRolesChanged(List<Role> roles1) {
        roles = roles1;
        refreshRolesCount();
    }

    private void setMembers(List<Account> members1) {
        members = members1;
        refreshMembersCount();
    }

    /**
     * The issue or event rows, the relation links and the queued sync event are written in one
     * transaction, so they commit or roll back together. On success the caller receives result
     * code 108 with the issue id and, when one was created, the event id.
     */
    private void saveIssue() {
        SQLiteDatabase db = getDataStore().getWritableDatabase();
        db.beginTransaction();
        IssueEvent event = null;
        try {
            if (issueId == 0) {
                Issue newIssue = buildNewIssue();
                // A new issue is inserted first because the event needs its id. An id of 0 signals
                // that the insert failed.
                issueId = Issue.insert(getDataStore(), newIssue);
                if (issueId == 0) {
                    Toast.makeText(this, "Database error, issue and event create failed.", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // The generated id goes onto the issue before the event is built, because
                    // buildIssueEvent copies the issue id from it.
                    newIssue.setId(issueId);
                    event = buildIssueEvent(newIssue);
                    eventId = IssueEvent.insert(getDataStore(), event);
                    event.setId(eventId);
                    logDebug("event created with id: " + eventId);
                }
            } else {
                // An existing issue gets a new event row. updateWithEvent runs only when the event
                // insert returned a non-zero id.
                Issue existingIssue = Issue.load(getDataStore(), db, issueId);
                event = buildIssueEvent(existingIssue);
                boolean updateSuccessful = false;
                eventId = IssueEvent.insert(getDataStore(), event);
                if (eventId != 0) {
                    updateSuccessful = Issue.updateWithEvent(db, existingIssue, event);
                    event.setId(eventId);
                }
                if (!updateSuccessful) {
                    Toast.makeText(this, "Database error, issue event create failed.", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
            // Relations use eventId, so they must be saved after the event insert above has set
            // it.
            saveIssueRelations(db);
            IssueSyncEvent syncEvent = buildIssueSyncEvent(new Date());
            getDataStore().queueSyncEvent("issue", db, syncEvent);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The form is reset to defaults (empty text, no type, medium severity, no members or
        // roles) before the screen finishes.
        subjectEdit.setText(null);
        descriptionEdit.setText(null);
        setIssueType(null);
        severity = SEVERITY_MEDIUM;
        updateSeverityIcon();
        members.clear();
        roles.clear();

        Intent result = new Intent();
        // event stays null when the issue insert failed. In that case only the issue id extra is
        // sent.
        if (event != null) {
            result.putExtra(EXTRA_NEW_EVENT_ID_KEY, event.getId());
        }
        result.putExtra(EXTRA_NEW_ISSUE_ID_KEY, issueId);
        setResult(108, result);
        finish();
    }

    private void saveIssueRelations(SQLiteDatabase db) {
        // Issue-level links are deleted and rewritten from the current lists. Event-level links
        // are added under the current eventId, which is new on every save.
        IssueLocationLink.deleteForIssue(db, issueId);
        IssueRoleLink.deleteForIssue(db, issueId);
        for (Role role : roles) {
            IssueRoleLink.link(db, issueId, role.getKey());
            IssueEventRoleLink.link(db, eventId, role.getKey());
        }
        for (Account member : members) {
            IssueLocationLink.link(db, issueId, member.getId());
            IssueAccountLink.link(db, eventId, member.getId());
        }
    }


    /**
     * A null type restores the placeholder label. A non-null type moves the cursor to the end of
     * the typed text.
     */
    private void setIssueType(IssueType type) {
        this.issueType = type;
        if (type == null) {
            issueTypeView.setText(R.string.issue_type);
        } else {
            issueTypeEdit.setSelection(issueTypeEdit.getText().toString().length());
            issueTypeView.setText(type.getName());
        }
    }

    private void setIssueReason(IssueReason reason) {
        this.issueReason = reason;
        if (reason == null) {
            reasonTypeView.setText(R.string.label_reason);
        } else {
            reasonEdit.setSelection(reasonEdit.getText().toString().length());
            reasonTypeView.setText(reason.getName());
        }
    }

    private void setTextAndSelectEnd(EditText editText, String text) {
        setTextQuietly(editText, text);
        // Empty or null text leaves the selection where it is.
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
    }

    /**
     * Adds a status-change event and updates the issue in one transaction. The sync event is
     * queued only when the update succeeded, and the screen finishes only then. On failure it
     * stays open.
     */
    private void changeIssueStatus() {
        SQLiteDatabase db = getDataStore().getWritableDatabase();
        boolean updateSuccessful = false;
        db.beginTransaction();
        try {
            Issue existingIssue = Issue.load(getDataStore(), db, issueId);
            IssueEvent event = buildIssueEvent(existingIssue);
            // Status toggles from open to closed. Every other status, closed included, becomes
            // open.
            event.setStatus(existingIssue.getStatus() == IssueStatus.open ? IssueStatus.closed : IssueStatus.open);
            eventId = IssueEvent.insert(getDataStore(), event);
            event.setId(eventId);
            if (eventId != 0) {
                updateSuccessful = Issue.updateWithEvent(db, existingIssue, event);
                if (updateSuccessful) {
                    IssueSyncEvent syncEvent = buildSyncEvent(new Date(), event.getStatus());
                    getDataStore().queueSyncEvent("issue", db, syncEvent);
                }
            } else {
                Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (updateSuccessful) {
            Intent result = new Intent();
            result.putExtra(EXTRA_NEW_EVENT_ID_KEY, eventId);
            result.putExtra(EXTRA_NEW_ISSUE_ID_KEY, issueId);
            setResult(108, result);
            finish();
        }
    }

    /**
     * Builds an event from the current form state. The status is copied from the issue, and
     * changeIssueStatus overrides it afterwards. An empty picture array is left unset.
     */
    private IssueEvent buildIssueEvent(Issue existingIssue) {
        IssueEvent event = new IssueEvent();
        event.setIssueId(existingIssue.getId());
        event.setSeverity((int) severity);
        event.setSubject(subjectEdit.getText().toString());
        event.setDescription(descriptionEdit.getText().toString());
        event.setIssueTypeCode(this.issueType == null ? null : issueType.getCode());
        event.setOwnerRef(getCurrentUserRef());
        // An empty or unknown abbreviation gives account id 0 here. buildNewIssue stores null in
        // the same case, because it calls findAccountIdByAbbr directly.
        event.setAccountId(accountIdFor(this.accountAbbrEdit.getText().toString()));
        event.setCreatedAt(new Date());
        event.setCreatedBy(getDataStore().getSession().getId());
        event.setStatus(existingIssue.getStatus());
        event.setPrivate(isPrivate);

        if (pictureBytes != null && pictureBytes.length > 0) {
            event.setPicture(pictureBytes);
        }
        event.setReasonKey(issueReason == null ? null : issueReason.getKey());
        event.setDeadline(deadline);
        return event;
    }

    private void showLocationDialog() {
        List<Location> locations = searchLocations(locationEdit, locationEdit.getText().toString());
        ArrayAdapter<Location> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, locations);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.locations))
                .setAdapter(adapter, (thisDialog, position) -> onLocationPicked(locations, thisDialog, position)
                );
        dialog.create().show();

    }

    private Issue buildNewIssue() {
        Issue newIssue = new Issue();
        newIssue.setSubject(subjectEdit.getText().toString());
        newIssue.setSeverity((int) severity);
        newIssue.setAccountId(findAccountIdByAbbr(this.accountAbbrEdit.getText().toString()));
        newIssue.setIssueTypeCode(this.issueType == null ? null : issueType.getCode());
        newIssue.setOwnerRef(getCurrentUserRef());
        newIssue.setCreatedBy(getDataStore().getSession().getId());
        newIssue.setUpdatedBy(getDataStore().getSession().getId());
        newIssue.setCreatedAt(new Date());
        newIssue.setUpdatedAt(new Date());
        newIssue.setStatus(IssueStatus.open);
        newIssue.setPrivate(isPrivate);
        newIssue.setReasonKey(issueReason == null ? null : issueReason.getKey());
        newIssue.setDeadline(deadline);
        return newIssue;
    }

    private IssueSyncEvent buildIssueSyncEvent(Date date) {
        return buildSyncEvent(date, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture is replaced only on RESULT_OK, so a cancelled photo screen keeps the
        // previous one.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            pictureBytes = data.getByteArrayExtra("result");
            refreshPicturePreview();

        }
    }

    private void showRolesPicker() {
        RolePickerDialog rolePickerDialog = new RolePickerDialog(this, roles, this::onRolesChanged);
        rolePickerDialog.setRoles(roles);
        rolePickerDialog.show();
    }

    private IssueSyncEvent buildSyncEvent(Date date, IssueStatus status) {
        IssueSyncEvent event = new IssueSyncEvent();
        event.setIssueId(issueId);
        event.setUserId(getDataStore().getSession().getId());
        event.setDate(date);
        event.setAccountId(findAccountIdByAbbr(this.accountAbbrEdit.getText().toString()));
        event.setDescription(descriptionEdit.getText().toString());
        event.setIssueTypeCode(this.issueType == null ? null : issueType.getCode());
        event.setOwnerRef(getCurrentUserRef());
        event.setSeverity(severity);
        event.setSubject(subjectEdit.getText().toString());
        // The picture is passed as it is, null included, whereas buildIssueEvent leaves an empty
        // array unset.
        event.setPicture(pictureBytes);
        event.setEventId(eventId);

        // A null status becomes open. buildIssueSyncEvent always passes null, so the sync event
        // queued by saveIssue always carries open.
        event.setStatus(status == null ? IssueStatus.open : status);

        List<String> roleKeys = new ArrayList<>();
        // Null entries are skipped, so the key and id lists never contain nulls.
        if (roles != null) for (Role role : roles) if (role != null) roleKeys.add(role.getKey());

        List<Long> accountIds = new ArrayList<>();
        if (members != null) for (Account member : members) if (member != null) accountIds.add(member.getId());

        event.setRoleKeys(roleKeys);
        event.setAccountIds(accountIds);
        event.setPrivate(isPrivate);
        event.setReasonKey(issueReason == null ? null : issueReason.getKey());
        event.setDeadline(deadline);

        return event;
    }

    private void setAccount(Account account) {
        if (account != null) {
            accountAbbrEdit.setText(account.getAbbr());
            setAccountImage(account);
        } else {
            accountAbbrEdit.setText(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup and only finishes the screen when none is showing.
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            finish();
        }
    }


    /**
     * Register needs both a subject and an issue type, while change status needs only a type. The
     * return value is the register button's new state.
     */
    private boolean updateButtonsState() {
        changeStatusButton.setEnabled(issueType != null);
        registerButton.setEnabled(
                !TextUtils.isEmpty(subjectEdit.getText()) &&
                        issueType != null
        );
        return registerButton.isEnabled();
    }

    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void refreshPicturePreview() {
        // The preview is a square of 32 scaled pixels. With a scaledDensity of 2.0 it is 64 by 64,
        // and the aspect ratio is not kept.
        float scale = getResources().getDisplayMetrics().scaledDensity;
        Bitmap bitmap = null;
        if (pictureBytes != null) {
            Bitmap decoded = BitmapFactoryInstrumentation.decodeByteArray(pictureBytes, 0, pictureBytes.length);
            int size = (int) (32f * scale);
            bitmap = Bitmap.createScaledBitmap(decoded, size, size, false);
        }
        if (bitmap != null) {
            issuePictureView.setImageBitmap(bitmap);
        } else {
            issuePictureView.setImageResource(R.drawable.v_camera_32);
        }
    }

    /**
     * Returns 0 for an empty abbreviation or when no account has it.
     */
    private long accountIdFor(String abbr) {
        if (TextUtils.isEmpty(abbr)) {
            return 0;
        }
        Long accountId = findAccountIdByAbbr(this.accountAbbrEdit.getText().toString());
        return accountId == null ? 0 : accountId;
    }

    private void refreshMembersCount() {
        // An empty string, not "0", is shown when there are no members. refreshRolesCount does the
        // same for roles.
        membersCountView.setText(members == null || members.isEmpty() ? "" : String.valueOf(members.size()));
    }

    /**
     * The title falls back from the loaded issue's subject, to the typed subject, to a fixed
     * string.
     */
    private String getIssueTitle() {
        return issue != null && !isBlank(issue.getSubject())
                ? issue.getSubject()
                : !isFieldEmpty(subjectEdit)
                ? subjectEdit.getText().toString()
                : getString(R.string.issue_picture);
    }


    private void refreshPrivateButton() {
        privateButton.setImageResource(isPrivate ? R.drawable.v_unlocked_24 : R.drawable.v_locked_24);
    }

    private void bindViews() {
        captionView = findViewById(R.id.captionTextView);
        captionView.setText(R.string.issue);
        subjectEdit = (EditText) findEditText(R.id.subjectEditText);
        issueTypeView = findViewById(R.id.issueTypeText);
        reasonTypeView = findViewById(R.id.reasonTypeText);
        membersCountView = findViewById(R.id.membersCount);
        rolesCountView = findViewById(R.id.rolesCount);
        accountImageView = findViewById(R.id.accountImageView);
        issuePictureView = findViewById(R.id.issuePictureImageView);
        accountAbbrEdit = (EditText) findEditText(R.id.accountAbbrEditText);
        issueTypeEdit = (EditText) findEditText(R.id.issueTypeEditText);
        reasonEdit = (EditText) findEditText(R.id.reasonEditText);

        deadlineButton = findViewById(R.id.buttonDeadline);
        deadlineButton.setOnClickListener((view) -> onDeadlineClick(view));
        deadlineButton.setOnLongClickListener((view) -> onDeadlineLongClick(view));
        deadlineButton.setOnFocusChangeListener((view, hasFocus) -> performClickOnFocus(view, hasFocus));

        severityButton = findViewById(R.id.severityButton);
        severityButton.setOnClickListener((view) -> onSeverityClick(view));
        privateButton = findViewById(R.id.privateButton);
        privateButton.setOnClickListener((view) -> onPrivateClick(view));

        descriptionEdit = (EditText) findEditText(R.id.descriptionEditText);
        registerButton = findViewById(R.id.registerButton);
        registerButton.setOnClickListener((view) -> onRegisterClick(view));

        changeStatusButton = findViewById(R.id.buttonChangeStatus);
        changeStatusButton.setOnClickListener((view) -> onChangeStatusClick(view));

        registerButton.setEnabled(issue != null);

        accountKeyboard = new CustomKeyboard(this, R.id.userKeyboardView, R.xml.keyboard_numeric_list, (code, edit) -> onAccountKey(code, edit));
        accountKeyboard.attachTo(accountAbbrEdit);
        accountAbbrEdit.setOnLongClickListener(view -> openAccountPicker(view));
        accountAbbrEdit.setOnFocusChangeListener((view, hasFocus) -> onAccountFocusChange(view, hasFocus));

        accountAbbrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    setAccountImage(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        locationEdit = findEditText(R.id.locationEditText);
        attachLocationKeyboard(locationEdit);
        numericKeyboard = new CustomKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric_abc, (code, edit) -> onNumericKey(code, edit));
        issueTypeKeyboard = new CustomKeyboard(this, R.id.issueTypeKeyboardView, R.xml.keyboard_numeric_list, (code, edit) -> onIssueTypeKey(code, edit));
        reasonKeyboard = new CustomKeyboard(this, R.id.reasonKeyboardView, R.xml.keyboard_numeric_list, (code, edit) -> onReasonKey(code, edit));
        issueTypeKeyboard.attachTo(issueTypeEdit);
        reasonKeyboard.attachTo(reasonEdit);

        issueTypeEdit.setOnLongClickListener(view -> onIssueTypeLongClick(view));
        reasonEdit.setOnLongClickListener(view -> onReasonLongClick(view));
        issueTypeEdit.setOnFocusChangeListener((view, hasFocus) -> onIssueTypeFocusChange(view, hasFocus));
        reasonEdit.setOnFocusChangeListener((view, hasFocus) -> onReasonFocusChange(view, hasFocus));

        issuePictureView.setOnClickListener((view) -> onPictureClick(view));
        issuePictureView.setOnLongClickListener((view) -> onPictureLongClick(view));
        rolesButton = findViewById(R.id.buttonRoles);
        membersButton = findViewById(R.id.buttonMembers);
        rolesButton.setOnClickListener(view -> onRolesClick(view));
        membersButton.setOnClickListener(view -> onMembersClick(view));

        // The roles and members buttons are disabled when their tables are empty. This is checked
        // once, when the views are bound.
        rolesButton.setEnabled(!DbUtils.isTableEmpty(getDataStore(), "roletype"));
        membersButton.setEnabled(!DbUtils.isTableEmpty(getDataStore(), "account"));

    }

    private boolean accountExists(String accountAbbr) {
        return findAccountIdByAbbr(accountAbbr) != null;
    }

    private Account findAccount(long id) {
        return Account.repository.findById(getDataStore(), id);
    }

    /**
     * Returns the id of the first account with this abbreviation, or null when none matches.
     */
    private Long findAccountIdByAbbr(String abbr) {
        SQLiteDatabase db = getDataStore().getWritableDatabase();
        Cursor cursor = (db instanceof SQLiteDatabase)
                ? SQLiteInstrumentation.rawQuery((SQLiteDatabase) db, "select id from account where abbr = ?", new String[]{abbr})
                : db.rawQuery("select id from account where abbr = ?", new String[]{abbr});
        Long id = null;
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }
        // The cursor is closed on the normal path before returning.
        cursor.close();
        return id;
    }

    private void setAccountImage(Account account) {
        // Without an account, or without a bitmap for it, the default user icon is shown.
        Bitmap accountImage = account == null ? null : AccountImages.AppSettingsHolder.getAccountBitmap(getResources(), account);
        if (accountImage != null) {
            accountImageView.setImageBitmap(accountImage);
        } else {
            accountImageView.setImageResource(R.drawable.v_label_user_32);
        }
    }

    /**
     * Fills every field and label from the issue, including members and roles read from the store.
     */
    private void loadIssue(Issue issue) {
        // Severity is narrowed to short. The values used here are 0 to 2.
        severity = issue.getSeverity().shortValue();
        isPrivate = issue.isPrivate();
        issueReason = IssueReason.findByKey(getDataStore(), issue.getReasonKey());
        deadline = issue.getDeadline();
        updateSeverityIcon();
        subjectEdit.setText(issue.getSubject());
        setIssueType(IssueType.findByCode(getDataStore(), issue.getIssueTypeCode(), false));
        setIssueReason(IssueReason.findByKey(getDataStore(), issue.getReasonKey()));
        // The reason and type fields show the raw key and code, while the labels show the names.
        setTextQuietly(reasonEdit, issue.getReasonKey());
        setTextQuietly(issueTypeEdit, issue.getIssueTypeCode());
        changeStatusButton.setVisibility(View.VISIBLE);
        // Ordinal 0 shows the close label and any other ordinal shows reopen. The IssueStatus
        // constant declared first is therefore treated as the open state, so reordering that enum
        // changes this label.
        changeStatusButton.setText(issue.getStatus().ordinal() == 0 ? R.string.button_issue_close : R.string.button_issue_reopen);
        setAccount(findAccount(issue.getAccountId()));
        members = Account.repository.findByIssue(getDataStore(), issue.getId());
        roles = Role.findForIssue(getDataStore(), issue.getId());
        refreshMembersCount();
        refreshRolesCount();
        refreshPrivateButton();
        refreshTitle();
        refreshDeadlineLabel();
    }

    private void refreshDeadlineLabel() {
        if (deadline != null) {
            deadlineButton.setText(getString(R.string.deadline_label) + " " + DbUtils.formatDate(deadline));
        } else {
            deadlineButton.setText(R.string.button_set_deadline);
        }
    }

    /**
     * Focusing the deadline button opens the date picker, just as a tap does.
     */
    private static void performClickOnFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            view.performClick();
        }
    }

    private void onDeadlineClick(View view) {
        // The picker starts at the current deadline, or at today when none is set.
        DatePickerFragment fragment = DatePickerFragment.newInstance(deadline == null ? new Date() : deadline);
        fragment.setOnDismissCallback(() -> hideKeyboard(view));
        fragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Severity cycles medium, high, low, medium. Any other value goes to medium.
     */
    private void onSeverityClick(View view) {
        if (severity == SEVERITY_MEDIUM) {
            severity = SEVERITY_HIGH;
        } else if (severity == SEVERITY_HIGH) {
            severity = SEVERITY_LOW;
        } else {
            severity = SEVERITY_MEDIUM;
        }
        updateSeverityIcon();
        // Routed through onViewSelected so that button states are refreshed.
        onViewSelected(severityButton);
    }

    private void onPrivateClick(View view) {
        isPrivate = !isPrivate;
        refreshPrivateButton();
        refreshTitle();
    }

    private void onRegisterClick(View view) {
        saveIssue();
    }

    private void onChangeStatusClick(View view) {
        changeIssueStatus();
    }

    private void onAccountFocusChange(View view, boolean hasFocus) {
        logDebug("onFocusChange:accountAbbrEditText, hasFocus:" + hasFocus);
        if (!hasFocus) {
            accountKeyboard.hide();
            if (accountAbbrEdit.getText().length() > 0) {
                // An unknown abbreviation opens the account picker instead of keeping the text
                // unresolved.
                if (accountExists(accountAbbrEdit.getText().toString())) {
                    setAccountImage(findAccount(findAccountIdByAbbr(accountAbbrEdit.getText().toString())));
                } else {
                    showAccounts(false);
                }
            }
        } else {
            accountKeyboard.show(accountAbbrEdit);
        }
    }

    private boolean openAccountPicker(View view) {
        showAccounts(false);
        return true;
    }

    private void refreshRolesCount() {
        rolesCountView.setText(roles == null || roles.isEmpty() ? "" : String.valueOf(roles.size()));
    }

    private void onIssueTypeFocusChange(View view, boolean hasFocus) {
        logDebug("onFocusChange:issueTypeEditText, hasFocus:" + hasFocus);
        if (!hasFocus) {
            issueTypeKeyboard.hide();
            // Leaving the field with no type selected opens the picker. Entering it with a type
            // rewrites the text to that type's code.
            if (issueType == null) {
                showIssueTypePicker();
            }
        } else {
            issueTypeKeyboard.show(issueTypeEdit);
            if (issueType != null) {
                setTextAndSelectEnd(issueTypeEdit, issueType.getCode());
            }
        }
    }

    private void onReasonFocusChange(View view, boolean hasFocus) {
        logDebug("onFocusChange:reasonEditText, hasFocus:" + hasFocus);
        if (!hasFocus) {
            reasonKeyboard.hide();
            // Leaving the field with no reason selected opens the picker. Entering it with a
            // reason rewrites the text to that reason's key.
            if (issueReason == null) {
                showReasonPicker();
            }
        } else {
            reasonKeyboard.show(reasonEdit);
            if (issueReason != null) {
                setTextAndSelectEnd(reasonEdit, issueReason.getKey());
            }
        }
    }

    private boolean onIssueTypeLongClick(View view) {
        if (isFieldEmpty(issueTypeEdit)) {
            showIssueTypePicker();
        } else {
            issueTypeEdit.setText(null);
        }
        return true;
    }

    private boolean onReasonLongClick(View view) {
        if (isFieldEmpty(reasonEdit)) {
            showReasonPicker();
        } else {
            reasonEdit.setText(null);
        }
        return true;
    }

    /**
     * A long click removes the deadline.
     */
    private boolean onDeadlineLongClick(View view) {
        deadline = null;
        refreshDeadlineLabel();
        return true;
    }

    private void onPictureClick(View view) {
        Intent intent = new Intent(this, IssuePhotoActivity.class);
        // An existing picture is handed over so the photo screen starts from it.
        if (pictureBytes != null) {
            intent.putExtra("picture", pictureBytes);
        }
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    /**
     * A long click removes the picture.
     */
    private boolean onPictureLongClick(View view) {
        pictureBytes = null;
        refreshPicturePreview();
        return true;
    }

    private void onRolesClick(View view) {
        showRolesPicker();
    }

    private void onMembersClick(View view) {
        showAccountDialog(true, members);
    }

    private void refreshTitle() {
        TextView captionTextView = findViewById(R.id.captionTextView);

        // A null isPrivate shows the bare caption. Otherwise the public or private label is
        // appended.
        if (isPrivate == null) {
            captionTextView.setText(R.string.issue);
        } else {
            captionTextView.setText(getString(R.string.issue) + " (" + getString(isPrivate ? R.string.label_small_private : R.string.label_small_public) + ")");
        }
    }
}
