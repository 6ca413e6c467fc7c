/*
 * An Action carrying one element; equality and hashing come from that element alone.
 */
package com.teltetec.pigsdomain.state

data class Delete<E>(val element: E): Action<E> {
  override fun toString(): String = "Delete(e=$element)"
}
