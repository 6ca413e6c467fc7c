/*
 * Names three choices of platform access: web and mobile, web only, or mobile only.
 */
package com.teltetec.pigs.sync.entities;

public enum PlatformAccess {
	WebAndMobile,
	WebOnly,
	MobileOnly
}
