package com.example.king.kbwind.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.king.kbwind.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期表单, 值为 yyyy-MM-dd
 */
public class FormTime extends RelativeLayout implements KV, View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    Button bt_time;
    String k;
    String v;

    public FormTime(Context context, String name) {
        super(context);
        View.inflate(context, R.layout.form_time_layout, this);
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        bt_time = (Button) findViewById(R.id.bt_time);
        bt_time.setOnClickListener(this);
    }

    public FormTime setK(String k) {
        this.k = k;
        return this;
    }

    @Override
    public String getK() {
        return k;
    }

    @Override
    public String getV() {
        return v;
    }

    @Override
    public FormTime setV(String v) {
        this.v = v;
        bt_time.setText(v);
        return this;
    }

    @Override
    public void onClick(View view) {
        Calendar c = Calendar.getInstance();
        Date date = v == null ? null : format.parse(v, new ParsePosition(0));
        if (date != null) {
            c.setTime(date);
        }
        new DatePickerDialog(getContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        setV(format.format(c.getTime()));
    }
}
