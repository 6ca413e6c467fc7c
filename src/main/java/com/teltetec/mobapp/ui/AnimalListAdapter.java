/*
 * Shows a list of pig records (sows, boars and gilts) as rows, and keeps a set of selected item
 * ids and a per-id set of ItemStatus flags beside the list. getView reads the mode flags
 * (checkable, clickable, deleteEnabled, showDetails, relativeDates) on every bind, so their
 * setters take effect only on the next redraw, for example after notifyDataSetChanged. Row taps,
 * checkbox changes and delete presses change selectedIds or the list and then report to the
 * optional listeners. Per-id states either go to a RowStateBinder or are drawn by applyStates, and
 * a RowDecorator may change or replace each finished row. Selections can be turned into "<kind
 * ordinal>_<id>" keys and read back by parseTaggable.
 */
package com.teltetec.mobapp.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltetec.mobapp.TelteTecApplication;
import com.teltetec.mobapp.DateUtils;
import com.teltetec.mobapp.R;
import com.teltetec.mobapp.db.DbUtils;
import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.PigKind;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.Taggable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnimalListAdapter extends ArrayAdapter {
    private final int layoutResId;
    /**
     * This is the same list object handed to the ArrayAdapter constructor, so adapter operations
     * such as insert and remove change it too.
     */
    protected List<? extends Taggable> items;
    /**
     * Ids of checked rows, kept here and not in the checkbox views because rows are recycled;
     * getView restores each checkbox from this set.
     */
    private Set<Long> selectedIds;
    private RowDecorator rowDecorator;
    private Date referenceDate;
    private boolean checkable = false;
    private boolean clickable = false;
    private boolean deleteEnabled = false;
    private boolean showDetails = false;
    private boolean relativeDates = false;
    /**
     * Status flags per item id; an id with no entry shows no status visuals in getView.
     */
    private Map<Long, Set<ItemStatus>> statesById = new HashMap<>();
    private CheckedChangeListener checkedListener;
    private ItemClickListener clickListener;
    private ItemRemoveListener removeListener;
    private RowStateBinder rowBinder;
    private LayoutInflater inflater;
    public AnimalListAdapter(Context context, List<? extends Taggable> items) {
        this(context, items, R.layout.animal_list_lines);
    }

    public AnimalListAdapter(Context context, List<? extends Taggable> items, int layoutResId) {
        super(context, layoutResId, items);
        this.items = items;
        this.selectedIds = new HashSet<>();
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    public void setRowBinder(RowStateBinder rowBinder) {
        this.rowBinder = rowBinder;
    }

    public interface RowStateBinder {
        void bindRowState(
                ViewHolder holder,
                Set<ItemStatus> states,
                Taggable item,
                View row
        );
    }

    public void setReferenceDate(Date referenceDate) {
        this.referenceDate = referenceDate;
    }

    public void setCheckedListener(CheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Has an effect only while checkable is true; otherwise the call is ignored. The UI is not
     * refreshed here.
     */
    public void setSelected(boolean selected, long id) {
        if (this.checkable && null != this.selectedIds) {
            if (selected) {
                this.selectedIds.add(id);
            } else {
                this.selectedIds.remove(id);
            }
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    public void setRemoveListener(ItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Reuses convertView and its cached ViewHolder when one is passed in, and inflates a new row
     * otherwise. Every visual that varies by item is set again on each call, because a recycled
     * row still shows the previous item.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are attached only in clickable mode; a long-click listener is added only if
        // clickListener was already set when the row was bound.
        if (this.clickable) {
            convertView.setOnClickListener(view -> onRowClicked(position, view));

            if (null != clickListener) {
                convertView.setOnLongClickListener(view -> onRowLongClicked(position, view));
            }
        }
        final Taggable animal = this.items.get(position);

        if (null != animal) {
            TextView countLabel = convertView.findViewById(R.id.countTextView);
            // The counter is 1-based: position 0 shows "1".
            countLabel.setText(String.valueOf(position + 1));
            viewHolder.checkBox.setVisibility(this.checkable ? View.VISIBLE : View.GONE);
            viewHolder.deleteButton.setVisibility(this.deleteEnabled ? View.VISIBLE : View.GONE);

            if (this.checkable) {
                // The listener is attached before setChecked, so restoring the checked state from
                // selectedIds can run onRowChecked, which writes the same selection back and
                // notifies checkedListener.
                viewHolder.checkBox.setOnCheckedChangeListener((checkBox, isChecked) -> onRowChecked(animal, position, checkBox, isChecked));
                viewHolder.checkBox.setChecked(this.selectedIds.contains(animal.getId()));
            }
            if (this.deleteEnabled) {
                viewHolder.deleteButton.setOnClickListener(button -> onDeleteClicked(position, animal, button));
            }

            if (animal instanceof Sow) {
                viewHolder.animalImage.setImageDrawable(UiUtils.Companion.loadAppDrawable(R.drawable.v_label_sow_32));
                viewHolder.typeLabel.setText(getContext().getString(R.string.sow));
                viewHolder.nameLabel.setText(((Sow) animal).getSowNumber());
                viewHolder.stateLabel.setText(((Sow) animal).getStateLabel());
                viewHolder.birthDateLabel.setText("*" + DbUtils.formatDisplayDate(((Sow) animal).getBirthDate()));
                // The sow index is formatted by formatNumber, so "12.0" shows as "12"; a null
                // index leaves the label empty.
                viewHolder.indexLabel.setText(((Sow) animal).getSowIndex() != null ? getContext().getString(R.string.index_label) + " " + formatNumber(((Sow) animal).getSowIndex()) : "");
                viewHolder.ageLabel.setText(formatAge(((Sow) animal).getBirthDate()));
            } else if (animal instanceof Boar) {
                viewHolder.animalImage.setImageDrawable(UiUtils.Companion.loadAppDrawable(R.drawable.v_label_boar_32));
                viewHolder.typeLabel.setText(getContext().getString(R.string.boar));
                viewHolder.nameLabel.setText(((Boar) animal).getBoarNumber());
                viewHolder.stateLabel.setText(((Boar) animal).getStateLabel());
                viewHolder.birthDateLabel.setText("*" + DbUtils.formatDisplayDate(((Boar) animal).getBirthDate()));
                // For boars the index label shows the fat value, with whole numbers printed
                // without decimals.
                viewHolder.indexLabel.setText(((Boar) animal).getFat() != null ? getContext().getString(R.string.index_label) + " " + formatDouble(((Boar) animal).getFat()) : "");
                viewHolder.ageLabel.setText(formatAge(((Boar) animal).getBirthDate()));
            } else if (animal instanceof Gilt) {
                viewHolder.animalImage.setImageDrawable(UiUtils.Companion.loadAppDrawable(R.drawable.v_label_sow_32));
                viewHolder.typeLabel.setText(getContext().getString(R.string.maiden));
                // Name is the small number (T70), or "?" when it is empty, followed by the animal
                // number (T255) in parentheses when present: "123" and "456" give "123 (456)", and "" with "456"
                // gives "? (456)".
                String numberT70 = !TextUtils.isEmpty(((Gilt) animal).getSmallNumber()) ? ((Gilt) animal).getSmallNumber() : "?";
                String numberT255 = !TextUtils.isEmpty(((Gilt) animal).getAnimalNumber()) ? " (" + ((Gilt) animal).getAnimalNumber() + ")" : "";
                viewHolder.nameLabel.setText(numberT70 + numberT255);
                // A gilt's state label is only active or inactive, taken from the string
                // resources.
                viewHolder.stateLabel.setText(getContext().getString(((Gilt) animal).isActive() ? R.string.active : R.string.inactive));
                // Gilts show the birth date as year and week joined by a slash, or "?" when no
                // birth date is set, while sows and boars show a "*"-prefixed display date.
                viewHolder.birthDateLabel.setText(((Gilt) animal).getBirthDate() != null ? formatYearWeek(((Gilt) animal).getBirthDate()) : "?");
                viewHolder.indexLabel.setText(formatDouble(((Gilt) animal).getIndex()) != null ? getContext().getString(R.string.index_label) + " " + formatDouble(((Gilt) animal).getIndex()) : "");
                // With relativeDates on, the age shows weeks to now and weeks to referenceDate,
                // and it falls back to "?" when referenceDate is null.
                viewHolder.ageLabel.setText(this.relativeDates ? formatAgeWithReference(((Gilt) animal).getBirthDate()) : formatAge(((Gilt) animal).getBirthDate()));
            }

            // Active animals take the name label's current colour, so the state label matches the
            // row text; inactive ones are shown in red.
            viewHolder.stateLabel.setTextColor(animal.isActive() ? viewHolder.nameLabel.getCurrentTextColor() : Color.RED);
            viewHolder.breedLabel.setText((animal.getBreed()));

            // Rows without a state entry get the state visuals reset below, so a recycled row does
            // not keep the highlight or icons of the item it showed before.
            if (!this.statesById.isEmpty() && this.statesById.containsKey(animal.getId())) {
                Set<ItemStatus> states = this.statesById.get(animal.getId());
                if (null != this.rowBinder) {
                    this.rowBinder.bindRowState(viewHolder, states, animal, convertView);
                }
                else
                {
                    applyStates(viewHolder, states);
                }
            } else {
                viewHolder.imageLayout.setBackgroundResource(android.R.color.transparent);
                viewHolder.medicineView.setVisibility(View.GONE);
                viewHolder.stateIcon.setVisibility(View.GONE);
            }

            if (this.showDetails) {
                applyFlagVisibility(viewHolder, animal);
            }
        }

        // Runs even when the item at this position is null, and the returned view replaces the
        // row, so a decorator must return a usable view.
        if (null != this.rowDecorator) {
            convertView = this.rowDecorator.decorateRow(animal, convertView, viewHolder);
        }
        return convertView;
    }


    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    /**
     * Every flag view is hidden first because each kind sets only its own icons; a boar therefore
     * ends with all of them hidden, and a recycled sow row cannot leak its flags into a gilt row.
     */
    private void applyFlagVisibility(ViewHolder viewHolder, Taggable animal) {
        viewHolder.killIcon.setVisibility(View.GONE);
        viewHolder.medicineIcon.setVisibility(View.GONE);
        viewHolder.issueIcon.setVisibility(View.GONE);
        viewHolder.badNurseIcon.setVisibility(View.GONE);
        viewHolder.flag1Label.setVisibility(View.GONE);
        viewHolder.flag2Label.setVisibility(View.GONE);
        viewHolder.flag3Label.setVisibility(View.GONE);
        viewHolder.commentLabel.setVisibility(View.GONE);

        viewHolder.saleIcon.setVisibility(View.GONE);
        viewHolder.ownUseIcon.setVisibility(View.GONE);
        viewHolder.slaughterIcon.setVisibility(View.GONE);
        if (animal instanceof Sow) {
            Sow sow = (Sow) animal;
            // Sow flags are ints, and only the value 1 shows the icon; any other value hides it.
            viewHolder.killIcon.setVisibility(sow.getToBeKilled() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.medicineIcon.setVisibility(sow.getToBeCured() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.issueIcon.setVisibility(sow.getHasIssue() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.badNurseIcon.setVisibility(sow.getBadNurse() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.flag1Label.setVisibility(sow.getFlag1() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.flag2Label.setVisibility(sow.getFlag2() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.flag3Label.setVisibility(sow.getFlag3() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.commentLabel.setVisibility(TextUtils.isEmpty(sow.getComment()) ? View.GONE : View.VISIBLE);
            // A non-empty comment is shown in double quotes, so a comment of lame is shown as
            // "lame".
            viewHolder.commentLabel.setText(TextUtils.isEmpty(sow.getComment()) ? "" : "\"" + sow.getComment() + "\"");
        } else if (animal instanceof Gilt) {
            Gilt gilt = (Gilt) animal;
            viewHolder.saleIcon.setVisibility(gilt.isForSale() ? View.VISIBLE : View.GONE);
            viewHolder.ownUseIcon.setVisibility(gilt.isOwnUse() ? View.VISIBLE : View.GONE);
            viewHolder.slaughterIcon.setVisibility(gilt.isForSlaughterFlag() ? View.VISIBLE : View.GONE);
            viewHolder.commentLabel.setVisibility(TextUtils.isEmpty(gilt.getComment()) ? View.GONE : View.VISIBLE);
            viewHolder.commentLabel.setText(TextUtils.isEmpty(gilt.getComment()) ? "" : "\"" + gilt.getComment() + "\"");
        }
    }

    /**
     * Returns null for a null value; callers use that null to decide whether to leave the label
     * empty.
     */
    private String formatDouble(Double val) {
        return val != null ? formatNumber(String.valueOf(val)) : null;
    }

    /**
     * Drops the fraction when the value is whole: "3.0" gives "3" and "3.5" stays "3.5". Text that
     * does not parse as a double is returned unchanged.
     */
    private String formatNumber(String res) {
        try {
            double valD = Double.parseDouble(res);
            long valL = (long) valD;
            res = valD == valL ? String.format("%d", valL) : String.format("%s", valD);
        } catch (NumberFormatException ignored) {

        }
        return res;
    }

    /**
     * Default state rendering, used when no RowStateBinder is set. medicineUsage turns the image
     * background red and shows the medicine view. stateOk takes precedence over stateWarning for
     * the icon, so a set with both shows the green check.
     */
    public void applyStates(ViewHolder viewHolder, Set<ItemStatus> states) {
        boolean showMedicine = states.contains(ItemStatus.medicineUsage);
        boolean showIcon = states.contains(ItemStatus.stateWarning) || states.contains(ItemStatus.stateOk);
        viewHolder.imageLayout.setBackgroundResource(showMedicine ? R.color.warning_background_red : android.R.color.transparent);
        viewHolder.medicineView.setVisibility(showMedicine ? View.VISIBLE : View.GONE);
        viewHolder.stateIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        // The empty-flag image is chosen only when neither state is present, and in that case the
        // icon is hidden anyway.
        viewHolder.stateIcon.setImageResource(states.contains(ItemStatus.stateOk) ? R.drawable.check_green_small : (states.contains(ItemStatus.stateWarning) ? R.drawable.img_warning : R.drawable.img_flag_empty));
    }

    /**
     * Removing before a conditional add makes the outcome depend only on isChecked, so repeated
     * events with the same value do not change the set.
     */
    private void onRowChecked(Taggable animal, int position, CompoundButton checkBox, boolean isChecked) {
        this.selectedIds.remove(animal.getId());

        if (isChecked) {
            this.selectedIds.add(animal.getId());
        }

        if (null != this.checkedListener) {
            this.checkedListener.onItemChecked(position, isChecked);
        }
    }

    /**
     * The item is also passed to this.remove, whose override drops its state entry. The refresh
     * happens before removeListener is called, with the old position.
     */
    private void onDeleteClicked(int position, Taggable item, View button) {
        this.items.remove(position);
        this.selectedIds.remove(item.getId());
        this.remove(item);
        notifyDataSetChanged();

        if (null != this.removeListener) {
            this.removeListener.onItemRemoved(position, item);
        }
    }

    /**
     * In checkable mode a tap toggles the checkbox, which goes through onRowChecked; the click
     * listener is used only when the row is not checkable.
     */
    private void onRowClicked(int position, View row) {
        if (this.checkable) {
            CheckBox checkBox = row.findViewById(R.id.checkBox);
            checkBox.setChecked(!checkBox.isChecked());
        } else if (null != this.clickListener) {
            this.clickListener.onItemClick(position, this.items.get(position));
        }
        Log.d("xxx", "clicked!");
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    private boolean onRowLongClicked(int position, View row) {
        this.clickListener.onItemLongClick(position, this.items.get(position));
        return true;
    }

    public int getSelectedCount() {
        return null != this.selectedIds ? this.selectedIds.size() : 0;
    }

    public boolean hasItems() {
        return this.items != null && this.items.size() > 0;
    }

    public boolean hasStates(Taggable item) {
        // False when the item has an entry whose set is empty, for example after removeStates has
        // taken away all of its flags.
        return null != this.statesById && !this.statesById.isEmpty() && this.statesById.containsKey(item.getId()) && !this.statesById.get(item.getId()).isEmpty();
    }

    public boolean hasState(long itemId, ItemStatus status) {
        return null != this.statesById && !this.statesById.isEmpty() && this.statesById.containsKey(itemId) && this.statesById.get(itemId).contains(status);
    }

    public boolean hasItemState(Taggable item, ItemStatus status) {
        return null != this.statesById && !this.statesById.isEmpty() && this.statesById.containsKey(item.getId()) && this.statesById.get(item.getId()).contains(status);
    }

    /**
     * True as soon as one of the given states is present; with no states passed it returns false.
     */
    public boolean hasAnyState(Taggable item, ItemStatus... states) {
        if (null != this.statesById && !this.statesById.isEmpty() && this.statesById.containsKey(item.getId())) {
            for (ItemStatus state : states) {
                if (this.statesById.get(item.getId()).contains(state)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCheckable() {
        return checkable;
    }

    /**
     * Reads selectedIds directly, so unlike getSelectedItems it ignores checkable mode.
     */
    public boolean isSelected(@NonNull Taggable item) {
        return this.selectedIds.contains(item.getId());
    }

    /**
     * Loops over a copy because remove shortens the backing list during the loop; remove also
     * drops each removed item's state entry.
     */
    public void removeItemsWithState(ItemStatus state) {

        for (Taggable item : new ArrayList<>(this.items)) {
            if (hasState(item.getId(), state)) {
                this.remove(item);
            }
        }
    }

    void clearStates(long itemId) {
        if (!this.statesById.isEmpty() && this.statesById.containsKey(itemId)) {
            this.statesById.remove(itemId);
        }
    }

    /**
     * Only removes flags from an existing set; an id without an entry is left without one, and an
     * emptied set stays in the map.
     */
    public void removeStates(long itemId, ItemStatus... states) {
        if (!this.statesById.isEmpty() && this.statesById.containsKey(itemId)) {
            for (ItemStatus state : states) {
                this.statesById.get(itemId).remove(state);
            }
        }
    }

    /**
     * Selecting adds the ids of the current items; deselecting clears all ids, including any that
     * are no longer in the list. The refresh makes the bound checkboxes show the change.
     */
    public void selectAll(boolean selected) {

        if (selected) {

            for (Taggable item : getItemsCopy()) {
                this.selectedIds.add(item.getId());
            }
        } else {
            this.selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Also forgets the selection and all states, so items added later do not inherit the flags of
     * earlier ones.
     */
    @Override
    public void clear() {
        super.clear();
        this.selectedIds.clear();
        this.statesById.clear();
    }

    /**
     * Replaces the whole selection; null or an empty array leaves nothing selected.
     */
    public void setSelectedIds(long[] selectedIds) {
        this.selectedIds.clear();

        if (selectedIds != null && selectedIds.length > 0) {

            for (int i = 0; i < selectedIds.length; i++) {

                this.selectedIds.add(selectedIds[i]);
            }
        }
        notifyDataSetChanged();
    }

    public void addItem(Taggable item) {
        this.addItem(item, true);
    }

    public void setRelativeDates(boolean relativeDates) {
        this.relativeDates = relativeDates;
    }

    public void addItemAt(Taggable item, int position) {
        this.insertItem(item, true, position);
    }


    /**
     * Appends at getCount(), the end of the list.
     */
    public void addItem(Taggable item, boolean refresh) {
        insertItem(item, refresh, getCount());
    }

    /**
     * Each inserted item's id is added to selectedIds, so new items start out selected. With
     * refresh false the caller must call notifyDataSetChanged later, as addItems does.
     */
    public void insertItem(Taggable item, boolean refresh, int position) {
        this.insert(item, position);
        this.selectedIds.add(item.getId());
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void setRowDecorator(RowDecorator decorator) {
        this.rowDecorator = decorator;
    }

    /**
     * Adds without refreshing per item and redraws once at the end.
     */
    public void addItems(Collection<Taggable> itemsToAdd) {
        for (Taggable item : itemsToAdd) {
            addItem(item, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates a set for an id that has none yet and adds the state to it; adding a state already
     * present changes nothing.
     */
    public void addState(long itemId, ItemStatus state) {
        if (this.statesById.isEmpty()) {
            Set<ItemStatus> states = new HashSet<>();
            states.add(state);
            this.statesById.put(itemId, states);
        } else {
            Set<ItemStatus> states = this.statesById.containsKey(itemId) ? this.statesById.get(itemId) : new HashSet<>();

            if (!states.contains(state)) {
                states.add(state);
            }
            this.statesById.put(itemId, states);
        }
    }

    /**
     * Only changes items that already have a state entry; for other items newState is not added.
     */
    public void replaceState(Taggable item, ItemStatus oldState, ItemStatus newState) {
        if (null != this.statesById && !this.statesById.isEmpty() && this.statesById.containsKey(item.getId())) {
            this.statesById.get(item.getId()).remove(oldState);
            this.statesById.get(item.getId()).add(newState);
        }
    }

    public boolean containsItem(Taggable item) {
        return this.items != null && !this.items.isEmpty() && this.items.contains(item);
    }

    public interface CheckedChangeListener {
        void onItemChecked(int position, boolean checked);
    }

    public interface ItemClickListener {
        void onItemClick(int position, Taggable item);

        void onItemLongClick(int position, Taggable item);
    }

    public interface ItemRemoveListener {
        void onItemRemoved(int position, Taggable item);
    }

    /**
     * Counts entries in statesById, so ids of items no longer in the list are counted too.
     */
    public int countItemsWithState(ItemStatus state) {
        int count = 0;

        for (Set<ItemStatus> states : this.statesById.values()) {

            if (states.contains(state)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Only the entries of items currently in the list are changed; entries of other ids keep their
     * states.
     */
    public void removeStatesFromAll(ItemStatus... states) {
        if (null != this.statesById && !this.statesById.isEmpty()) {

            for (Taggable item : this.items) {
                if (this.statesById.containsKey(item.getId())) {

                    for (ItemStatus state : states) {
                        this.statesById.get(item.getId()).remove(state);
                    }
                }
            }
        }
    }

    /**
     * A new list, so callers can change it without touching the adapter's backing list.
     */
    public List<Taggable> getItemsCopy() {
        return new ArrayList<>(this.items);
    }

    /**
     * Ids come in list order.
     */
    public long[] getAllIds() {
        List<Long> result = new ArrayList<>();

        for (Taggable item : getItemsCopy()) {
            result.add(item.getId());
        }
        long[] resultArr = new long[result.size()];
        for (int i = 0; i < result.size(); i++) {
            resultArr[i] = result.get(i);
        }
        return resultArr;
    }

    /**
     * Keeps statesById in step with the list: a removed Taggable loses its state entry. Other
     * objects are only removed from the list.
     */
    @Override
    public void remove(@Nullable Object object) {
        super.remove(object);

        if (object instanceof Taggable && null != this.statesById && this.statesById.containsKey(((Taggable) object).getId())) {
            this.statesById.remove(((Taggable) object).getId());
        }
    }

    /**
     * One key per selected item, formatted as "<pig kind ordinal>_<id>": ordinal 2 and id 15
     * give "2_15". parseTaggable reads the same format.
     */
    public String[] getSelectedKeys() {
        List<String> result = new ArrayList<>();

        for (Taggable item : getSelectedItems()) {
            result.add(item.getAnimalType().ordinal() + "_" + item.getId());
        }
        String[] resultArr = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            resultArr[i] = result.get(i);
        }
        return resultArr;
    }

    /**
     * In checkable mode only items whose ids are in selectedIds are returned, in list order;
     * otherwise every item counts as selected. Selected ids of items no longer in the list are
     * skipped.
     */
    public List<Taggable> getSelectedItems() {
        List<Taggable> result = new ArrayList<>();

        if (hasItems()) {

            if (this.checkable) {

                if (getSelectedCount() > 0) {
                    for (Taggable item : this.items) {

                        if (this.selectedIds.contains(item.getId())) {
                            result.add(item);
                        }
                    }
                }

            } else {
                result.addAll(this.items);
            }
        }
        return result;
    }

    /**
     * Gives each kind once, in order of first appearance: sow, gilt, sow gives SOW, GILT. Items of
     * any other kind add no label.
     */
    public List<String> getTypeLabels() {
        List<String> result = new ArrayList<>();


        if (null != this.items) {

            for (Taggable item : this.items) {
                PigKind pigKind = item.getAnimalType();
                String typeLabel = null;

                if (pigKind == PigKind.sow) {
                    typeLabel = "SOW";
                } else if (pigKind == PigKind.boar) {
                    typeLabel = "BOAR";
                } else if (pigKind == PigKind.gilt) {
                    typeLabel = "GILT";
                }
                if (typeLabel != null && !result.contains(typeLabel)) {
                    result.add(typeLabel);
                }
            }
        }

        return result;
    }

    private String formatAge(Date date) {
        return formatAgeOf(date, new Date());
    }

    /**
     * Returns the week count from date to the current time in parentheses, for example "(14)", or
     * "?" when date is null.
     */
    private String formatAgeOf(Date date, Date reference) {
        return date != null
                ? "(" + DateUtils.weeksBetween(date, new Date()) + ")"
                : "?";
    }


    private String formatYearWeek(Date date) {
        DateUtils.WeekDate wd = DateUtils.getWeekInfo(date);
        return wd.year + "/" + wd.week;
    }

    /**
     * Needs both dates; 30 weeks to now and 12 weeks to referenceDate give "(30 / 12)".
     */
    private String formatAgeWithReference(Date date) {

        return date != null && this.referenceDate != null
                ? "(" + DateUtils.weeksBetween(date, new Date()) + " / " + DateUtils.weeksBetween(date, this.referenceDate) + ")"
                : "?";
    }

    public List<Taggable> getItemsWithState(ItemStatus state) {
        List<Taggable> results = new ArrayList<>();

        for (Taggable item : this.items) {
            if (hasItemState(item, state)) {
                results.add(item);
            }
        }
        return results;
    }

    public List<Gilt> getSelectedGilts() {
        List<Gilt> result = new ArrayList<>();

        for (Taggable item : getSelectedItems()) {

            if (item instanceof Gilt) {
                result.add((Gilt) item);
            }
        }

        return result;
    }

    /**
     * Follows the same rules as getSelectedItems, so outside checkable mode it returns the ids of
     * all items.
     */
    public long[] getSelectedIds() {
        List<Long> result = new ArrayList<>();

        for (Taggable item : getSelectedItems()) {
            result.add(item.getId());
        }
        long[] resultArr = new long[result.size()];
        for (int i = 0; i < result.size(); i++) {
            resultArr[i] = result.get(i);
        }
        return resultArr;
    }

    // Key format: "<pig kind ordinal>_<id>"
    public static Taggable parseTaggable(TelteTecApplication app, String key) {
        // Splits at the first underscore: "2_15" gives ordinal 2 and id 15. A key without an
        // underscore throws StringIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        PigKind pigKind = PigKind.values()[Integer.parseInt(key.substring(0, key.indexOf('_')))];
        long id = Long.parseLong(key.substring(key.indexOf('_') + 1));
        // A kind other than gilt, sow or boar gives null.
        return pigKind == PigKind.gilt
                ? Gilt.Companion.findById(id)
                : (
                pigKind == PigKind.sow
                        ? Sow.findById(id)
                        : (
                        pigKind == PigKind.boar ? Boar.findById(id) : null
                )
        );
    }

    /**
     * The result keeps the order of the keys and can contain nulls where a key names no supported
     * kind.
     */
    public static List<Taggable> parseTaggables(TelteTecApplication app, String[] selectedKeys) {
        List<Taggable> result = new ArrayList<>();

        for (int i = 0; i < selectedKeys.length; i++) {
            result.add(parseTaggable(app, selectedKeys[i]));
        }

        return result;
    }

    /**
     * Holds the row's child views, found once per inflated row and stored as its tag, so getView
     * does not look them up on each bind.
     */
    public class ViewHolder {
        ImageView animalImage;
        TextView typeLabel;
        TextView nameLabel;
        TextView stateLabel;
        TextView breedLabel;
        TextView birthDateLabel;
        TextView indexLabel;
        CheckBox checkBox;
        View imageLayout;
        View medicineView;
        View deleteButton;
        ImageView stateIcon;
        TextView ageLabel;
        RelativeLayout lineLayout;
        ImageButton actionButton;

        ImageView killIcon;
        ImageView medicineIcon;
        ImageView issueIcon;
        ImageView badNurseIcon;
        TextView flag1Label;
        TextView flag2Label;
        TextView flag3Label;
        ImageView saleIcon;
        ImageView ownUseIcon;
        ImageView slaughterIcon;
        TextView commentLabel;

        public ViewHolder(View convertView) {
            this.animalImage = convertView.findViewById(R.id.animalImageView);
            this.typeLabel = convertView.findViewById(R.id.animalTypeTextView);
            this.nameLabel = convertView.findViewById(R.id.animalNameTextView);
            this.stateLabel = convertView.findViewById(R.id.animalStateTextView);
            this.breedLabel = convertView.findViewById(R.id.animalBreedTextView);
            this.birthDateLabel = convertView.findViewById(R.id.animalBirthDateTextView);
            this.indexLabel = convertView.findViewById(R.id.animalIndexTextView);
            this.checkBox = convertView.findViewById(R.id.checkBox);
            this.imageLayout = convertView.findViewById(R.id.animalImageLayout);
            this.medicineView = convertView.findViewById(R.id.medicineImage);
            this.deleteButton = convertView.findViewById(R.id.buttonDelete);
            this.stateIcon = convertView.findViewById(R.id.imageState);
            this.ageLabel = convertView.findViewById(R.id.ageText);
            this.lineLayout = convertView.findViewById(R.id.animalLineLayout);
            this.actionButton = convertView.findViewById(R.id.actionButton);
            this.killIcon = convertView.findViewById(R.id.imageToBeKilled);
            this.medicineIcon = convertView.findViewById(R.id.imageMedicine);
            this.issueIcon = convertView.findViewById(R.id.imageIssue);
            this.badNurseIcon = convertView.findViewById(R.id.imageBadNurse);
            this.flag1Label = convertView.findViewById(R.id.textFlag1);
            this.flag2Label = convertView.findViewById(R.id.textFlag2);
            this.flag3Label = convertView.findViewById(R.id.textFlag3);
            this.saleIcon = convertView.findViewById(R.id.imageForSale);
            this.ownUseIcon = convertView.findViewById(R.id.imageOwnUse);
            this.slaughterIcon = convertView.findViewById(R.id.imageForSlaughter);
            this.commentLabel = convertView.findViewById(R.id.textComment);
        }
    }

    /**
     * Called last in getView, after all standard binding; the returned view becomes the row.
     */
    public interface RowDecorator {
        View decorateRow(Taggable item, View row, ViewHolder viewHolder);
    }
}
