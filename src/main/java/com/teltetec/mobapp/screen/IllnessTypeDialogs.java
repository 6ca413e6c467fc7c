/*
 * Lets the user pick an illness type in up to two steps, first a type name and then a specific
 * illness of that name, skipping any step that has only one option. chooseIllness loads the names
 * for the given table ids. One name goes straight to resolveByName, while several open a list
 * dialog whose tap calls onNameChosen and then resolveByName. resolveByName sorts the illnesses
 * for that name and reports null, the only entry or the user's pick through the callback. The
 * callback therefore runs either at once or after a dialog tap.
 */
package com.teltetec.mobapp.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.teltetec.mobapp.model.IllnessType;

import java.util.ArrayList;
import java.util.Collections;

public class IllnessTypeDialogs {
    /**
     * Returns the illnesses for the sole type name when exactly one name exists; with zero or
     * several names it returns null.
     */
    static public ArrayList<IllnessType> findIllnessType(Activity activity, String tableIds) {
        ArrayList<IllnessType> filtered = null;
        IllnessType.Companion companion = IllnessType.Companion;
        ArrayList<String> names = companion.getTypeNames(tableIds);
        if (names.size() == 1) {
            return companion.getByType(names.get(0), tableIds);
        }
        return filtered;
    }

    /**
     * Orders illnesses by their toString text, which is also what the dropdown adapter displays.
     */
    static private int compareByName(IllnessType t0, IllnessType t1) {
        return t0.toString().compareTo(t1.toString());
    }

    /**
     * j is the tapped row; filtered is the same sorted list the adapter shows, so the index maps
     * to the displayed item.
     */
    static private void onItemChosen(IllnessCallback callback, ArrayList<IllnessType> filtered, DialogInterface dialogInterface, int j) {
        callback.onIllnessChosen(filtered.get(j));
        dialogInterface.dismiss();
    }

    static private void onNameChosen(Activity activity, int messageResId, ArrayList<String> names, IllnessCallback callback, String tableIds, DialogInterface dialogInterface, int j) {
        resolveByName(activity, messageResId, names.get(j), callback, tableIds);
        dialogInterface.dismiss();
    }

    /**
     * messageResId here receives the dialogResId from chooseIllness, so the title of the illness
     * dialog comes from that resource.
     */
    private static void resolveByName(Activity activity, int messageResId, String name, IllnessCallback callback, String tableIds) {
        ArrayList<IllnessType> filtered = IllnessType.Companion.getByType(name, tableIds);
        // Sorting happens before the size checks, so a single-entry or empty list is unaffected
        // while a multi-entry list appears alphabetically.
        Collections.sort(filtered, IllnessTypeDialogs::compareByName);
        if (filtered.isEmpty()) {
            callback.onIllnessChosen(null);
        } else if (filtered.size() == 1) {
            callback.onIllnessChosen(filtered.get(0));
        } else {
            ArrayAdapter<IllnessType> adapter = new ArrayAdapter<IllnessType>(activity,
                    android.R.layout.simple_dropdown_item_1line, filtered);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(messageResId))
                    .setAdapter(adapter, (dialogInterface, j) ->
                            onItemChosen(callback, filtered, dialogInterface, j))
                    .create();
            dialog.show();
        }
    }

    /**
     * Turns the title resource into text and otherwise behaves exactly like chooseIllness.
     */
    static public void chooseIllnessByResId(Activity activity, int messageResId, int dialogResId, String tableIds, IllnessCallback callback) {
        chooseIllness(activity, activity.getResources().getString(messageResId), dialogResId, tableIds, callback);
    }

    /**
     * message titles the name dialog and dialogResId titles any illness dialog that follows; for
     * example, a single name A skips straight to the illnesses of A.
     */
    static public void chooseIllness(Activity activity, String message, int dialogResId, String tableIds, IllnessCallback callback) {
        ArrayList<String> names = IllnessType.Companion.getTypeNames(tableIds);
        if (names.isEmpty()) {
            callback.onIllnessChosen(null);
        } else if (names.size() == 1) {
            resolveByName(activity, dialogResId, names.get(0), callback, tableIds);
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_dropdown_item_1line, names);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(message)
                    .setAdapter(adapter, (dialogInterface, j) ->
                            onNameChosen(activity, dialogResId, names, callback, tableIds, dialogInterface, j))
                    .create();
            dialog.show();
        }
    }

    public interface IllnessCallback {
        void onIllnessChosen(IllnessType illness);
    }
}
