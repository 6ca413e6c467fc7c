/*
 * Declares an empty final class with no constants or methods.
 */
package com.teltetec.mobapp;

public final class Constants {
}
