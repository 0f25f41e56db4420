/*
 * Wraps NumberPicker so that wheels are filled from an adapter and notify their own listeners.
 * Item positions start at 0, so the current item equals the picker value.
 */
package com.yx19196.lib.selectzoneutils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件(基于 NumberPicker): 内容由 adapter 给出, 当前项改变时通知监听者
 */
public class WheelView extends NumberPicker {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocks focus for the picker's inner text field, so taps scroll instead of starting text
		// editing.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
	}

	/**
	 * NumberPicker 固定显示三项, 这里不改变
	 */
	public void setVisibleItems(int count) {
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		String[] items = new String[adapter.getItemsCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItemText(i).toString();
		}
		// Clears the old labels first, so a shorter old array is never paired with a wider range
		// while min and max change.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(items.length - 1, 0));
		setDisplayedValues(items.length > 0 ? items : null);
		// Set after the range, because NumberPicker recomputes wrapping when its range changes.
		setWrapSelectorWheel(false);
		// NumberPicker.setTextSize exists only from API 29; the sp size is converted to pixels
		// first.
		if (adapter.getTextSize() > 0 && Build.VERSION.SDK_INT >= 29) {
			setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter.getTextSize(),
					getResources().getDisplayMetrics()));
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return getValue();
	}

	/**
	 * 当前项确有改变时才通知监听者
	 */
	public void setCurrentItem(int index) {
		int old = getValue();
		if (index != old) {
			setValue(index);
			// setValue does not fire the picker's own change listener, so listeners are called
			// here with the value after clamping.
			notifyChangingListeners(old, getValue());
		}
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
