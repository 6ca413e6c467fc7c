package app.matching.result

/**
 * Stateless singleton; the private constructor keeps INSTANCE the only object.
 */
object FourthOngoingRestriction : OngoingRestriction()
