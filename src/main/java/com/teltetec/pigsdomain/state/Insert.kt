package com.teltetec.pigsdomain.state

/**
 * Wraps one value e as an Action to be inserted.
 */
data class Insert<E>(val e: E): Action<E>
