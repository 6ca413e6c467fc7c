/*
 * Holds a string given at construction and returns it unchanged from render.
 */
package bluetooth.ptdevice;

public class TextValue extends CodeBase {
	String text;

	public TextValue(String text) {
		this.text = text;
	}

	@Override
	public String render() {
		return text;
	}
}
