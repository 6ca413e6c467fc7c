/*
 * Builds and at once shows Android alert dialogs with yes and no buttons. The create methods chain
 * into one another: the resource variants look up strings and pass them to createMessageDialog or
 * createTitledDialog, which end in createFullDialog, while createConfirmDialog ends in
 * createTypedConfirmDialog. Full dialogs send both button clicks to one OnClickListener, but
 * confirm dialogs report only the yes click, through ConfirmListener. Each method returns a dialog
 * that is already on screen.
 */
package com.teltetec.mobapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.teltetec.mobapp.ResourceIds;

public class AlertDialogs {

	private static void onDismissed(DialogInterface dialog) {
		// Do nothing.
	}

	/**
	 * Ignores the which value Android passes and always reports BUTTON_POSITIVE, so the shared
	 * listener can tell the buttons apart by that constant alone.
	 */
	private static void notifyPositive(DialogInterface.OnClickListener listener, DialogInterface dialog, int which) {
		listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Same as notifyPositive, but always reports BUTTON_NEGATIVE.
	 */
	private static void notifyNegative(DialogInterface.OnClickListener listener, DialogInterface dialog, int which) {
		listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * Both ids are resolved with getString before delegating, so each must name an existing string
	 * resource or the lookup throws.
	 */
	public static AlertDialog createResourceDialog(Activity activity, int messageId, int titleId, DialogInterface.OnClickListener buttonListener) {
		return createTitledDialog(activity, activity.getResources().getString(messageId), activity.getResources()
				.getString(titleId), buttonListener);
	}

	public static AlertDialog createResourceMessageDialog(Activity activity, int messageId, DialogInterface.OnClickListener buttonListener) {
		return createMessageDialog(activity, activity.getResources().getString(messageId), buttonListener);
	}

	public static AlertDialog createMessageDialog(Activity activity, String msg, DialogInterface.OnClickListener buttonListener) {
		return createTitledDialog(activity, msg, null, buttonListener);
	}

	public static AlertDialog createConfirmDialog(Activity activity, String msg, ConfirmListener confirmListener) {
		return createTypedConfirmDialog(null, activity, msg, confirmListener);
	}

	public static interface ConfirmListener {
		void onConfirm();
	}

	public static AlertDialog createTitledDialog(Activity activity, String msg, String title, DialogInterface.OnClickListener buttonListener) {
		return createFullDialog(activity, msg, title, null, buttonListener);
	}

	/**
	 * buttonListener must not be null, since both button lambdas call it without a check. A null
	 * or empty title leaves the dialog untitled, and icon is a drawable resource id, boxed so that
	 * null can mean no icon.
	 */
	public static AlertDialog createFullDialog(Activity activity, String msg, String title, Integer icon, DialogInterface.OnClickListener buttonListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg)
				.setPositiveButton(activity.getResources().getString(ResourceIds.StringIds.yes), (dialog, id) -> notifyPositive(buttonListener, dialog, id))
				.setNegativeButton(activity.getResources().getString(ResourceIds.StringIds.no), (dialog, id) -> notifyNegative(buttonListener, dialog, id));
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (icon != null) {
			builder.setIcon(icon.intValue());
		}
		// show() both creates and displays the dialog, so the dismiss listener is attached to a
		// dialog that is already visible.
		AlertDialog alertDialog = builder.show();
		// The dismiss handler has an empty body, so dismissal triggers no further action.
		alertDialog.setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
		return alertDialog;
	}

	/**
	 * A null confirmListener is allowed, and the yes button then only closes the dialog.
	 */
	private static void notifyConfirmed(ConfirmListener confirmListener, DialogInterface dialog, int which) {
		if (confirmListener != null) {
			confirmListener.onConfirm();
		}
	}

	/**
	 * Uses the dialog theme from UiUtils and a title chosen from messageType. A null messageType,
	 * which createConfirmDialog passes, gives a dialog with no title. The no button has no
	 * listener, so it only dismisses the dialog and the ConfirmListener hears nothing.
	 */
	public static AlertDialog createTypedConfirmDialog(MessageType messageType, Activity activity, String msg, ConfirmListener confirmListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, UiUtils.Companion.getDialogTheme(activity));
		builder.setMessage(msg)
				.setPositiveButton(activity.getResources().getString(ResourceIds.StringIds.yes), (dialog, id) -> notifyConfirmed(confirmListener, dialog, id))
				.setNegativeButton(activity.getResources().getString(ResourceIds.StringIds.no), null);
		if (messageType != null) {
			switch (messageType) {
				case WARNING:
					builder.setTitle(ResourceIds.StringIds.warning);
					break;
				case ERROR:
					builder.setTitle(ResourceIds.StringIds.error);
					break;
				case INFO:
					builder.setTitle(ResourceIds.StringIds.information);
					break;
				default:
					break;
			}
		}
		return builder.show();
	}

	public enum MessageType {
		INFO, WARNING, ERROR
	}
}
