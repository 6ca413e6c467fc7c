/*
 * Empty final class with no members, state or behavior.
 */
package com.teltetec.mobapp.ui;

public final class EmptyTypeD {

}
