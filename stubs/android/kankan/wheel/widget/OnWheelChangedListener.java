/*
 * Stand-in for kankan.wheel.widget.OnWheelChangedListener of the android-wheel library (not
 * served), written from the app's callers (the date picker's day wheel follows the month).
 */
package kankan.wheel.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
