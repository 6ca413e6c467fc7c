package com.teltetec.mobapp.model

/**
 * Decorates a boar with information needed to process it in a
 * boar worklist
 */
class BoarWorklistItem(boar: Boar) : AnimalRecord(boar)
