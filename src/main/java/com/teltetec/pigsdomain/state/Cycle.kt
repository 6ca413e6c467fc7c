/*
 * Models one breeding cycle as an immutable value: its start, the mating events, later event lists
 * such as scans, farrowings, losses and weanings, and the farrowing totals. Three boar fields are
 * derived from the matings by the companion helpers. This happens both in the constructor defaults
 * and inside copy, so the boar fields follow whatever matings the cycle holds. Equality and
 * hashing cover every property, including the derived ones, so two cycles match only when all
 * their events and totals match.
 */
package com.teltetec.pigsdomain.state

import app.farm.event.FarrowingEvent
import app.farm.event.FosterOffEvent
import app.farm.event.FosterOnEvent
import app.farm.event.MatingEvent
import app.farm.event.PigletLoss
import app.farm.event.PigletMedication
import app.farm.event.PregnancyScan
import app.farm.event.Weaning
import java.time.Instant

/**
 * When boarBreed or boarAnimalId are left at their defaults, matings must not be empty, because
 * the helper's reduce throws on an empty list. Defaults are evaluated left to right, so boarBreed
 * is the one that fails first.
 */
class Cycle(
  val cycleId: EventId,

  val start: Instant,
  val startLocationId: LocationId,

  val matings: List<MatingEvent>,

  val state: CycleState,

  val cycleType: CycleKind,

  val litter: LitterNumber,

  val farrowingIssue: Boolean = false,

  val pregnancyScans: List<PregnancyScan> = listOf(),

  val farrowings: List<FarrowingEvent> = listOf(),

  val pigletLosses: List<PigletLoss> = listOf(),

  val weanings: List<Weaning> = listOf(),

  val fosteringsOn: List<FosterOnEvent> = listOf(),

  val fosteringsOff: List<FosterOffEvent> = listOf(),

  val pigletMedications: List<PigletMedication> = listOf(),


  val farrowStartTime: Instant? = null,

  val farrowEndTime: Instant? = null,

  val farrowLocationId: LocationId? = null,

  val liveBorn: Int? = null,

  val stillBorn: Int? = null,

  val mummified: Int? = null,

  val weakBorn: Int? = null,

  val femalePiglets: Int? = null,

  val liveBornAvgWeight: Float? = null,

  val farrowingComment: String? = null,

  val boarBreed: String? = commonBoarBreed(matings),
  val boarAnimalId: String? = commonBoarAnimalId(matings),
  val semenBatchNumbers: String? = joinSemenBatchNumbers(matings)
) {
  // Fields not passed are carried over from this cycle;
  // the boar details are always recomputed from the matings.
  fun copy(
    cycleId: EventId = this.cycleId,
    start: Instant = this.start,
    startLocationId: LocationId = this.startLocationId,
    matings: List<MatingEvent> = this.matings,
    state: CycleState = this.state,
    cycleType: CycleKind = this.cycleType,
    litter: LitterNumber = this.litter,
    farrowingIssue: Boolean = this.farrowingIssue,
    pregnancyScans: List<PregnancyScan> = this.pregnancyScans,
    farrowings: List<FarrowingEvent> = this.farrowings,
    pigletLosses: List<PigletLoss> = this.pigletLosses,
    weanings: List<Weaning> = this.weanings,
    fosteringsOn: List<FosterOnEvent> = this.fosteringsOn,
    fosteringsOff: List<FosterOffEvent> = this.fosteringsOff,
    pigletMedications: List<PigletMedication> = this.pigletMedications,
    farrowStartTime: Instant? = this.farrowStartTime,
    farrowEndTime: Instant? = this.farrowEndTime,
    farrowLocationId: LocationId? = this.farrowLocationId,
    liveBorn: Int? = this.liveBorn,
    stillBorn: Int? = this.stillBorn,
    mummified: Int? = this.mummified,
    weakBorn: Int? = this.weakBorn,
    femalePiglets: Int? = this.femalePiglets,
    liveBornAvgWeight: Float? = this.liveBornAvgWeight,
    farrowingComment: String? = this.farrowingComment
  ): Cycle = Cycle(
    cycleId,
    start,
    startLocationId,
    matings,
    state,
    cycleType,
    litter,
    farrowingIssue,
    pregnancyScans,
    farrowings,
    pigletLosses,
    weanings,
    fosteringsOn,
    fosteringsOff,
    pigletMedications,
    farrowStartTime,
    farrowEndTime,
    farrowLocationId,
    liveBorn,
    stillBorn,
    mummified,
    weakBorn,
    femalePiglets,
    liveBornAvgWeight,
    farrowingComment,
    commonBoarBreed(matings),
    commonBoarAnimalId(matings),
    joinSemenBatchNumbers(matings)
  )

  /**
   * Compares every property field by field and returns on the first difference. The derived boar
   * fields are compared too, so a cycle built with explicit boar values can differ from one with
   * the same matings and defaulted values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // This check also rejects null, since other?.javaClass is then null.
    if (javaClass != other?.javaClass) return false

    other as Cycle

    // cycleId is compared first, so cycles with different ids are rejected after a single
    // comparison.
    if (cycleId != other.cycleId) return false
    if (start != other.start) return false
    if (startLocationId != other.startLocationId) return false
    if (matings != other.matings) return false
    if (state != other.state) return false
    if (cycleType != other.cycleType) return false
    if (litter != other.litter) return false
    if (farrowingIssue != other.farrowingIssue) return false
    if (pregnancyScans != other.pregnancyScans) return false
    if (farrowings != other.farrowings) return false
    if (pigletLosses != other.pigletLosses) return false
    if (weanings != other.weanings) return false
    if (fosteringsOn != other.fosteringsOn) return false
    if (fosteringsOff != other.fosteringsOff) return false
    if (pigletMedications != other.pigletMedications) return false
    if (farrowStartTime != other.farrowStartTime) return false
    if (farrowEndTime != other.farrowEndTime) return false
    if (farrowLocationId != other.farrowLocationId) return false
    if (liveBorn != other.liveBorn) return false
    if (stillBorn != other.stillBorn) return false
    if (mummified != other.mummified) return false
    if (weakBorn != other.weakBorn) return false
    if (femalePiglets != other.femalePiglets) return false
    if (liveBornAvgWeight != other.liveBornAvgWeight) return false
    if (farrowingComment != other.farrowingComment) return false
    if (boarBreed != other.boarBreed) return false
    if (boarAnimalId != other.boarAnimalId) return false
    if (semenBatchNumbers != other.semenBatchNumbers) return false

    return true
  }

  /**
   * Folds each property into the result with the usual multiply-by-31 step, using the same
   * properties equals checks, so equal cycles hash equally.
   */
  override fun hashCode(): Int {
    var result = cycleId.hashCode()
    result = 31 * result + start.hashCode()
    result = 31 * result + startLocationId.hashCode()
    result = 31 * result + matings.hashCode()
    result = 31 * result + state.hashCode()
    result = 31 * result + cycleType.hashCode()
    // litter is added as its own numeric value instead of through hashCode.
    result = 31 * result + litter
    result = 31 * result + farrowingIssue.hashCode()
    result = 31 * result + pregnancyScans.hashCode()
    result = 31 * result + farrowings.hashCode()
    result = 31 * result + pigletLosses.hashCode()
    result = 31 * result + weanings.hashCode()
    result = 31 * result + fosteringsOn.hashCode()
    result = 31 * result + fosteringsOff.hashCode()
    result = 31 * result + pigletMedications.hashCode()
    result = 31 * result + (farrowStartTime?.hashCode() ?: 0)
    result = 31 * result + (farrowEndTime?.hashCode() ?: 0)
    result = 31 * result + (farrowLocationId?.hashCode() ?: 0)
    // Nullable counts add 0 for null, so null and 0 hash alike, while equals still tells them
    // apart.
    result = 31 * result + (liveBorn ?: 0)
    result = 31 * result + (stillBorn ?: 0)
    result = 31 * result + (mummified ?: 0)
    result = 31 * result + (weakBorn ?: 0)
    result = 31 * result + (femalePiglets ?: 0)
    result = 31 * result + (liveBornAvgWeight?.hashCode() ?: 0)
    result = 31 * result + (farrowingComment?.hashCode() ?: 0)
    result = 31 * result + (boarBreed?.hashCode() ?: 0)
    result = 31 * result + (boarAnimalId?.hashCode() ?: 0)
    result = 31 * result + (semenBatchNumbers?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String =
    "Cycle(id=$cycleId, start=$start, startLocationId=$startLocationId, matings=$matings, state=$state" +
      ", cycleType=$cycleType, litter=$litter, farrowingissue=$farrowingIssue, pregnancyScans=$pregnancyScans" +
      ", farrowings=$farrowings, pigletLosses=$pigletLosses, weanings=$weanings, farrowStartTime=$farrowStartTime" +
      ", farrowEndTime=$farrowEndTime, farrowLocationId=$farrowLocationId, liveBorn=$liveBorn, stillBorn=$stillBorn" +
      ", mummified=$mummified, weakBorn=$weakBorn, femalePiglets=$femalePiglets, liveBornAvgWeight=$liveBornAvgWeight" +
      ", farrowingComment=$farrowingComment, boarBreed=$boarBreed, boarAnimalId=$boarAnimalId, semenBatchNumbers=$semenBatchNumbers" +
      ")"

  /**
   * Private helpers used by both the constructor defaults and copy, so the derived boar fields are
   * computed the same way on each path.
   */
  companion object {
    /**
     * Returns the breed shared by every mating's semen batch, or null once any two differ. The
     * reduce carries null forward: for breeds Duroc, Landrace, Duroc the first step gives null,
     * and null never equals Duroc, so the result stays null. A single mating returns its own
     * breed, and an empty list makes reduce throw.
     */
    private fun commonBoarBreed(list: List<MatingEvent>): String? =
      list.map { it.readSemenBatch().breed }
        .reduce { b, c -> if (b == c) b else null }
    /**
     * The same reduction over animal ids: ids A1, A1 give A1, while A1, B2 give null.
     */
    private fun commonBoarAnimalId(list: List<MatingEvent>): String? =
      list.map { it.readSemenBatch().animalId }
        .reduce { b, c -> if (b == c) b else null }
    /**
     * Joins every batch number with single spaces and keeps only the first 90 characters, so a
     * long join can be cut mid-number. An empty list gives an empty string.
     */
    private fun joinSemenBatchNumbers(list: List<MatingEvent>): String =
      list.joinToString(" ") { it.readSemenBatch().number }.take(90)
  }

}
