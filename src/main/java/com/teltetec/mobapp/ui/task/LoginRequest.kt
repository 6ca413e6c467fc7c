/*
 * Bundles the request type, login credentials, chosen farm entry and registration URLs into one
 * object.
 */
package com.teltetec.mobapp.ui.task

class LoginRequest {

	enum class RequestType {
		GetFarmList, GetAppId
	}

	var type: RequestType
	var login: String
	var password: String
	var registerUrls: Array<String>
	var farm: FarmEntry

	constructor(type: RequestType, login: String, password: String, farm: FarmEntry, vararg registerUrls: String) {
		this.type = type
		this.login = login
		this.password = password
		// The vararg arrives as Array<out String>; the cast lets it be stored as Array<String>.
		@Suppress("UNCHECKED_CAST")
		this.registerUrls = registerUrls as Array<String>
		this.farm = farm
	}
}
