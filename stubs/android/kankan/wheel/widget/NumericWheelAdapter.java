/*
 * Stand-in for kankan.wheel.widget.NumericWheelAdapter of the android-wheel library (not served),
 * written from the app's callers: the whole numbers from min to max as wheel items.
 */
package kankan.wheel.widget;

/**
 * The items of a WheelView: the numbers minValue..maxValue, item 0 being minValue.
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** The text of item index, or null when there is no such item. */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}
}
