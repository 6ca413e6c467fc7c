package com.teltetec.mobapp.model

/**
 * Decorates a boar with information needed to process it in a
 * boar worklist
 */
class BoarWorklistItem(val boar: Boar) : AnimalRecord(boar)
