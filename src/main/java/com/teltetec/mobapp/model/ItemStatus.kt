/*
 * Maps single-character status codes to item statuses.
 */
package com.teltetec.mobapp.model

enum class ItemStatus(val code: Char) {
    DONE('D'),
    TODO('N'),
    IGNORED('I'),
    UNDEFINED('?');

    companion object {
        fun fromCode(code: Char): ItemStatus {
            return if (code == 'D') {
                DONE
            } else if (code == 'I') {
                IGNORED
            } else if (code == 'N') {
                TODO
            } else {
                UNDEFINED
            }
        }
    }
}
