/*
 * Receives CommandDispatcher payloads for both models: PR9000 frames call it without a null check,
 * and PR9200 frames call it only when it is set. Payload values are ints copied from signed bytes,
 * so values of 0x80 and above arrive negative unless masked.
 */
package com.talvivan.rcp;

public interface ResponseListener {
	public void onEnable(int[] data);
	public void onMeasure(int[] data);
	public void onConfig(int[] data);
	public void onPing(int[] data);
	public void onSetup(int[] data);
	public void onDisplay(int[] data);
	public void onHeader(int[] data);
	public void onRead2(int[] data);
	public void onFrame2(int[] data);
	public void onData2(int[] data);
	public void onSync2(int[] data);
	public void onStatus2(int[] data);
	public void onVersion2(int[] data);
	public void onReport2(int[] data);
	public void onSelect2(int[] data);
	public void onRange2(int[] data);
	/**
	 * Gets the payload minus its last four values, together with the combined level computed from
	 * those four.
	 */
	public void onLevel(int[] readBytes, int  resultDiffer);
	public void onFooter(int[] data);
	public void onTable2(int[] data);
	public void onCommand2(int[] data);
	public void onRecord2(int[] data);
	public void onReset2(int[] data);
	public void onSample2(int[] data);
	public void onInit2(int[] data);


}
