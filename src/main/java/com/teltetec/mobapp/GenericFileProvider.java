/*
 * Subclasses the AndroidX FileProvider unchanged and adds no behavior of its own.
 */
package com.teltetec.mobapp;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
