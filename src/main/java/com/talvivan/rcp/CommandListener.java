/*
 * Receives decoded PR9200 frames from CommandDispatcher, one method per frame type, some with
 * single values or split arrays. onCommand gets generic and unmatched codes, with the code as a
 * sign-extended int.
 */
package com.talvivan.rcp;

public interface CommandListener {
	public void onData(int[] data);
	public void onTable(int[] header, int[] data);
	public void onSample(int[] readBytes, int resultDiffer);
	public void onReset();
	public void onRange(int begin, int end);
	public void onFrame(int[] data);
	public void onSync(int[] data);
	public void onRead(int channel);
	public void onStatus(int[] count);
	public void onSelect(int channel);
	public void onChannel(int channel);
	public void onRecord(int[] data);
	public void onVersion(int[] data);
	public void onInit(int[] data);
	public void onReport(int[] data);
	public void onCommand(int[] data, int command);
	public void onBlock(int[] data);
}
