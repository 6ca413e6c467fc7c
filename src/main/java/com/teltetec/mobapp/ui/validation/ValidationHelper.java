/*
 * Declares an empty final class with no members.
 */
package com.teltetec.mobapp.ui.validation;

public final class ValidationHelper {
}
