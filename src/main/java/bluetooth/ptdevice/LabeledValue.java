package bluetooth.ptdevice;

public class LabeledValue extends CodeBase {
	
	public LabeledValue(String labelString, String valueString) {
		label = labelString;
		value = valueString;
	}

	/**
	 * Renders only the value. The label is read separately through getLabel.
	 */
	@Override
	public String render() {
		return value;
	}

	public String getLabel() {
		return label;
	}
	
	String label;
	String value;

}
