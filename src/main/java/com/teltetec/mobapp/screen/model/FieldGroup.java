/*
 * Describes one state of a form, keyed by an enum constant: which field ids are shown, which are
 * disabled, an optional field to focus and two scope flags. Groups are built fluently: every adder
 * changes the lists in place and returns the same group. FormScreenBinder.showGroup applies a
 * group by showing and disabling the listed ids and by hiding or enabling every other field.
 */
package com.teltetec.mobapp.screen.model;

import java.util.ArrayList;
import java.util.List;

public class FieldGroup {
    private Enum key;
    private List<Integer> shownIds;
    private List<Integer> disabledIds;
    private ApplyTo shownScope;
    private ApplyTo disabledScope;
    private Integer focusedId;

    public static FieldGroup forKey(Enum key) {
        return new FieldGroup(key);
    }

    public static FieldGroup ofShown(Enum key, List<Integer> shownIds, ApplyTo shownScope) {
        // The ApplyTo-typed null selects the scope constructor, which leaves disabledScope null
        // and disabledIds empty; the shown scope is then set separately.
        return new FieldGroup(key, shownIds, (ApplyTo) null).setShownScope(shownScope);
    }

    public static FieldGroup ofShownAndDisabled(Enum key, List<Integer> shownIds, List<Integer> disabledIds) {
        return new FieldGroup(key, shownIds, disabledIds);
    }

    public FieldGroup addAllDisabled(List<Integer> ids) {
        // Duplicates are kept, and lists supplied through a constructor belong to the caller, so
        // adding here changes them too.
        this.disabledIds.addAll(ids);
        return this;
    }

    public FieldGroup addDisabledInts(int[] ids) {
        for(int e : ids) {
            this.disabledIds.add(e);
        }

        return this;
    }

    public FieldGroup disableBoxed(Integer... ids) {
        for (Integer id : ids) {
            this.disabledIds.add(id);
        }

        return this;
    }

    /**
     * Flattens each array in order: ([1,2],[3]) adds 1, 2 and 3.
     */
    public FieldGroup disableGroups(int[]... ids) {
        for(int[] e : ids) {
            this.addDisabledInts(e);
        }

        return this;
    }

    public FieldGroup addAllShown(List<Integer> ids) {
        this.shownIds.addAll(ids);
        return this;
    }

    public FieldGroup addShownInts(int[] ids) {
        for(int e : ids) {
            this.shownIds.add(e);
        }

        return this;
    }

    public FieldGroup showBoxed(Integer... ids) {
        for (Integer id : ids) {
            this.shownIds.add(id);
        }

        return this;
    }

    public FieldGroup showGroups(int[]... ids) {
        for(int[] e : ids) {
            this.addShownInts(e);
        }

        return this;
    }

    /**
     * The field that takes the focus when the group is shown.
     */
    public FieldGroup focus(int id) {
        // Stays null unless set, and showGroup requests focus only when it is non-null.
        this.focusedId = id;
        return this;
    }

    public Integer getFocusedId() {
        return this.focusedId;
    }

    public List<Integer> getDisabledIds() {
        return this.disabledIds;
    }

    public FieldGroup.ApplyTo getDisabledScope() {
        return this.disabledScope;
    }

    public Enum getKey() {
        return this.key;
    }

    public List<Integer> getShownIds() {
        return this.shownIds;
    }

    public FieldGroup.ApplyTo getShownScope() {
        return this.shownScope;
    }

    public String getKeyName() {
        return this.key.name();
    }

    public FieldGroup setDisabledScope(FieldGroup.ApplyTo disabledScope) {
        this.disabledScope = disabledScope;
        return this;
    }

    public FieldGroup setShownScope(FieldGroup.ApplyTo shownScope) {
        this.shownScope = shownScope;
        return this;
    }

    public FieldGroup(Enum k) {
        this.shownIds = new ArrayList();
        this.disabledIds = new ArrayList();
        this.key = k;
    }

    public FieldGroup(Enum k, List<Integer> shownIds, List<Integer> disabledIds) {
        this.shownIds = new ArrayList();
        this.disabledIds = new ArrayList();
        this.key = k;
        // The caller's lists replace the fresh ones by reference, without copying.
        this.shownIds = shownIds;
        this.disabledIds = disabledIds;
    }

    public FieldGroup(Enum k, List<Integer> shownIds, FieldGroup.ApplyTo scope) {
        this.shownIds = new ArrayList();
        this.disabledIds = new ArrayList();
        this.key = k;
        this.shownIds = shownIds;
        // This constructor stores its scope as disabledScope, while shownScope stays null.
        this.disabledScope = scope;
    }

    /**
     * Scope values held by shownScope and disabledScope and returned as given by the getters.
     */
    public static enum ApplyTo {
        all,
        none;

        private ApplyTo() {

        }
    }
}
