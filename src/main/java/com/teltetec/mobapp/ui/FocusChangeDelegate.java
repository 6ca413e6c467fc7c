/*
 * Wraps a view's existing focus listener so a subclass sees every focus change first, and the
 * earlier listener runs after it.
 */
package com.teltetec.mobapp.ui;

public abstract class FocusChangeDelegate implements android.view.View.OnFocusChangeListener {
	
	private final android.view.View view;
	private final android.view.View.OnFocusChangeListener originalListener;

	public FocusChangeDelegate(android.view.View view) {
		this.view = view;
		// Captured once here, so build the delegate before installing it on the view.
		this.originalListener = view.getOnFocusChangeListener();
	}

	public abstract void onFocusStateChanged(android.view.View view, boolean hasFocus);

	@Override
	public final void onFocusChange(android.view.View v, boolean hasFocus) {
		// Passes the view's current hasFocus() rather than the event flag.
		onFocusStateChanged(v, v.hasFocus());
		if (originalListener != null) {
			originalListener.onFocusChange(v, hasFocus);
		}
	}
}
