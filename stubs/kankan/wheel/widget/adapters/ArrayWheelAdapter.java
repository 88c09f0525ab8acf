/*
 * Stand-in for the wheel picker library (kankan.wheel.widget.adapters): the items of a WheelView
 * taken from an array; each item is shown as its toString().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= mItems.length) {
            return null;
        }
        T item = mItems[index];
        return item == null ? "" : item.toString();
    }
}
