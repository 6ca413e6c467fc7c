/*
 * Helper for 6B tag operations over the shared IUhfAdapter. Each method makes one adapter call,
 * prints the stack trace of any RemoteException, and returns -1, or nothing in the case of
 * setCallback.
 */
package com.velderel.uhf.tech;

import android.os.RemoteException;

import com.velderel.uhf.IUhfAdapter;

public class Uhf6BTech {
	private IUhfAdapter service;

	public Uhf6BTech(IUhfAdapter adapter) {
		// A null adapter is rejected here, which is why the methods below call service without a
		// null check.
		if (adapter == null)
			throw new IllegalArgumentException("context not associated with any application (using a mock context?)");
		service = adapter;
	}

	/**
	 * Set the callback
	 * 
	 * @param callback
	 */
	public void setCallback(Uhf6BCallback callback) {
		try {
			service.setTagListener(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int readTag6B(byte[] addr, int position, int length, byte[] data) {
		try {
			return service.readTagData(addr, position, length, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * The arguments are passed to the adapter's readTagBlock.
	 */
	public int writeTag6B(byte[] addr, int position, int length, byte[] data) {
		try {
			return service.readTagBlock(addr, position, length, data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Uses the adapter's writeTagBlock with all six arguments.
	 */
	public int lockTag6B(byte[] addr, int position, int length, byte[] data, int state, int lock) {
		try {
			return service.writeTagBlock(addr, position, length, data, state, lock);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Uses the adapter's transferBuffer with all six arguments.
	 */
	public int killTag6B(byte[] addr, int position, int length, byte[] data, int state, int lock) {
		try {
			return service.transferBuffer(addr, position, length, data, state, lock);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

}
