/*
 * Unchecked exception that adds no state beyond a fixed serialVersionUID.
 */
package com.teltetec.mobapp.bluetooth.protocol;

public class ProtocolException extends RuntimeException {

	private static final long serialVersionUID = -1279364037378764398L;

}
