package bluetooth.ptdevice;

public abstract class CodeBase {
	
	public abstract String render();
	
	/**
	 * String conversion goes through render, so each subclass decides its own text.
	 */
	public String toString() {
		return render();
	}
}
