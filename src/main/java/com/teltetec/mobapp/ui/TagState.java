/*
 * Holds the outcome of scanning a tag: a ScanResult, the matched Taggable if there is one, an
 * optional AlertDialog and the animal type. The setters and the asSow, asBoar and asGilt methods
 * change the object in place, and the as methods return this so calls can be chained.
 * getResultCode reduces the status, type and taggable to one of three integer codes.
 */
package com.teltetec.mobapp.ui;

import android.app.AlertDialog;

import com.teltetec.mobapp.model.Boar;
import com.teltetec.mobapp.model.Gilt;
import com.teltetec.mobapp.model.Sow;
import com.teltetec.mobapp.model.Taggable;

public class TagState {

	private Taggable taggable;
	private ScanResult status;
	public AnimalType animalType;
	
	private AlertDialog dialog;
	
	public TagState(ScanResult status) {
		this(status, null);
	}
	
	public TagState(ScanResult status, Taggable taggable) {
		// Only this constructor defaults the type to unknown. The others store whatever type is
		// passed, including null.
		animalType = AnimalType.unknown;
		this.status = status;
		this.taggable = taggable;
	}
	
	public TagState(ScanResult status, Taggable taggable, AnimalType animalType) {
		this.status = status;
		this.taggable = taggable;
		this.animalType = animalType;
	}
	
	public TagState(ScanResult status, Taggable taggable, AlertDialog dialog, AnimalType animalType) {
		this.status = status;
		this.taggable = taggable;
		this.dialog = dialog;
		this.animalType = animalType;
	}
	
	/**
	 * Checks Sow, then Boar, then Gilt. Any other taggable, or null, leaves animalType unchanged.
	 */
	private void selectTypeFrom(Taggable taggable) {
		if (taggable instanceof Sow) {
			asSow();
		}
		else if (taggable instanceof Boar) {
			asBoar();
		}
		else if (taggable instanceof Gilt) {
			asGilt();
		}
	}

	public TagState asBoar() {
		this.animalType = AnimalType.boar;
		return this;
	}
	
	public AlertDialog getDialog() {
		return dialog;
	}

	public Taggable getTaggable() {
		return taggable;
	}

	public ScanResult getStatus() {
		return status;
	}

	public int getResultCode() {
		// status must be non-null, because switching on a null enum throws NullPointerException.
		switch (this.status) {
			case ok:
				// Returning 54 needs all three conditions: type gilt, a Gilt taggable, and d1()
				// returning true. An ok scan that misses any of them gets 46, and any other status
				// gets 97.
				if (animalType == AnimalType.gilt) {
					Taggable animal = taggable;
					if (animal != null && animal instanceof Gilt && ((Gilt) animal).d1()) {
						return 54;
					}
				}
				return 46;
			default:
				return 97;
		}
	}

	public AnimalType getType() {
		return this.animalType;
	}

	public TagState asGilt() {
		this.animalType = AnimalType.gilt;
		return this;
	}
	
	public TagState setDialog(AlertDialog dialog) {
		this.dialog = dialog;
		return this;
	}

	public void setTaggable(Taggable taggable) {
		this.taggable = taggable;
	}
	
	public void setStatus(ScanResult status) {
		this.status = status;
	}

	public TagState asSow() {
		this.animalType = AnimalType.sow;
		return this;
	}
}
