package com.teltetec.mobapp.ui.task

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs [task] on [dispatcher] within [lifecycleCoroutineScope] and then passes its result to [onSuccess],
 * or the exception thrown by the task to [onFailed].
 */
@Suppress("unused")
class SimpleTask<T>(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    val task: suspend () -> T,
    val onSuccess: (T) -> Unit = {},
    val onFailed: (java.lang.Exception?) -> Any = {}
) {
    private var error: Exception? = null

    /**** Runs the task and reports its outcome, or a cancellation if the scope is no longer active ****/
    private suspend fun executeSimpleTask() {
        // coroutineScope gives access to isActive, the state of the coroutine launched by start.
        coroutineScope {
            // A null output means either the task threw, so the stored error goes to onFailed, or
            // the task returned null itself, so neither callback runs.
            performTask()?.let {output  ->
                if (isActive)
                    processResult(output)
                else{
                    Log.d(TAG, "Failure with RuntimeException caused by task cancelled")
                    onFailed(RuntimeException("Task was cancelled"))
                }
            } ?: error?.let {
                Log.d(TAG, "Failure with Exception")
                onFailed(it)
            }
        }
    }

    /********** Runs [task]; a thrown exception is kept in [error] and null is returned **********/
    private suspend fun performTask(): T? {
        return try {
            Log.d(TAG, "Enter to performTask, thread is: {${Thread.currentThread().name}}")
            task()
        } catch (e: Exception) {
            Log.d(TAG, "Error in background task")
            error = e
            null
        }
    }

    /********** Reports the stored exception if there is one, otherwise the result **********/
    private fun processResult(result: T){
        Log.d(TAG, "Enter to processResult")
        error?.let {
            Log.d(TAG, "Failure with Exception")
            onFailed(it) }
        ?: run {
            Log.d(TAG, "Success")
            onSuccess(result) }
    }

    /********** Launches the task in [lifecycleCoroutineScope] on [dispatcher] **********/
    fun start() =
        lifecycleCoroutineScope.launch(dispatcher) {
            // The callbacks also run on dispatcher, which is not necessarily the main thread.
            executeSimpleTask()
        }
    companion object{private const val TAG = "SimpleTask"}
}
