/*
 * Loads summary data for all locations off the main thread and hands it back to a listener.
 * onPreExecute records the start time. doInBackground stores the request, reads sow, boar and gilt
 * counts, active tests and repeat counts, and then builds one LocationInfo per location id.
 * onPostExecute logs the elapsed time and passes the map to the request's listener. The
 * companion's create builds a single LocationInfo synchronously on the calling thread.
 */
package com.teltetec.mobapp.ui.task

import android.os.AsyncTask
import android.util.Log
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.model.BatchLocation
import com.teltetec.mobapp.model.Boar
import com.teltetec.mobapp.model.Gilt
import com.teltetec.mobapp.model.Location
import com.teltetec.mobapp.model.Sow
import com.teltetec.mobapp.model.TestTeam

class LocationsInfoTask : AsyncTask<LocationsRequest, Void, Void>() {

	private var startTime: Long = 0
	private var request: LocationsRequest? = null
	/**
	 * Replaced by a HashMap in doInBackground, so the delivered map does not keep location order.
	 */
	private var locationInfos: MutableMap<Long, LocationInfo> = LinkedHashMap()
	private var batchesById: Map<Long, TestTeam>? = emptyMap()
	private var countsById: Map<Long, Int> = emptyMap()

	private fun log(msg: String) {


	}

	interface LocationsListener {
		fun onLocationsLoaded(locationInfos: Map<Long, LocationInfo>)
	}

	/**
	 * A location missing from the map counts as 0.
	 */
	private fun getCount(source: Map<Long, Int>, locationId: Long): Int {
		val res = source[locationId]
		return res ?: 0
	}

	/**
	 * Example: sow 2, boar missing and gilt 3 give 5.
	 */
	private fun sumCounts(locationId: Long, vararg maps: Map<Long, Int>): Int {
		var res = 0
		for (map in maps) {
			res += getCount(map, locationId)
		}
		return res
	}

	/**
	 * Returns null when the location has no entry, and that null becomes LocationInfo.batchCount.
	 */
	private fun findCount(locationId: Long): Int? {
		return countsById[locationId]
	}

	/**
	 * Only the first request is used.
	 */
	protected override fun doInBackground(vararg locationsRequests: LocationsRequest): Void? {
		log("-> doInBackground")
		request = locationsRequests[0]
		val app = TelteTecApplication.instance
		val locations = Location.getAll()
		val sow_counts = Sow.countsByLocation(true)
		val boar_counts = Boar.countsByLocation(app, true)
		val gilt_counts = Gilt.countsByLocation(app, true)
		batchesById = TestTeam.getActiveTests()
		countsById = TestTeam.getRepeatsByLocation()
		locationInfos = HashMap()
		for (location in locations) {
			// On cancel the loop stops early; AsyncTask then calls onCancelled instead of
			// onPostExecute, so the listener is not notified.
			if (isCancelled) break
			// hasActiveTest is null when batchesById is null.
			locationInfos.put(location.id, LocationInfo(
					sumCounts(location.id, sow_counts, boar_counts, gilt_counts),
					location.inhabitantTypeCode,
					batchesById?.containsKey(location.id),
					getCount(gilt_counts, location.id), getCount(sow_counts, location.id), getCount(boar_counts, location.id),
					findCount(location.id)))
		}
		return null
	}

	override fun onPostExecute(aVoid: Void?) {
		Log.d(TAG, "getLocationsInfoTask finished in " + (System.currentTimeMillis() - startTime) + " milis")
		// The listener gets the map even when it is empty.
		request?.listener?.onLocationsLoaded(locationInfos)
	}

	override fun onPreExecute() {
		startTime = System.currentTimeMillis()
	}

	companion object {

		private val TAG = "LocationsInfoTask"

		/**
		 * For a BatchLocation of the batch kind, batchLocationId is used for the test and repeat
		 * lookups, and `!!` throws if it is null. For any batch-kind location, all animal counts
		 * are 0.
		 */
		fun create(location: Location): LocationInfo {

			val isBatch = location.hasType(Location.LocationKind.batch)
			val locId: Long
			if (isBatch && location is BatchLocation)
				locId = location.batchLocationId!!
			else
				locId = location.id
			val count_sow = if (isBatch) 0 else Sow.countByLocation(location.id, true)
			val count_boar = if (isBatch) 0 else Boar.countByLocation(TelteTecApplication.instance, locId, true)
			val count_gilt = if (isBatch) 0 else Gilt.countByLocation(TelteTecApplication.instance, locId, true)
			return LocationInfo(
					count_sow + count_boar + count_gilt, location.inhabitantTypeCode,
					TestTeam.hasActiveTest(locId), count_gilt, count_sow, count_boar,
					TestTeam.getRepeatByLocation(locId))
		}
	}


}
