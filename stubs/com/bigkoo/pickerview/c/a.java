// Stand-in for Android-PickerView (not served here; its shrunk names kept): the picker shows as a
// dialog of Android NumberPickers, or a DatePickerDialog, and reports the choice to its listener.
package com.bigkoo.pickerview.c;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

/** Builds a picker of up to three linked columns: each column's items depend on the choices before it. */
public class a {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public interface OnOptionsSelectChangeListener {
        void onOptionsSelectChanged(int options1, int options2, int options3);
    }

    private final Context context;
    private final OnOptionsSelectListener selectListener;
    private OnOptionsSelectChangeListener changeListener;

    public a(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public a r(OnOptionsSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> a() {
        return new OptionsPickerView<>();
    }

    public class OptionsPickerView<T> {
        private List<?> first = Collections.emptyList();
        private List<? extends List<?>> second = Collections.emptyList();
        private List<? extends List<? extends List<?>>> third = Collections.emptyList();

        public void I(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
            first = options1;
            second = options2;
            third = options3;
        }

        public void x() {
            NumberPicker[] columns = {new NumberPicker(context), new NumberPicker(context), new NumberPicker(context)};
            LinearLayout row = new LinearLayout(context);
            for (NumberPicker column : columns) {
                row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                column.setOnValueChangedListener((picker, oldValue, newValue) -> {
                    fill(columns);
                    if (changeListener != null) {
                        changeListener.onOptionsSelectChanged(columns[0].getValue(), columns[1].getValue(), columns[2].getValue());
                    }
                });
            }
            fill(columns);
            new AlertDialog.Builder(context).setView(row)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            selectListener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), row))
                    .show();
        }

        private void fill(NumberPicker[] columns) {
            set(columns[0], first);
            List<?> cities = columns[0].getValue() < second.size() ? second.get(columns[0].getValue()) : Collections.emptyList();
            set(columns[1], cities);
            List<? extends List<?>> areasOfProvince = columns[0].getValue() < third.size() ? third.get(columns[0].getValue()) : Collections.emptyList();
            List<?> areas = columns[1].getValue() < areasOfProvince.size() ? areasOfProvince.get(columns[1].getValue()) : Collections.emptyList();
            set(columns[2], areas);
        }

        private void set(NumberPicker column, List<?> items) {
            String[] names = new String[Math.max(1, items.size())];
            for (int i = 0; i < names.length; i++) {
                // Items are shown only through String.valueOf here, whereas Android-PickerView
                // shows an item that implements IPickerViewData by its getPickerViewText(), so
                // such items show their toString() text in this stub.
                names[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
            }
            column.setDisplayedValues(null);
            column.setMinValue(0);
            column.setMaxValue(names.length - 1);
            column.setDisplayedValues(names);
            column.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
