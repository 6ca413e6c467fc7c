/*
 * Pairs a refresh flag with the listener that LocationsInfoTask notifies when loading finishes.
 */
package com.teltetec.mobapp.ui.task

class LocationsRequest {


    var isRefresh: Boolean = false
    var listener: LocationsInfoTask.LocationsListener

    constructor(refresh: Boolean, listener: LocationsInfoTask.LocationsListener) {
        this.isRefresh = refresh
        this.listener = listener
    }
}
