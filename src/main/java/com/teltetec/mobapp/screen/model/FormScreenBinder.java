/*
 * Connects a subclass's list of form field ids to the views of a ModelScreen and routes their
 * events back to subclass hooks. After construction, attach looks up every field view into
 * viewsById and wires text, focus and long-press listeners on EditTexts and click listeners on
 * buttons. It also hands the application to ApplicationValidator. showGroup then switches the form
 * between FieldGroup states and records currentGroup, which isAnyGroup and isCurrent read. Text
 * written through setBoundText bypasses the field's watcher, while user typing reaches both
 * onFieldTextChanged and the activity.
 */
package com.teltetec.mobapp.screen.model;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.ui.CustomKeyboard;
import com.teltetec.mobapp.ui.validation.Validator;
import com.teltetec.mobapp.ui.validation.validators.ApplicationValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class FormScreenBinder {
    /**
     * Null until showGroup has run; isAnyGroup and isCurrent dereference it.
     */
    protected FieldGroup currentGroup;
    protected TelteTecApplication app;
    /**
     * Held per binder, so this map and activity go away with the binder. commitEdits walks only
     * the views this binder attached.
     */
    protected Map<Integer, View> viewsById = new HashMap<>();
    protected ModelScreen activity;

    protected abstract List<Integer> fieldIds();

    protected abstract FieldBinding bindingFor(int id);

    protected abstract FieldGroup[] groups();

    protected abstract List<Validator> validators();

    public abstract boolean isSelectable(int id);

    public abstract void onFieldChanged(int viewId, Editable text, boolean focus);
    public abstract void onFieldTextChanged(int viewId, Editable text);
    protected abstract boolean onFieldLongPress(int id);

    /**
     * Flattens the arrays in order into one boxed list: ([1,2],[3]) gives [1,2,3].
     */
    protected static List<Integer> toIdList(int[]... idss) {
        List<Integer> out = new ArrayList<Integer>();
        for (int[] ids : idss) {
            for (int i = 0; i < ids.length; ++i) {
                out.add(ids[i]);
            }
        }
        return out;
    }

    protected void bindButtons() {
        for (Integer id : this.fieldIds()) {
            Log.d("..", "id:" + id);
            // A view missing from viewsById is null and fails both instanceof tests, so it is
            // skipped rather than bound.
            if (!(viewsById.get(id) instanceof Button) && !(viewsById.get(id) instanceof ImageButton)) {
                continue;
            }

            this.bindClick(id);
        }
    }

    protected void bindFields() {
        for (Integer id : this.fieldIds()) {
            Log.d("..", "id:" + id);
            if(viewsById.get(id) instanceof EditText) {
                this.bindField(id);
            }
        }

    }

	/**
	 * bindingFor(viewId) must not return null. Ranged fields get a CustomKeyboard for focus and input.
	 * Other fields report focus changes to onFieldChanged.
	 */
	private void bindField(final int viewId) {

        final EditText text = getField(viewId);
		FieldBinding binding = bindingFor(viewId);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                onFieldTextChanged(viewId, editable );
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                //do nothing
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                // Fires on every edit with the full new text, before afterTextChanged forwards the
                // Editable to the subclass.
                activity.onTextChanged(viewId, charSequence.toString());
            }
        };
		// The watcher is kept in the binding so setBoundText can detach and reattach this same
		// instance.
		text.addTextChangedListener(binding.textWatcher = watcher);


        text.setOnLongClickListener( view -> {
            return this.onFieldLongClick(viewId, view);
        } );

		if(binding.hasRange()) {
			// Note the max-then-min argument order; the keyboard is stored on the binding so
			// commitEdits can later query and hide it.
			CustomKeyboard validationWatcher = new CustomKeyboard(activity, binding.getMax(), binding.getMin(), null);
			binding.setValidationWatcher(validationWatcher);
			validationWatcher.bindFormEditText(text, this);
		} else {
            text.setOnFocusChangeListener( (v, b) -> {
                this.onFieldFocusChange(viewId , text, v, b);
            } );
		}

	}

    private void bindClick(final Integer fid) {
        this.findView(fid).setOnClickListener( view -> {
            this.onButtonClick(fid, view);
        } );
    }

    private void onButtonClick(Integer fid, View view) {

        // Takes focus off whichever field holds it, so that field's focus listener sees the loss
        // before the button is handled.
        for (Integer key : this.fieldIds()) {
            if(viewsById.get(key) instanceof EditText && this.getField(key).hasFocus()) {
                this.getField(key).clearFocus();
                break;
            }
        }

        // Buttons the subclass does not treat as selectable are reported to the activity as
        // unfocused.
        if(!this.isSelectable(fid)) {
            activity.onFieldUnfocused(fid);
        }

    }

    private boolean onFieldLongClick(int viewId, View view) {
        return this.onFieldLongPress(viewId);
    }

    private void onFieldFocusChange(int viewId , EditText text, View view, boolean b) {
         this.onFieldChanged(viewId, text.getText(), b);
    }

    protected boolean isAnyGroup(Enum... matches) {
        for (Enum x : matches) {
            // Matching is by constant name, so constants of different enum types that share a name
            // also match.
            if(this.currentGroup.getKey().name().equals(x.name())) {
                return true;
            }
        }

        return false;
    }

    protected boolean isCurrent(FieldGroup g) {
        return this.currentGroup.getKey().equals(g.getKey());
    }

    /**
     * Null gives false; otherwise the result is true unless some character is not '0': "000" gives
     * true, "010" gives false, and a zero-length string gives true.
     */
    protected boolean isAllZeros(String sString) {
        if(sString != null) {
            for(int i = 0; i < sString.length(); ++i) {
                if(sString.charAt(i) != '0') {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    protected void setEnabledAll(boolean b, int... ids) {
        for(int id : ids) {
            this.findView(id).setEnabled(b);
        }

    }

    public void showGroup(FieldGroup g) {
        List vID = new ArrayList();
        List dID = new ArrayList();

        // Shown ids are made visible and disabled ids disabled first; the pass below then hides
        // and re-enables every other field, so a group's lists need not name the fields it leaves
        // out.
        for (Integer id : g.getShownIds()) {
            this.findView(id).setVisibility(View.VISIBLE);
            vID.add(id);
        }

        for (Integer id : g.getDisabledIds()) {
            this.findView(id).setEnabled(false);
            dID.add(id);
        }

        for (Integer id : this.fieldIds()) {
            if(!vID.contains(id)) {
                this.findView(id).setVisibility(View.GONE);
            }

            if(!dID.contains(id)) {
                this.findView(id).setEnabled(true);
            }
        }

        // Focus is requested after the visibility pass, so a focused field that is listed as shown
        // is already visible.
        if (g.getFocusedId() != null) {
            this.findView(g.getFocusedId()).requestFocus();
        }
        this.currentGroup = g;
    }

    public void selectGroup(Enum fname) {
        for (FieldGroup g : this.groups()) {
            // Every group with a matching name is shown in turn, so when names repeat the last
            // match ends up current.
            if(g.getKey().name().equals(fname.name())) {
                this.showGroup(g);
            }
        }

    }

    protected void setTextById(int vID, String labelText) {
        View vw = this.findView(vID);
        // EditText and Button are TextViews too, so they are also hidden when given empty text.
        if(vw != null && vw instanceof TextView) {
            this.setTextOrHide((TextView)vw, labelText);
        }

    }

    protected void setTextOrHide(TextView vw, String sLabel) {
        if(vw != null) {
            vw.setText(sLabel);
            // Null or empty text hides the view; any other text shows it.
            vw.setVisibility(!TextUtils.isEmpty(sLabel)?View.VISIBLE:View.GONE);
        }

    }

    protected void clearTexts(EditText... vw) {
        if(vw != null) {
            for (EditText vw1 : vw) {
                vw1.setText(null);
            }

        }
    }

    protected void disableViews(int... vIDs) {
        for(int vID : vIDs) {
            this.findView(vID).setEnabled(false);
        }

    }

    protected void enableViews(int... vIDs) {
        for(int vID : vIDs) {
            this.findView(vID).setEnabled(true);
        }

    }

    public void setFieldText(int fieldId, String txt) {
        this.setBoundText(this.bindingFor(fieldId), txt);
    }

    public void setBoundText(FieldBinding binding, String txt) {
        TextView fieldText = this.getField(binding.fieldId);
        // Removing the watcher first keeps this programmatic write from reaching
        // onFieldTextChanged and activity.onTextChanged.
        fieldText.removeTextChangedListener(binding.textWatcher);
        fieldText.setText(txt);
        fieldText.addTextChangedListener(binding.textWatcher);
    }

    public EditText getField(Integer fieldId) {
        // The cast fails with ClassCastException if the id maps to a view that is not an EditText;
        // an unknown id gives null.
        return (EditText)viewsById.get(fieldId);
    }

    protected String getResString(int stringId) {
        return activity.getString(stringId);
    }

    protected View findView(Integer id) {
        return viewsById.get(id);
    }

    public boolean commitEdits() {
        boolean edited = false;

        for (View view : viewsById.values()) {
            // Only ranged fields get a validation watcher, so hasRange is checked before
            // getValidationWatcher is used; a true result means at least one open keyboard was
            // closed.
            if(view instanceof EditText && this.bindingFor(view.getId()).hasRange() && this.bindingFor(view.getId()).getValidationWatcher().isKeyboardVisible()) {
                this.bindingFor(view.getId()).getValidationWatcher().hideKeyboard();
                edited = true;
            }
        }

        return edited;
    }

    public void attach(ModelScreen a) {
        activity = a;

        for (Integer fid : this.fieldIds()) {
            // Views must be collected before binding, because bindFields and bindButtons choose
            // listeners by the type of the view stored here.
            viewsById.put(fid, a.findViewById(fid));
        }

        this.bindFields();
        this.bindButtons();

        // The application is set through a static setter, once for each ApplicationValidator
        // found.
        for (Validator v : this.validators()) {
            if(v instanceof ApplicationValidator) {
                ApplicationValidator.setApplication(this.app);
            }
        }

    }

    protected boolean anyEmpty(EditText... vw) {
        // A null array, or any null or empty field, counts as empty.
        if(vw != null) {
            for (EditText vw1 : vw) {
                if(vw1 == null || TextUtils.isEmpty(vw1.getText())) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    protected boolean anyBlank(String... vw) {
        for (String vw1 : vw) {
            // TextUtils.isEmpty treats null as empty, so null strings count as blank.
            if(TextUtils.isEmpty(vw1)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets this binder's activity.
     */
    public FormScreenBinder(ModelScreen a) {
        activity = a;
        // The cast assumes the activity's application is a TelteTecApplication; attach may later
        // replace activity with another screen.
        this.app = (TelteTecApplication)a.getApplication();
    }
}
