/*
 * Shows a labelled drop-down form field whose value is a numeric string tied to the chosen
 * position. setDatas fills the spinner, and each user selection is stored as indexWith plus the
 * position. setV goes the other way, moving the selection to the value minus indexWith. Both
 * directions share the offset, so it must be set before values are assigned or selected.
 */
package com.example.king.kbwind.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.king.kbwind.R;

/**
 * @desc 表单中的spinner，可以传入string数组
 * 可以使用setK和Name来设置k和name的值
 * 可以使用getK和getName来获取key值和name值
 * 可以使用setV来赋初值，getV来获取值
 * 可以使用setIndexWith指定初值+index 是否等于 value
 */
public class FormSpinner extends RelativeLayout implements KV,
        AdapterView.OnItemSelectedListener {

    TextView tv_name;
    Spinner spinner;
    String[] arr;
    String k;
    String v;
    String name;
    /**
     * Offset between spinner position and stored value; with indexWith 1, position 0 maps to "1".
     */
    int indexWith;

    public FormSpinner(Context context, String name) {
        super(context);
        // Inflation comes first because setName writes into tv_name, which initView looks up.
        initView(context);
        this.name = name;
        setName(name);
    }
    public FormSpinner setNoNeed(){
        return this;
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.form_spinner_layout, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public String getName() {
        return name;
    }

    @Override
    public String getK() {
        return k;
    }

    @Override
    public String getV() {
        return v;
    }

    public FormSpinner setK(String k) {
        this.k = k;
        return this;
    }

    @Override
    public FormSpinner setV(String v) {
        this.v = v;
        if (!TextUtils.isEmpty(v)) {
            // A non-numeric value makes parseInt throw NumberFormatException; value "3" with
            // indexWith 1 selects position 2.
            spinner.setSelection(Integer.parseInt(v) - indexWith);
        }
        return this;
    }

    /**
     * 调用此方法在所有方法之前调用
     * index的起始值（如果你的spinner下标不是从0开始，你可以理解成你传进去的业务org值是多少）
     */
    public FormSpinner setIndexWith(int indexWith) {
        this.indexWith = indexWith;
        return this;
    }

    /**
     * 如果要用Index加上的值等于V，此处不必调用setIndexWith方法，直接传入String[]即可
     */
    public FormSpinner setDatas(String[] arr) {
        this.arr = arr;
        spinner.setAdapter(new ArrayAdapter(getContext(),
                android.R.layout.simple_spinner_dropdown_item, arr));
        return this;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 2 with indexWith 1 stores "3", the same string setV turns back into position 2.
        setV(String.valueOf(indexWith + position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
