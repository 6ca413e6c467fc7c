/*
 * Three status values whose ordinals run error 0, pending 1, success 2.
 */
package com.teltetec.pigs.sync.entities;

public enum SyncStatus2 {

	error, pending, success

}
