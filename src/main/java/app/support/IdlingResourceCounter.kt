/*
 * Espresso idling resource that reports idle while its counter is zero. Callers increment before
 * background work and decrement when it ends. A decrement that reaches zero notifies the
 * registered callback, and one that goes below zero throws.
 */
package app.support

import androidx.test.espresso.IdlingResource
import java.util.concurrent.atomic.AtomicInteger

class IdlingResourceCounter : IdlingResource {
    private val counter = AtomicInteger(0)

    /**
     * Volatile because the callback is registered on one thread and may be read on whichever
     * thread decrements.
     */
    @Volatile
    private var callback: IdlingResource.ResourceCallback? = null

    override fun getName(): String {
        return IdlingResourceCounter::class.java.name
    }

    override fun isIdleNow(): Boolean {
        return counter.get() == 0
    }

    override fun registerIdleTransitionCallback(resourceCallback: IdlingResource.ResourceCallback) {
        callback = resourceCallback
    }

    fun incrementCounter() {
        counter.getAndIncrement()
    }

    fun decrementCounter() {
        val counterVal = counter.decrementAndGet()
        if (counterVal == 0) {
            callback?.onTransitionToIdle()
        } else if (counterVal < 0) {
            throw IllegalStateException("Counter has been corrupted!")
        }
    }
}
