/*
 * Runs the issue form, either empty for a new issue or filled from an existing issue found by id.
 * The chosen type, reason, severity, deadline, picture, assignee, members and roles are kept in
 * fields, and labels are refreshed as they change. Custom on-screen keyboards, long-clicks, focus
 * changes and dialogs all write into those fields, and typing or choosing a type re-runs
 * updateButtonsState to enable the buttons. On register or status change the fields are copied
 * into an IssueModel, and the screen finishes with result code 108. While resumed, two receivers
 * reload the shown issue after a successful sync or after its id is renamed.
 */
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
import android.graphics.BitmapFactory;
import android.inputmethodservice.Keyboard;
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

import com.teltetec.mobapp.BaseActivity2;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.TelteTecQrCode;
import com.teltetec.mobapp.admin.AppLogger;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.db.MainSyncService;
import com.teltetec.mobapp.db.SyncService;
import com.teltetec.mobapp.model.Account;
import com.teltetec.mobapp.model.CfContext;
import com.teltetec.mobapp.model.Location;
import com.teltetec.mobapp.model.RoleType;
import com.teltetec.mobapp.model.Settings2;
import com.teltetec.mobapp.model.issues.IssueReasonType;
import com.teltetec.mobapp.model.issues.IssueType;
import com.teltetec.mobapp.screen.issues.IssueListActivity;
import com.teltetec.mobapp.screen.issues.IssueModel;
import com.teltetec.mobapp.ui.AccountSelectAdapter;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.DatePickerFragment;
import com.teltetec.mobapp.ui.Event;
import com.teltetec.mobapp.ui.EventType;
import com.teltetec.mobapp.ui.RoleSelectorDialog;
import com.teltetec.mobapp.ui.UiUtils;
import com.teltetec.pigs.sync.entities.OpenState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.issue.event.Issue;
import app.issue.event.IssueEvent;
import kotlin.Pair;

/**
 * Creates an issue, or adds an event to an existing one (IssueListActivity.EXTRA_ISSUE_ID), and
 * changes its status. The form's values go to an [IssueModel], which writes the issue, its event,
 * links and the queued "issue" sync event; the picture comes from IssuePhotoActivity.
 */
public class IssueActivity extends BaseActivity2 implements DatePickerDialog.OnDateSetListener {
    /**
     * Request code that ties the IssuePhotoActivity result back to onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1000;
    /**
     * The three severity values that onSeverityClick cycles through and updateSeverityIcon maps to
     * icons.
     */
    public static final short SEVERITY_LOW = 0;
    public static final short SEVERITY_MEDIUM = 1;
    public static final short SEVERITY_HIGH = 2;
    /**
     * Result extra keys sent back to the caller by saveIssue and changeIssueStatus.
     */
    public static final String EXTRA_NEW_ISSUE_ID_KEY = "EXTRA_NEW_ISSUE_ID";
    public static final String EXTRA_NEW_EVENT_ID_KEY = "EXTRA_NEW_EVENT_ID";


    private boolean ignoreLocationFocus = true;
    /**
     * Set once onResume has put the loaded issue's location into the field, so a later resume does
     * not overwrite the user's edit.
     */
    private boolean issueLocationShown = false;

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
    /**
     * Raw picture returned by IssuePhotoActivity. It is null when there is no picture, and it is
     * kept across recreation through the "issueImageBytes" state key.
     */
    private byte[] pictureBytes;
    /**
     * A new issue starts at medium severity, and saveIssue resets it to medium after saving.
     */
    private short severity = SEVERITY_MEDIUM;
    private Issue issue;
    /**
     * Zero means a new issue. A non-zero value is the loaded issue's id, which the receivers may
     * replace after a sync or rename.
     */
    private long issueId = 0;
    private long eventId = 0;
    private List<RoleType> roles = new ArrayList<>();
    private List<Account> members = new ArrayList<>();
    private TextView captionView;
    private TextView reasonTypeView;
    private TextView issueTypeView;
    private Boolean isPrivate = false;
    private Date deadline;
    private RenameReceiver renameReceiver;
    private SyncReceiver syncReceiver;
    private IssueType issueType;
    private IssueReasonType issueReason;
    /**
     * List shown by the last issue-type dialog. onIssueTypePicked indexes this same list by row
     * position, so it must not change while that dialog is open.
     */
    private List<IssueType> issueTypes;

    /**
     * Reloads the shown issue from the database after a successful sync, so values changed by the
     * sync appear on screen.
     */
    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both buttons are disabled during the reload. Both are then set to the register
            // button's earlier state, so the status button copies the register button. For
            // example, if register was disabled, wasEnabled is false, and both buttons end
            // disabled.
            boolean wasEnabled = registerButton.isEnabled();
            setButtonsDisabled(true, registerButton, changeStatusButton);
            AppLogger.Logger.logMessage("SUCCESSFUL_SYNC received");
            if (intent.getAction() != null && intent.getAction().equals(MainSyncService.ACTION_SYNC_SUCCESSFUL)) {
                // A new, unsaved issue (id 0) has nothing to reload.
                if (issueId != 0) {
                    Issue updatedIssue = Issue.findById(issueId);
                    if (updatedIssue != null) {
                        loadIssue(updatedIssue);
                        issue = updatedIssue;
                        issueId = issue.getIssueId();
                        AppLogger.Logger.logMessage("issue updated to: " + issue + " and issueId updated to " + issueId);
                    }
                }
            }
            setButtonsDisabled(!wasEnabled, registerButton, changeStatusButton);
        }
    }

    /**
     * Handles the rename broadcast, whose "idmap" extra maps old issue ids to new ones, and
     * re-reads the shown issue under its new id.
     */
    private class RenameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasEnabled = registerButton.isEnabled();
            setButtonsDisabled(true, registerButton, changeStatusButton);
            // A broadcast without the map only restores the buttons and returns.
            HashMap<Long, Long> idMap = (HashMap<Long, Long>) intent.getSerializableExtra("idmap");
            if (idMap == null) {
                setButtonsDisabled(!wasEnabled, registerButton, changeStatusButton);
                return;
            }
            for (Map.Entry<Long, Long> entry : idMap.entrySet()) {
                Long oldId = entry.getKey();
                Long newId = entry.getValue();
                // With no issue loaded, no entry is applied. Otherwise only
                // the entry whose old id equals the loaded issue's id is used.
                if (issue != null && issue.getIssueId() == oldId) {
                    // For example, with map {12→40} and issue 12 on screen, issue 40 is loaded
                    // into the form and issueId becomes 40. The loop then stops at this first
                    // match.
                    issue = Issue.findById(newId);
                    loadIssue(issue);
                    issueId = issue.getIssueId();
                    AppLogger.Logger.logMessage("got id change, old / new : " + oldId + "/" + newId);
                    break;
                }
            }
            setButtonsDisabled(!wasEnabled, registerButton, changeStatusButton);
        }
    }

    /**
     * Passing true disables every given button, and passing false enables them all.
     */
    private void setButtonsDisabled(boolean disabled, Button... buttons) {
        for (Button button : buttons) {
            button.setEnabled(!disabled);
        }
    }

    /**
     * Adapter of the open member dialog. It is kept in a field so that the OK handler can read the
     * checked accounts.
     */
    private AccountSelectAdapter memberPickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before the issue is loaded, because loadIssue writes into the views
        // it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindViews();
        Intent intent = getIntent();
        // An absent extra gives 0, which selects the new-issue branch.
        issueId = intent.getLongExtra(IssueListActivity.EXTRA_ISSUE_ID, 0);
        if (issueId != 0) {
            issue = Issue.findById(issueId);
            if (issue != null) {
                loadIssue(issue);
                // The loaded subject and type decide the buttons, as a selection does.
                updateButtonsState();
            }
            // Focus goes to the description, since an existing issue usually gets a new event text
            // rather than new header fields.
            descriptionEdit.requestFocus();
        } else {
            // A new issue has no status to toggle, so the status button is hidden. loadIssue shows
            // it again for an existing issue.
            changeStatusButton.setVisibility(View.GONE);
            setAccount(null);
            List<IssueType> issueTypes = IssueType.Companion.loadTypes(false);
            // When exactly one type exists it is chosen in advance. With zero types or several,
            // the field stays empty.
            if (issueTypes != null && issueTypes.size() == 1) {
                setIssueType(issueTypes.get(0));
            }
        }
        // The receivers are only created here. They are registered in onResume and unregistered in
        // onPause, so they run only while the screen is in front.
        renameReceiver = new RenameReceiver();
        syncReceiver = new SyncReceiver();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override
    public CfContext getCfContext() {
        return CfContext.IssueManagement;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker passes a zero-based month, which Calendar.set takes unchanged. Hour and
        // minute are set to zero.
        calendar.set(year, month, day, 0, 0);
        deadline = calendar.getTime();
        refreshDeadlineLabel();
    }

    @Override
    protected void onPause() {
        unregisterReceiverSafely(renameReceiver);
        unregisterReceiverSafely(syncReceiver);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onSaveInstanceState always writes this key, even with a null array. A restored null
        // shows the camera placeholder.
        if (savedInstanceState.containsKey("issueImageBytes")) {
            pictureBytes = savedInstanceState.getByteArray("issueImageBytes");
            refreshPicturePreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The issue's location is selected on the first resume only, so later edits are kept.
        if (!issueLocationShown && issue != null && issue.getLocationId() != null) {
            issueLocationShown = true;
            setLocationField(issue.getLocationId(), locationEdit, true);
        }

        // Both receivers are registered on every resume, which pairs with their removal in
        // onPause.
        registerAppReceiver(renameReceiver, new IntentFilter(SyncService.RENAMES_ISSUE_ACTION));
        registerAppReceiver(syncReceiver, new IntentFilter(MainSyncService.ACTION_SYNC_SUCCESSFUL));
        // Clearing focus runs the focus-loss listeners of these fields. They hide the custom
        // keyboards and may open a picker when the field has no valid selection.
        if (accountAbbrEdit.hasFocus() || issueTypeEdit.hasFocus() || reasonEdit.hasFocus()) {
            accountAbbrEdit.clearFocus();
            issueTypeEdit.clearFocus();
            reasonEdit.clearFocus();
        }
    }


    /**
     * From Android 13 (TIRAMISU) a runtime receiver must declare whether it is exported.
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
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

    /**
     * Typing in the subject, type and reason fields (text events), a picked location and the
     * severity button come here.
     */
    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        // The type name or code typed into the field is matched against all loaded types. If
        // several types match, the last one found wins, because the loop does not stop early.
        if (event.getType() == EventType.issueType) {
            IssueType issueType = null;
            // Empty text clears the selected type. Otherwise the type is looked up by name or code.
            if (!TextUtils.isEmpty(issueTypeEdit.getText())) {
                for (IssueType type : IssueType.Companion.loadTypes(true))
                    if (issueTypeEdit.getText().toString().equals(type.getName()) || issueTypeEdit.getText().toString().equals(type.getCode())) issueType = type;
            }
            setIssueType(issueType);
        } else if (event.getType() == EventType.reason) {
            IssueReasonType issueReason = null;
            if (!TextUtils.isEmpty(reasonEdit.getText())) {
                // The reason is matched by its code only. An unknown code clears the selection.
                issueReason = IssueReasonType.Companion.findByCode(reasonEdit.getText().toString());
            }
            setIssueReason(issueReason);
        }
        // The button state is re-evaluated after every event, including events of types not
        // handled above.
        updateButtonsState();

    }

    protected void showAccounts(boolean multiSelect) {
        showAccountDialog(multiSelect, null);
    }

    /**
     * With multiSelect the rows only check accounts, and OK applies them as members. Without it,
     * tapping a row sets the assignee and closes the dialog. The preset accounts are checked
     * before the dialog appears.
     */
    protected void showAccountDialog(boolean multiSelect, List<Account> preset) {
        ArrayList<Account> accounts = Account.loadAll();
        memberPickerAdapter = new AccountSelectAdapter(this, R.layout.inseminator_list_line, accounts);
        memberPickerAdapter.setSelectable(multiSelect);
        memberPickerAdapter.selectAccounts(preset);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.users)
                .setAdapter(memberPickerAdapter, (thisDialog, position) -> onMemberPicked(accounts, multiSelect, thisDialog, position));
        if (multiSelect) {
            dialog.setPositiveButton(R.string.ok, (dialog1, which) -> onMemberPickerOk(dialog1, which))
                    .setNegativeButton(R.string.cancel, null);
        }
        dialog.create().show();
    }

    /**
     * High maps to the red icon and medium to the orange one. Any other value, including low, gets
     * the low icon.
     */
    protected void updateSeverityIcon() {
        if (severity == SEVERITY_HIGH) {
            severityButton.setImageResource(R.drawable.exclamation_red);
        } else if (severity == SEVERITY_MEDIUM) {
            severityButton.setImageResource(R.drawable.exclamation_orange);
        } else {
            severityButton.setImageResource(R.drawable.severity_low);
        }
    }

    /**
     * Keeps the types whose text contains the field's text, ignoring case. For example, with
     * filter "ab", a single match is selected directly with no dialog. No match falls back to
     * listing every type, and several matches list only those.
     */
    protected void showIssueTypePicker() {
        String filter = issueTypeEdit.getText().toString();
        issueTypes = new ArrayList<>();
        for (IssueType type : IssueType.Companion.loadTypes(false))
            if (type.toString().toLowerCase().contains(filter.toLowerCase())) issueTypes.add(type);

        if (issueTypes.size() == 1) {
            setIssueType(issueTypes.get(0));
            updateButtonsState();
        } else {
            if (issueTypes.size() == 0) {
                issueTypes = IssueType.Companion.loadTypes(false);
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
        // With no reason types in the database, a toast is shown instead of an empty dialog.
        List<IssueReasonType> reasons = IssueReasonType.Companion.queryAll();
        if (reasons.size() == 0)
            Toast.makeText(this, R.string.error_no_issue_reasons_found, Toast.LENGTH_SHORT).show();
        else {
            ArrayAdapter<IssueReasonType> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, reasons);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.issue_reasons))
                    .setAdapter(adapter, (thisDialog, position) -> onReasonPicked(reasons, thisDialog, position)
                    )
                    .setOnCancelListener(thisDialog -> onReasonDialogCancelled(thisDialog)
                    );
            dialog.create().show();
        }
    }

    /**
     * Key code 55000 starts a QR scan into the field, and 55001 opens the single-select account
     * dialog. Returning false leaves any other key to the keyboard's default handling.
     */
    private boolean onAccountKey(int primaryCode, EditText editText) {
        if (primaryCode == 55000) {
            scanQrCode(editText);
            return true;
        }
        if (primaryCode == 55001) {
            showAccounts(false);
            return true;
        }
        return false;
    }

    /**
     * Same key codes as the account keyboard, but 55001 opens the issue-type picker.
     */
    private boolean onIssueTypeKey(int primaryCode, EditText editText) {
        if (primaryCode == 55000) {
            scanQrCode(editText);
            return true;
        }
        if (primaryCode == 55001) {
            showIssueTypePicker();
            return true;
        }
        return false;
    }

    /**
     * Same key codes again, but 55001 opens the reason picker.
     */
    private boolean onReasonKey(int primaryCode, EditText editText) {
        if (primaryCode == 55000) {
            scanQrCode(editText);
            return true;
        }
        if (primaryCode == 55001) {
            showReasonPicker();
            return true;
        }
        return false;
    }

    /**
     * The location keyboard is built only once and then reused. Later calls only bind it to
     * another field and attach the listeners.
     */
    private CustomKeyboard attachLocationKeyboard(EditText editText) {
        boolean isCustomLayout = CustomKeyboard.hasLocationKeyboard();
        if (locationKeyboard == null) {
            locationKeyboard = new CustomKeyboard(this, R.id.locationKeyboardView,
                    isCustomLayout
                            ? R.xml.keyboard_location_custom
                            : R.xml.keyboard_location_nolist,
                    (primaryCode, _edit) -> handleLocationKey(primaryCode, _edit));
        }

        locationKeyboard.bindEditText(editText);
        editText.setOnFocusChangeListener((view, hasFocus) -> onLocationFocusChange(view, hasFocus));

        if (isCustomLayout) {
            // keys 16..19 of the custom layout take their labels from the settings
            for (int i = 0; i < 4; i++) {
                Keyboard.Key key = locationKeyboard.getKeyboardView().getKeyboard().getKeys().get(i + 16);
                String keyVal = Settings2.INSTANCE.getString("location_keyboard_" + i, "");
                if (!TextUtils.isEmpty(keyVal)) {
                    key.label = keyVal;
                    // The key types the first character of the configured text, so a setting of
                    // "B12" labels the key "B12" and types 'B'. An empty setting keeps the
                    // layout's own key.
                    key.codes[0] = keyVal.charAt(0);
                }
            }
            locationKeyboard.getKeyboardView().invalidateAllKeys();
        }
        editText.setOnLongClickListener(view -> onLocationLongClick(editText, view));
        return locationKeyboard;

    }

    @Override
    public List<Location> findLocations(EditText editText, String typedValue) {
        // The search uses a draft built from the given field and the location field's current
        // text.
        return Location.Companion.querySearch(createEventDraft(editText, locationEdit.getText().toString()));
    }

    private boolean handleLocationKey(int keyCode, EditText editText) {
        // 55000 starts a scan, 55001 lists the matching locations
        if (keyCode == 55000) {
            scanQrCode(editText);
            return true;
        }
        if (keyCode == 55001) {
            String value = TextUtils.isEmpty(editText.getText())
                    ? "/"
                    : editText.getText().toString();
            // One found location is set directly. Several found locations are offered as
            // suggestions, and none found gives a toast.
            List<Location> locations = findLocations(editText, value);
            if (locations != null && locations.size() > 0) {
                if (locations.size() == 1) {
                    setLocationField(locations.get(0).getId(), editText, true);
                } else {
                    showSuggestions(locations, editText, R.string.locations);
                }
            } else {
                Toast.makeText(this, R.string.locations_not_found, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /** A scanned location code fills the issue's location. */
    @Override
    public void onQrCodeScanned(TelteTecQrCode qrCode) {
        if (qrCode.getType() == TelteTecQrCode.QrCodeType.LOCATION && qrCode.getLocationId() != null)
            setLocationField(qrCode.getLocationId(), locationEdit, true);
        else
            super.onQrCodeScanned(qrCode);
    }

    /**
     * The location keyboard appears while the field has focus. When focus leaves a non-empty
     * field, its text is validated as a location.
     */
    private void onLocationFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            locationKeyboard.showKeyboard(view);
        } else {
            locationKeyboard.hideKeyboard();
            EditText editText = (EditText) view;
            if (editText.getText().length() > 0) {
                validateField(editText, R.string.locations);
            }
        }
    }

    /**
     * Long-click toggles: an empty field lists locations, and a filled field is cleared.
     */
    private boolean onLocationLongClick(EditText editText, View view) {
        if (TextUtils.isEmpty(editText.getText())) {
            EditText editText1 = (EditText) view;
            List<Location> locations = findLocations(editText1, "/");
            showSuggestions(locations, editText1, R.string.locations);
        } else {
            ((EditText) view).setText(null);
        }
        return true;
    }

    /**
     * The index is taken from the same list the adapter shows, so the position matches the row.
     */
    private void onMemberPicked(ArrayList<Account> accounts, boolean multiSelect, DialogInterface thisDialog, int position) {
        Account account = accounts.get(position);
        // Rows of a multi-select dialog only mark members, and the assignee stays as it is.
        if (multiSelect) {
            return;
        }
        // An account without an id, or no account at all, clears the assignee field.
        if (account != null && account.getId() != null) {
            accountAbbrEdit.setText(account.getAbbr());
        } else {
            accountAbbrEdit.setText(null);
        }
        setAccountImage(account);
        if (!multiSelect) {
            thisDialog.dismiss();
        }
    }

    private void onMemberPickerOk(DialogInterface dialog, int which) {
        // Replaces the member list with the accounts checked in the dialog.
        setMembers(memberPickerAdapter.getSelectedAccounts());
    }

    private void onIssueTypePicked(DialogInterface dialog, int position) {
        IssueType issueType = issueTypes.get(position);
        setIssueType(issueType);
        // The field shows the chosen type's code, while the label beside it shows the name.
        setTextAndSelectEnd(issueTypeEdit, this.issueType.getCode());
        dialog.dismiss();
        updateButtonsState();
    }

    private void onLocationPicked(List<Location> locations, DialogInterface thisDialog, int position) {
        Location location = locations.get(position);
        setLocationField(location.getId(), locationEdit, true);
        thisDialog.dismiss();
    }

    private void onReasonPicked(List<IssueReasonType> reasons, DialogInterface thisDialog, int position) {
        // The reason is stored before the field text is set, so setIssueReason can move the cursor
        // to the end of the new code.
        issueReason = reasons.get(position);
        setTextAndSelectEnd(reasonEdit, issueReason.getCode());
        thisDialog.dismiss();
        setIssueReason(issueReason);
    }

    private void onReasonDialogCancelled(DialogInterface thisDialog) {
        // Cancelling leaves a chosen reason as it is. Only when none is chosen is the label reset
        // to its placeholder.
        if (issueReason == null) {
            setIssueReason(null);
        }
    }

    private void onRolesChanged(List<RoleType> selectedRoles) {
        roles = selectedRoles;
        refreshRolesCount();
    }

    private void setMembers(List<Account> selectedMembers) {
        members = selectedMembers;
        refreshMembersCount();
    }

    /**
     * The form's values as the model that saves them.
     */
    private IssueModel buildModel() {
        IssueModel model = new IssueModel();
        model.setLastValidatedLocationId(selectedLocationId(locationEdit));
        model.setIssueImageBytes(pictureBytes);
        model.setSubject(subjectEdit.getText().toString());
        model.setAccountAbbr(accountAbbrEdit.getText().toString());
        model.setDescription(descriptionEdit.getText().toString());
        model.setSeverity(severity);
        model.setIssueType(issueType);
        model.setSelectedReason(issueReason);
        model.setSelectedDeadline(deadline);
        model.setIssueId(issueId);
        model.setPrivateIssue(isPrivate);
        // The role and member lists are copied because saveIssue clears its own lists after
        // saving. Without the copies, the model's lists would be emptied too.
        model.setSelectedRoles(new ArrayList<>(roles));
        model.setSelectedMembers(new ArrayList<>(members));
        return model;
    }

    /** The location chosen in the field, null while its text names none. */
    private Long selectedLocationId(EditText locationEdit) {
        // An empty field gives null. Otherwise the location id is the one last selected for the
        // field.
        return locationEdit.getText().length() > 0 ? getSelectedLocationId() : null;
    }

    /**
     * The issue or event rows, the relation links and the queued sync event are written in one
     * transaction by the model, so they commit or roll back together. On success the caller
     * receives result code 108 with the issue id and, when one was created, the event id.
     */
    private void saveIssue() {
        IssueModel model = buildModel();
        Pair<IssueEvent, Boolean> saved = model.saveIssue();
        IssueEvent event = saved.getFirst();
        // When the model returns true as the pair's second value, the screen finishes with
        // RESULT_CANCELED, and the form is not reset.
        if (saved.getSecond()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        issueId = model.getIssueId();
        eventId = model.getEventId();
        // The form is reset before finishing, and the member and role lists are cleared in place.
        subjectEdit.setText(null);
        descriptionEdit.setText(null);
        setIssueType(null);
        severity = SEVERITY_MEDIUM;
        updateSeverityIcon();
        members.clear();
        roles.clear();

        Intent result = new Intent();
        // The event id is sent only when the model returned an event. The issue id is always sent.
        if (event != null) {
            result.putExtra(EXTRA_NEW_EVENT_ID_KEY, event.getId());
        }
        result.putExtra(EXTRA_NEW_ISSUE_ID_KEY, issueId);
        setResult(108, result);
        finish();
    }


    private void setIssueType(IssueType type) {
        this.issueType = type;
        // Only the field and the label change here, never the field text. A null type shows the
        // placeholder label.
        if (type == null) {
            issueTypeView.setText(R.string.issue_type);
        } else {
            issueTypeEdit.setSelection(issueTypeEdit.getText().toString().length());
            issueTypeView.setText(type.getName());
        }
    }

    private void setIssueReason(IssueReasonType reason) {
        this.issueReason = reason;
        // Works the same way as setIssueType, but for the reason field and its label.
        if (reason == null) {
            reasonTypeView.setText(R.string.label_reason);
        } else {
            reasonEdit.setSelection(reasonEdit.getText().toString().length());
            reasonTypeView.setText(reason.getName());
        }
    }

    private void setTextAndSelectEnd(EditText editText, String text) {
        setFieldText(editText, text);
        // The cursor is moved only for non-empty text. An empty or null text leaves the selection
        // alone.
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
    }

    /**
     * Adds a status-change event and updates the issue in one transaction (the model's
     * toggleStatus). The sync event is queued only when the update succeeded, and the screen
     * finishes only then. On failure it stays open.
     */
    private void changeIssueStatus() {
        IssueModel model = buildModel();
        boolean updateSuccessful = model.toggleStatus();
        // The event id is read whether or not the update succeeded. It is sent back only on
        // success.
        eventId = model.getEventId();
        if (updateSuccessful) {
            Intent result = new Intent();
            result.putExtra(EXTRA_NEW_EVENT_ID_KEY, eventId);
            result.putExtra(EXTRA_NEW_ISSUE_ID_KEY, issueId);
            setResult(108, result);
            finish();
        }
    }

    private void showLocationDialog() {
        // Lists the locations matching the field text. A tapped row fills the field through
        // onLocationPicked.
        List<Location> locations = findLocations(locationEdit, locationEdit.getText().toString());
        ArrayAdapter<Location> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, locations);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.locations))
                .setAdapter(adapter, (thisDialog, position) -> onLocationPicked(locations, thisDialog, position)
                );
        dialog.create().show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled photo screen keeps the current picture. Otherwise the "result" extra
        // replaces it.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            pictureBytes = data.getByteArrayExtra("result");
            refreshPicturePreview();

        }
    }

    private void showRolesPicker() {
        // The dialog starts with the current roles checked and reports the new choice to
        // onRolesChanged.
        RoleSelectorDialog rolePickerDialog = new RoleSelectorDialog(this, roles, this::onRolesChanged);
        rolePickerDialog.setSelectedRoles(roles);
        rolePickerDialog.show();
    }

    private void setAccount(Account account) {
        if (account != null) {
            accountAbbrEdit.setText(account.getAbbr());
            setAccountImage(account);
        } else {
            // Clearing the text makes the field's TextWatcher reset the avatar to the default
            // image.
            accountAbbrEdit.setText(null);
        }
    }



    /**
     * Changing the status needs a type, and registering needs both a subject and a type. The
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
        // The preview is 32 scaled by the font density on each side. For example, a scale of 2.0
        // gives a 64×64 bitmap. It is square whatever the picture's aspect ratio.
        float scale = getResources().getDisplayMetrics().scaledDensity;
        Bitmap bitmap = null;
        if (pictureBytes != null) {
            Bitmap decoded = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length);
            int size = (int) (32f * scale);
            bitmap = Bitmap.createScaledBitmap(decoded, size, size, false);
        }
        if (bitmap != null) {
            issuePictureView.setImageBitmap(bitmap);
        } else {
            issuePictureView.setImageResource(R.drawable.v_camera_32);
        }
    }

    private void refreshMembersCount() {
        // An empty or null list shows no count rather than "0".
        membersCountView.setText(members == null || members.isEmpty() ? "" : String.valueOf(members.size()));
    }

    /**
     * The loaded issue's subject comes first, then the subject typed in the form, and then the
     * picture title string.
     */
    private String getIssueTitle() {
        return issue != null && !TextUtils.isEmpty(issue.getSubject())
                ? issue.getSubject()
                : !isEmpty(subjectEdit)
                ? subjectEdit.getText().toString()
                : getString(R.string.issue_picture);
    }


    private void refreshPrivateButton() {
        privateButton.setImageResource(isPrivate ? R.drawable.v_unlocked_24 : R.drawable.v_locked_24);
    }

    private void bindViews() {
        captionView = findViewById(R.id.captionTextView);
        captionView.setText(R.string.issue);
        subjectEdit = findViewById(R.id.subjectEditText);
        issueTypeView = findViewById(R.id.issueTypeText);
        reasonTypeView = findViewById(R.id.reasonTypeText);
        membersCountView = findViewById(R.id.membersCount);
        rolesCountView = findViewById(R.id.rolesCount);
        accountImageView = findViewById(R.id.accountImageView);
        issuePictureView = findViewById(R.id.issuePictureImageView);
        accountAbbrEdit = findViewById(R.id.accountAbbrEditText);
        issueTypeEdit = findViewById(R.id.issueTypeEditText);
        reasonEdit = findViewById(R.id.reasonEditText);

        deadlineButton = findViewById(R.id.buttonDeadline);
        deadlineButton.setOnClickListener((view) -> onDeadlineClick(view));
        deadlineButton.setOnLongClickListener((view) -> onDeadlineLongClick(view));
        deadlineButton.setOnFocusChangeListener((view, hasFocus) -> performClickOnFocus(view, hasFocus));

        severityButton = findViewById(R.id.severityButton);
        severityButton.setOnClickListener((view) -> onSeverityClick(view));
        privateButton = findViewById(R.id.privateButton);
        privateButton.setOnClickListener((view) -> onPrivateClick(view));

        descriptionEdit = findViewById(R.id.descriptionEditText);
        registerButton = findViewById(R.id.registerButton);
        registerButton.setOnClickListener((view) -> onRegisterClick(view));

        changeStatusButton = findViewById(R.id.buttonChangeStatus);
        changeStatusButton.setOnClickListener((view) -> onChangeStatusClick(view));

        // At this point onCreate has not loaded an issue yet, so issue is null here and the
        // register button starts disabled. The loaded-issue path re-enables it through
        // updateButtonsState.
        registerButton.setEnabled(issue != null);

        accountKeyboard = new CustomKeyboard(this, R.id.userKeyboardView, R.xml.keyboard_numeric_list, (code, edit) -> onAccountKey(code, edit));
        accountKeyboard.bindEditText(accountAbbrEdit);
        // Long-clicking the assignee field opens the single-select account dialog.
        accountAbbrEdit.setOnLongClickListener(view -> openAccountPicker(view));
        accountAbbrEdit.setOnFocusChangeListener((view, hasFocus) -> onAccountFocusChange(view, hasFocus));

        accountAbbrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the assignee field by any means resets the avatar to the default image.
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

        locationEdit = findViewById(R.id.locationEditText);
        // The location field gets its own keyboard and listeners in attachLocationKeyboard.
        attachLocationKeyboard(locationEdit);
        numericKeyboard = new CustomKeyboard(this, R.id.numericKeyboardView, R.xml.keyboard_numeric_abc);
        issueTypeKeyboard = new CustomKeyboard(this, R.id.issueTypeKeyboardView, R.xml.keyboard_numeric_list, (code, edit) -> onIssueTypeKey(code, edit));
        reasonKeyboard = new CustomKeyboard(this, R.id.reasonKeyboardView, R.xml.keyboard_numeric_list, (code, edit) -> onReasonKey(code, edit));
        issueTypeKeyboard.bindEditText(issueTypeEdit);
        reasonKeyboard.bindEditText(reasonEdit);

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

        // The roles and members buttons are enabled only when their tables hold rows, so neither
        // picker can open with an empty list.
        rolesButton.setEnabled(!DbUtils.isTableEmpty(getApp(), "roletype"));
        membersButton.setEnabled(!DbUtils.isTableEmpty(getApp(), "account"));
        // These three fields send text-change events of the given types, and onEvent handles them.
        bindTextChangeEvent(subjectEdit, EventType.subject);
        bindTextChangeEvent(issueTypeEdit, EventType.issueType);
        bindTextChangeEvent(reasonEdit, EventType.reason);

    }

    private boolean accountExists(String accountAbbr) {
        return findAccountIdByAbbr(accountAbbr) != null;
    }

    private Account findAccount(long id) {
        return Account.findById(getApp(), id);
    }

    /**
     * Returns the id in the first matching row, or null when no account has this abbreviation. The
     * cursor is closed before returning.
     */
    private Long findAccountIdByAbbr(String abbr) {
        SQLiteDatabase db = TelteTecApplication.getDatabase();
        Cursor cursor = db.rawQuery("select id from account where abbr = ?", new String[]{abbr});
        Long id = null;
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }
        cursor.close();
        return id;
    }

    private void setAccountImage(Account account) {
        // When there is no account, or no avatar can be built for it, the default user image is
        // shown.
        Bitmap accountImage = account == null ? null : UiUtils.Companion.accountAvatar(getResources(), account);
        if (accountImage != null) {
            accountImageView.setImageBitmap(accountImage);
        } else {
            accountImageView.setImageResource(R.drawable.v_label_user_32);
        }
    }

    private void loadIssue(Issue issue) {
        // The form fields are filled from the issue record. Like the form, the type is matched by
        // code, and the last match wins.
        severity = (short) issue.getSeverity();
        isPrivate = issue.isMarkedPrivate();
        issueReason = IssueReasonType.Companion.findByCode(issue.getReasonTypeCode());
        deadline = issue.getDeadline();
        updateSeverityIcon();
        subjectEdit.setText(issue.getSubject());
        IssueType issueType = null;
        for (IssueType type : IssueType.Companion.loadTypes(true))
            if (type.getCode().equals(issue.getIssueTypeCode())) issueType = type;
        setIssueType(issueType);
        setIssueReason(IssueReasonType.Companion.findByCode(issue.getReasonTypeCode()));
        // The fields show the codes while the labels show the names. If setIssueReason ran after
        // this line, it would move the cursor to the end of the code instead of the old text.
        setFieldText(reasonEdit, issue.getReasonTypeCode());
        setFieldText(issueTypeEdit, issue.getIssueTypeCode());
        changeStatusButton.setVisibility(View.VISIBLE);
        // Ordinal 0 shows the close label and any other ordinal shows reopen. The OpenState
        // constant declared first is therefore treated as the open state, so reordering that enum
        // changes this label.
        changeStatusButton.setText(issue.getStatus().ordinal() == 0 ? R.string.button_issue_close : R.string.button_issue_reopen);
        // An unassigned issue clears the assignee, which also resets the avatar through the
        // TextWatcher.
        setAccount(issue.isAssigned() ? findAccount(issue.getAssigneeId()) : null);
        // The lists are replaced rather than cleared, so the lists handed to a model or dialog
        // earlier are not changed.
        members = new ArrayList<>();
        roles = new ArrayList<>();
        String[] issueArg = {String.valueOf(issue.getIssueId())};
        // Each member row is turned into an account by its id.
        try (Cursor c = TelteTecApplication.getDatabase().rawQuery("select account_id from issue_member where issue_id = ?", issueArg)) {
            while (c.moveToNext()) members.add(findAccount(c.getLong(0)));
        }
        try (Cursor c = TelteTecApplication.getDatabase().rawQuery("select roletype_code from issue_role where issue_id = ?", issueArg)) {
            // Each role code is matched against all known role types. A code with no match adds
            // nothing, and every matching type is added.
            while (c.moveToNext())
                for (RoleType role : RoleType.Companion.getAll()) if (role.getCode().equals(c.getString(0))) roles.add(role);
        }
        refreshMembersCount();
        refreshRolesCount();
        refreshPrivateButton();
        refreshTitle();
        refreshDeadlineLabel();
    }

    private void refreshDeadlineLabel() {
        if (deadline != null) {
            // With a deadline set, the label joins the deadline text and the formatted date.
            // Without one it prompts to set a deadline.
            deadlineButton.setText(getString(R.string.deadline_label) + " " + DbUtils.formatDisplayDate(deadline));
        } else {
            deadlineButton.setText(R.string.button_set_deadline);
        }
    }

    /**
     * Moving focus onto the button opens the date picker without a tap.
     */
    private static void performClickOnFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            view.performClick();
        }
    }

    private void onDeadlineClick(View view) {
        // The picker opens on the current deadline, or on today when there is none. Dismissing it
        // hides the soft keyboard.
        DatePickerFragment fragment = DatePickerFragment.newInstance(deadline == null ? new Date() : deadline);
        fragment.setDismissCallback(() -> hideKeyboard(view));
        fragment.show(getFragmentManager(), "datePicker");
    }

    private void onSeverityClick(View view) {
        // Severity cycles medium → high → low → medium.
        if (severity == SEVERITY_MEDIUM) {
            severity = SEVERITY_HIGH;
        } else if (severity == SEVERITY_HIGH) {
            severity = SEVERITY_LOW;
        } else {
            severity = SEVERITY_MEDIUM;
        }
        updateSeverityIcon();
        // Button states are refreshed, as after every selection.
        updateButtonsState();
    }

    private void onPrivateClick(View view) {
        // The caption shows public or private, so it is refreshed along with the icon.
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
        AppLogger.Logger.logMessage("onFocusChange:accountAbbrEditText, hasFocus:" + hasFocus);
        // When focus leaves a known abbreviation, that account's avatar is shown. An unknown one
        // opens the account dialog, so the user can pick a valid assignee.
        if (!hasFocus) {
            accountKeyboard.hideKeyboard();
            if (accountAbbrEdit.getText().length() > 0) {
                if (accountExists(accountAbbrEdit.getText().toString())) {
                    setAccountImage(findAccount(findAccountIdByAbbr(accountAbbrEdit.getText().toString())));
                } else {
                    showAccounts(false);
                }
            }
        } else {
            accountKeyboard.showKeyboard(accountAbbrEdit);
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
        AppLogger.Logger.logMessage("onFocusChange:issueTypeEditText, hasFocus:" + hasFocus);
        // Leaving the field with no type chosen opens the picker, which filters by the typed text.
        // Gaining focus puts the chosen type's code back in the field.
        if (!hasFocus) {
            issueTypeKeyboard.hideKeyboard();
            if (issueType == null) {
                showIssueTypePicker();
            }
        } else {
            issueTypeKeyboard.showKeyboard(issueTypeEdit);
            if (issueType != null) {
                setTextAndSelectEnd(issueTypeEdit, issueType.getCode());
            }
        }
    }

    private void onReasonFocusChange(View view, boolean hasFocus) {
        AppLogger.Logger.logMessage("onFocusChange:reasonEditText, hasFocus:" + hasFocus);
        // Works the same way for the reason. Leaving the field with no reason chosen opens the
        // reason dialog.
        if (!hasFocus) {
            reasonKeyboard.hideKeyboard();
            if (issueReason == null) {
                showReasonPicker();
            }
        } else {
            reasonKeyboard.showKeyboard(reasonEdit);
            if (issueReason != null) {
                setTextAndSelectEnd(reasonEdit, issueReason.getCode());
            }
        }
    }

    private boolean onIssueTypeLongClick(View view) {
        // Long-click toggles: an empty field opens the picker, and a filled field is cleared.
        if (isEmpty(issueTypeEdit)) {
            showIssueTypePicker();
        } else {
            issueTypeEdit.setText(null);
        }
        return true;
    }

    private boolean onReasonLongClick(View view) {
        // Long-click toggles: an empty field opens the reason picker, and a filled field is
        // cleared.
        if (isEmpty(reasonEdit)) {
            showReasonPicker();
        } else {
            reasonEdit.setText(null);
        }
        return true;
    }

    private boolean onDeadlineLongClick(View view) {
        // A long click removes the deadline, so the issue is saved without one.
        deadline = null;
        refreshDeadlineLabel();
        return true;
    }

    private void onPictureClick(View view) {
        // Any current picture is passed along, so the photo screen starts from it. The result
        // returns to onActivityResult.
        Intent intent = new Intent(this, IssuePhotoActivity.class);
        if (pictureBytes != null) {
            intent.putExtra("picture", pictureBytes);
        }
        startActivityForResult(intent, REQUEST_PICTURE);
    }

    private boolean onPictureLongClick(View view) {
        // A long click drops the picture, and the preview falls back to the camera icon.
        pictureBytes = null;
        refreshPicturePreview();
        return true;
    }

    private void onRolesClick(View view) {
        showRolesPicker();
    }

    private void onMembersClick(View view) {
        // The dialog is multi-select, with the current members checked.
        showAccountDialog(true, members);
    }

    private void refreshTitle() {
        TextView captionTextView = findViewById(R.id.captionTextView);

        // With no flag, the caption shows just the issue label. Otherwise it adds the private or
        // public marker in brackets.
        if (isPrivate == null) {
            captionTextView.setText(R.string.issue);
        } else {
            captionTextView.setText(getString(R.string.issue) + " (" + getString(isPrivate ? R.string.label_small_private : R.string.label_small_public) + ")");
        }
    }
}
