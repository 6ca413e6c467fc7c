/*
 * Holds one scheduled or performed event for an animal, with due, performed and checked dates and
 * an optional status whose source decides completion. The typed getters cast the animal and throw
 * ClassCastException for any other kind.
 */
package com.teltetec.mobapp.model

open class AnimalRecord(
    var animal: Taggable,
    var performedDate: java.util.Date? = null,
    var performedById: Long? = null,
    var dueDate: java.util.Date? = null,
    var checkedDate: java.util.Date? = null,
    var checkedById: Long? = null,
    var status: AnimalEvent? = null) {

    // Arbitrary data attached to the record by its user
    var payload: Any? = null

    /**
     * A DONE status counts as done; with no status, any performed date does.
     */
    fun isDone() : Boolean {
        return this.status != null && this.status?.source == ItemStatus.DONE ||
                this.status == null && this.performedDate != null;
    }

    fun isPending() : Boolean {
        return this.performedDate != null && this.status?.source != ItemStatus.TODO  ||
                this.status != null &&
                (this.status?.source == ItemStatus.DONE || this.status?.source == ItemStatus.IGNORED);
    }

    fun isIgnored() : Boolean {
        return this.status != null && this.status?.source == ItemStatus.IGNORED;
    }

    fun getBoar(): Boar {
        return (this.animal as Boar)
    }
    fun getSow(): Sow {
        return (this.animal as Sow)
    }
    fun getGilt(): Gilt {
        return (this.animal as Gilt)
    }

}
