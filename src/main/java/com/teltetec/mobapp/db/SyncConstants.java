/*
 * Empty final class that declares no constants or other members.
 */
package com.teltetec.mobapp.db;

public final class SyncConstants {}
