package com.teltetec.pigsdomain.state

/**
 * Wraps one value element as an Action to be inserted.
 */
data class Insert<E>(val element: E): Action<E> {
  override fun toString(): String = "Insert(e=$element)"
}
