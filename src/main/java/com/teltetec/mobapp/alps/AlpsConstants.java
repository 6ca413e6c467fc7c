/*
 * Empty final class in the alps package; it declares no members.
 */
package com.teltetec.mobapp.alps;

public final class AlpsConstants {
}
