/*
 * Bundles a location lookup with tunable farm limits (matings per cycle, serving, gestation,
 * farrowing, lactation and nursery windows, scan delay) into one immutable value whose defaults
 * apply unless overridden.
 */
package com.teltetec.pigsdomain.state

data class Environment (
  val locations: LocationLookup,
  val maxMatingsInCycle: Int = 3,
  val maxServingDays: Long = 3,
  val minMatingDelayHours: Long =10,
  val allowMatingLactatingSow: Boolean = false,
  val minFailedGestationDays: Long = 80,
  val minSuccessfulGestationDays: Long =100,
  val maxGestationDays: Long = 125,
  val maxFarrowingHours: Long =72,
  val minLactationDays: Long = 21,
  val maxFirstLactationDays: Long = 35,
  val maxNurseryDays: Long = 50,
  val minPregnancyScanDays: Int = 21,
  val automaticallyCorrectLastWeaningToNurseyIfPigletEvents: Boolean = false,
)
