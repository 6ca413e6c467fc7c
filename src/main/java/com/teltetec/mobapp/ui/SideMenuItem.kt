package com.teltetec.mobapp.ui

import com.teltetec.mobapp.model.Taggable

/**
 * Represents a side menu item
 */
class SideMenuItem(val type: MenuEntry, val taggable: Taggable? = null, val detail: AnimalLastUse? = null, val action: () -> Unit = {})
