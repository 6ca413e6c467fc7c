/*
 * Fixed set of five device kinds, OTHER among them.
 */
package app.runtime;

public enum DeviceType { MOBILE, TABLET, TV, DESKTOP, OTHER }
