/*
 * Holds text to show for a relocation plus a visibility flag. It is visible by default, and its
 * text is empty unless a message is given.
 */
package com.teltetec.mobapp.screen.boxrelocation

class RelocationMessage {
    var visible: Boolean = true
    var displayMessage: String = ""

    constructor()

    constructor(displayMessage: String) {
        this.displayMessage = displayMessage
    }
}
