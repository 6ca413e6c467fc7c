/*
 * Holds a value's before and after forms as a covariant Action.
 */
package com.teltetec.pigsdomain.state

data class Update<out E>(val before: E, val after: E) : Action<E>
