/*
 * Supplies the integers from minValue to maxValue inclusive as wheel items. With min 1 and max 12
 * there are 12 items, getItem(0) is "1", and any index outside that range returns null.
 */
package com.android.foodmaterial.view.picker;

/**
 * The numbers from min to max, one item each.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return String.valueOf(minValue + index);
    }

    @Override
    public int getMaximumLength() {
        // Counts characters of the longer end, minus sign included: -100..5 gives 4.
        return Math.max(String.valueOf(minValue).length(), String.valueOf(maxValue).length());
    }
}
