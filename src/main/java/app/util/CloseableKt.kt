/*
 * Runs a block on an AutoCloseable receiver and closes it afterwards, keeping the block's own
 * exception as the one thrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import kotlin.internal.InlineOnly

@SinceKotlin("1.2")
@InlineOnly
private inline fun <T : AutoCloseable?, R> T.use(block: (T) -> R): R {
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        exception = e
        throw e
    } finally {
        closeFinally(this, exception)
    }
}

@SinceKotlin("1.2")
@PublishedApi
@Throws(Exception::class)
internal fun closeFinally(closeable: AutoCloseable?, cause: Throwable?): Unit = when {
    closeable == null -> {
    }
    cause == null -> closeable.close()
    else ->
        try {
            closeable.close()
        } catch (closeException: Throwable) {
            cause.addSuppressed(closeException)
        }
}
