/*
 * Turns a spinner tap into a multi-choice dialog in place of the usual dropdown, keeping a flags
 * array with the same indexes as the item labels. The internal one-entry adapter shows the checked
 * labels joined by commas. Each change, from a dialog tick through onClick or from a setSelection
 * overload, rewrites that entry. setItems must run first, because the dialog, the getters and the
 * selection methods all index the arrays it creates.
 */
package com.teltetec.mobapp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.teltetec.mobapp.ResourceIds;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Custom Spinner with multi selection item using AlertDialog.
 * The selected items are shown joined in a single adapter entry.
 */
public class SelectionSpinner extends Spinner implements
        DialogInterface.OnMultiChoiceClickListener {

    /**
     * Receives each dialog tick after the spinner has already updated its flags and text.
     */
    public interface SelectionListener {

        void onClick(DialogInterface dialog, int which, boolean isChecked);

    }

    /**
     * Labels and their checked flags share indexes, and both stay null until setItems.
     */
    String[] items = null;
    boolean[] selected = null;
    String allSelectedText;
    /**
     * Holds a single entry: the joined selection text, or the first label right after setItems.
     */
    ArrayAdapter<String> adapter;
    private SelectionListener listener;

    public SelectionSpinner(Context context) {
        super(context);
        this.adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item);
        // super is required here because this class's own setAdapter override throws.
        super.setAdapter(this.adapter);
    }

    public SelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new ArrayAdapter<String>(context,
                ResourceIds.Layout.spinner_item);
        super.setAdapter(this.adapter);
    }

    /**
     * Joins checked labels in item order with ", "; for items {A, B, C} with A and C checked it
     * returns "A, C", and with none checked it returns "".
     */
    private String buildSelectedText() {
        StringBuilder selText = new StringBuilder();
        boolean nonEmpty = false;
        for (int i = 0; i < items.length; ++i) {
            if (selected[i]) {
                if (nonEmpty) {
                    selText.append(", ");
                }

                selText.append(items[i]);

                nonEmpty = true;
            }
        }

        return selText.toString();
    }

    /**
     * Builds the index list 0..n-1 and passes it to setSelection(int[]), which clears every flag
     * and then marks each one.
     */
    public void selectAll() {
        int[] indexes = new int[items.length];
        for (int i = 0; i < items.length; ++i) {
            indexes[i] = i;
        }

        setSelection(indexes);
    }

    /**
     * Returns 0 before setItems instead of reading the null array.
     */
    public int getChoicesCount() {
        return items != null ? items.length : 0;
    }

    public String[] getItems() {
        return items;
    }

    public List<Integer> getSelectedIndices() {
        List<Integer> indices = new LinkedList<>();

        for (int i = 0; i < items.length; ++i) {
            if (selected[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    public String getSelectedItemsAsString() {
        StringBuilder sb = new StringBuilder();
        boolean hasAppended = false;
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                if (hasAppended) {
                    sb.append(", ");
                }
                sb.append(items[i]);
                hasAppended = true;
            }
        }
        return sb.toString();
    }

    public List<String> getSelectedStrings() {
        List<String> selection = new LinkedList<>();
        for (int i = 0; i < this.items.length; ++i) {
            if (this.selected[i]) {
                selection.add(this.items[i]);
            }
        }
        return selection;
    }

    /**
     * Rejects calls made before setItems and indexes past the end; otherwise it stores the tick,
     * redraws the joined text, and then notifies the listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (selected == null || which >= selected.length) {
            throw new IllegalArgumentException(
                    "Argument 'which' is out of bounds.");
        }

        selected[which] = isChecked;
        adapter.clear();
        adapter.add(buildSelectedText());
        
        if (listener != null) {
            listener.onClick(dialog, which, isChecked);
        }
    }

    /**
     * Shows the dialog without calling super, so the default dropdown never opens; returning true
     * marks the click as handled.
     */
    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(items, selected, this);
        // A null listener means OK only closes the dialog, since each tick was already applied.
        builder.setPositiveButton(ResourceIds.StringIds.ok, null);

        builder.show();
        return true;
    }

    public void setAllSelectectedText(String text) {
        this.allSelectedText = text;
    }

    /**
     * Replaces the items and clears every flag. The adapter then shows the first label, so at
     * least one item is required or items[0] throws.
     */
    public void setItems(String[] items) {
        this.items = items;
        selected = new boolean[items.length];
        adapter.clear(); 
        adapter.add(this.items[0]);
        Arrays.fill(selected, false);
    }

    public void setOnClickListener(SelectionListener listener) {
        this.listener = listener;
    }
    
    /**
     * Adds to the current selection without clearing it. Each string marks every item equal to it,
     * and strings that match nothing are ignored.
     */
    public void setSelection(String[] selection) {
        for (String sel : selection) {
            for (int j = 0; j < this.items.length; ++j) {
                if (this.items[j].equals(sel)) {
                    this.selected[j] = true;
                }
            }
        }
        adapter.clear();
        adapter.add(buildSelectedText());
    }
    
    /**
     * Copies the boxed indices into an int array so that setSelection(int[]) replaces and checks
     * them.
     */
    public void setSelectionIndexes(List<Integer> indices) {
        int[] sel = new int[indices.size()];
        Iterator<Integer> iterator = indices.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            sel[i++] = iterator.next();
        }

        setSelection(sel);
    }

    /**
     * Refuses outside adapters, because the selection text lives in the internal adapter set in
     * the constructors.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        throw new RuntimeException(
                "setAdapter is not supported by MultiSelectSpinner.");
    }

    public void setItems(List<String> items) {
        this.items = items.toArray(new String[items.size()]);
        selected = new boolean[this.items.length];
        adapter.clear(); 
        adapter.add(this.items[0]);
        Arrays.fill(selected, false);
    }

    /**
     * Unlike the array overload, this clears all flags first, so the result is exactly the
     * matching items.
     */
    public void setSelection(List<String> selection) {
        for (int i = 0; i < this.selected.length; i++) {
            this.selected[i] = false;
        }

        for (String sel : selection) {
            for (int j = 0; j < this.items.length; ++j) {
                if (this.items[j].equals(sel)) {
                    this.selected[j] = true;
                }
            }
        }

        adapter.clear();
        adapter.add(buildSelectedText());
    }

    /**
     * Selects one item only. Flags are cleared before the bounds check, so a bad index leaves
     * nothing selected while the shown text is not refreshed.
     */
    @Override
    public void setSelection(int index) {
        for (int i = 0; i < this.selected.length; i++) {
            this.selected[i] = false;
        }

        if (index < 0 || index >= selected.length) {
            throw new IllegalArgumentException("Index " + index
                    + " is out of bounds.");
        }

        selected[index] = true;

        adapter.clear();
        adapter.add(buildSelectedText());
    }

    /**
     * Each index is checked as it is reached, so a bad index throws after earlier ones are marked,
     * and the displayed text stays unchanged.
     */
    public void setSelection(int[] selectedIndices) {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }

        for (int index : selectedIndices) {
            if (index < 0 || index >= selected.length) {
                throw new IllegalArgumentException("Index " + index
                        + " is out of bounds.");
            }

            selected[index] = true;
        }

        adapter.clear();
        adapter.add(buildSelectedText());
    }
}
