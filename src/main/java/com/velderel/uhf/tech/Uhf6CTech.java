/*
 * Helper for 6C tag operations over the shared IUhfAdapter. Each method makes one adapter call. On
 * RemoteException it logs with Log.e under the ISO1800_6C tag and returns a fallback: -1 for int
 * results, the text unknow for error descriptions, an empty string for getVersion, and nothing for
 * the methods that take a UhfCallback.
 */
package com.velderel.uhf.tech;

import android.os.RemoteException;
import android.util.Log;

import com.velderel.uhf.IUhfAdapter;

public class Uhf6CTech{
	String tag = "ISO1800_6C";
	private IUhfAdapter service;
	
	/**
	 * As in the other helpers, the null check here lets every method call service directly.
	 */
	public Uhf6CTech(IUhfAdapter adapter) {
		if (adapter == null)
			throw new IllegalArgumentException(
					"context not associated with any application (using a mock context?)");
		service = adapter;
	}
	
	/**
	 * status goes to getStringByIndex; the fallback is spelled unknow, so any comparison with it
	 * must use that exact text.
	 */
	public String getErrorDescription(int status) {
        try {
            return service.getStringByIndex(status);
        } catch (RemoteException e){
            Log.e(tag, "RemoteException in getErrorDescription", e);
        }
        return "unknow";
    }
	
	/**
	 * Both bytes are passed to setOption.
	 */
	public int getLockPayload(byte accessPwd, byte payload) {
		 try {
	            return service.setOption(accessPwd,payload);
	        } catch (RemoteException e) {
	            Log.e(tag, "RemoteException in getLockPayLoad", e);
	        }
		return -1;
	}
	
	/**
	 * result starts as the empty string, so a failed call returns an empty string rather than
	 * null.
	 */
	public String getVersion() {
        String result = "";
        try {
            result = service.getName();
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in getVersion", e);
        }
        return result;
    }
	
	/**
	 * Hands the callback to the adapter's unregisterCallback.
	 */
	public void inventory(UhfCallback callback) {
        try {
            service.unregisterCallback(callback);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in inventory", e);
        }
    }
	
	/**
	 * Forwards the three arguments to compareData.
	 */
	public int kill(byte[] tid,int killPwd,byte[] actionType){
		try {
            return service.compareData(tid,killPwd,actionType);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in kill", e);
        }
		return -1;
	}
	
	/**
	 * Forwards all four arguments to verifyData.
	 */
	public int lock(byte[] tid,int accessPwd,byte[] actionType,int lockPayload){
		 try {
	            return service.verifyData(tid,accessPwd,actionType,lockPayload);
	        } catch (RemoteException e) {
	            Log.e(tag, "RemoteException in lock", e);
	        }
		return -1;
	}
	
	/**
	 * Registers the callback and count through registerCallback.
	 */
	public void multiInventory(UhfCallback callback,int inventoryCount){
		 try {
	            service.registerCallback(callback,inventoryCount);
	        } catch (RemoteException e) {
	            Log.e(tag, "RemoteException in MultiInventory", e);
	        }
	}
	
	/**
	 * All nine arguments go to exchangeData in the same order.
	 */
	public int read(byte[] data, int action, byte[] extraData, byte membank, int startWordAddr, int wordCount, byte[] tid, int tidAction, int tidCnt) {
        try {
            return service.exchangeData(data, action, extraData, membank, startWordAddr, wordCount, tid, tidAction, tidCnt);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in read", e);
        }
        return -1;
    }
	
	/**
	 * Forwards the three arguments to readBytes.
	 */
	public int readDriver(byte[] addr,int num,int len){
        try {
            return service.readBytes(addr,num,len);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in readDriver", e);
        }
		return -1;
	}
	
	/**
	 * Uses addListener; its failure log reads inventory, the same text that inventory() logs, so
	 * the two cannot be told apart in logs.
	 */
	public void inventoryCount(UhfCallback callback,int inventoryCount){
        try {
            service.addListener(callback,inventoryCount);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in inventory", e);
        }
    }
	
	/**
	 * All five arguments, including useless, are passed unchanged to sendFrame.
	 */
	public int select(byte useless, int memBank, byte membank, byte startAddr,
			byte[] mask_data) {
		try {
			return service.sendFrame(useless, memBank, membank, startAddr, mask_data);
		} catch (RemoteException e) {
			Log.e(tag, "RemoteException in select", e);
		}
		return -1;
	}
	
	/**
	 * Returns the result of queryState.
	 */
	public int setSelect(byte useless){
		try {
            return service.queryState(useless);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in setSelect", e);
        }
		return -1;
	}
	
	/**
	 * Takes no arguments and returns the value of getTagCount.
	 */
	public int stopMultiInventory(){
		try {
            return service.getTagCount();
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in stopMultiInventory", e);
        }
		return -1;
	}
	
	/**
	 * The seven arguments go to processFrame in the same order.
	 */
	public int write(byte[] data, int action, byte[] extraData, byte membank, int startWordAddr, int wordCount, byte[] tid) {
        try {
            return service.processFrame(data, action, extraData, membank, startWordAddr, wordCount,tid);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in write", e);
        }
        return -1;
    }
	
	/**
	 * Forwards the three arguments to writeData.
	 */
	public int writeDriver(byte[] addr,int num,int len){
        try {
            return service.writeData(addr,num,len);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in writeDriver", e);
        }
		return -1;
	}
	
	/**
	 * All nine arguments go to transferBlock in the same order.
	 */
	public int writeEx(byte[] tid,int tidPos,byte[] epc,byte membank,int startAddr,int len,byte[] newTid,int newTidLen,int accessPwd) {
		try {
			return service.transferBlock(tid,tidPos,epc,membank,startAddr,len,newTid,newTidLen,accessPwd);
		} catch (RemoteException e) {
			Log.e(tag, "RemoteException in writeEx", e);
		}
		return -1;
	}
	
	/**
	 * All nine arguments go to processData in the same order.
	 */
	public int writeNoSelect(byte[] data, int action, byte[] extraData,byte membank, int startWordAddr, int wordCount, byte[] tid, int tidAction, int tidCnt){
        try {
            return service.processData(data, action, extraData, membank, startWordAddr, wordCount, tid, tidAction, tidCnt);
        } catch (RemoteException e) {
            Log.e(tag, "RemoteException in writeNoSelect", e);
        }
        return -1;
    }
}
