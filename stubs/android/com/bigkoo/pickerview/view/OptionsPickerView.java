// Stand-in for the options picker: a dialog of three linked wheels (an item, its children, theirs);
// turning the first or second wheel refills the ones after it.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int textColor;
    private final int textSize;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int textColor, int textSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    /**
     * Shows a framework AlertDialog of NumberPicker wheels, while the library shows its own wheel
     * views in a panel at the bottom of the screen.
     */
    public void show() {
        final LinearLayout row = new LinearLayout(context);
        NumberPicker.OnValueChangeListener link = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(picker == wheels[0] ? 1 : 2);
            }
        };
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setTextColor(textColor);
            wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    context.getResources().getDisplayMetrics()));
            if (i < 2) wheels[i].setOnValueChangedListener(link);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(0);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), row);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // Refills the wheels from index `from` on, each from the current picks of the wheels before it.
    private void fill(int from) {
        for (int i = from; i < 3; i++) {
            // A null second or third list throws here; the library accepts null lists and hides
            // the wheels they would fill.
            List<T> items = i == 0 ? options1 : i == 1 ? options2.get(wheels[0].getValue())
                    : options3.get(wheels[0].getValue()).get(wheels[1].getValue());
            String[] names = new String[items.size()];
            for (int k = 0; k < names.length; k++) {
                T item = items.get(k);
                names[k] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(names.length - 1);
            wheels[i].setValue(0);
            wheels[i].setDisplayedValues(names);
        }
    }
}
