/*
 * A form row for picking a province, city and area from a three-level picker built on the lists
 * held in App, with the value stored as comma-separated ids. The picker writes three ids through
 * setV, and setV turns them back into names for the button by searching those same lists. App's
 * lists must therefore be loaded before either runs.
 */
package com.example.king.kbwind.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.king.kbwind.App;
import com.example.king.kbwind.R;
import com.example.king.kbwind.mode.CityInfo;

public class FormCity extends RelativeLayout implements KV, View.OnClickListener {
    TextView tv_name;
    Button bt_city;
    String k;
    String v;
    /**
     * The label given to the constructor; the local name in setV is a separate variable.
     */
    String name;

    public FormCity(Context context, String name) {
        super(context);
        initView(context);
        this.name = name;
        setName(name);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.form_city_layout, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        bt_city = (Button) findViewById(R.id.bt_city);
        bt_city.setOnClickListener(this);
    }

    public void setName(String string) {
        tv_name.setText(string);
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

    public FormCity setK(String v) {
        k = v;
        return this;
    }

    @Override
    public FormCity setV(String string) {
        v = string;
        String name = finCityById(v);
        bt_city.setText(name);
        return this;
    }

    private String finCityById(String v) {
        String city;
        // Null or empty shows "请选择". Otherwise the value needs at least two comma parts, since
        // str[1] is read without a check; a third part, when present, names the area.
        if (!TextUtils.isEmpty(v)) {
            StringBuilder sb = new StringBuilder("");
            String str[] = v.split(",");
            // i and j stay 0 when no id matches, so the city search falls back to the first
            // province's list and the area search to its first city. For example, "p2,c5,a9" with
            // p2 at index 1 and c5 at index 3 of that province reads options3Items.get(1).get(3)
            // and gives the three names joined by spaces.
            int i = 0, j = 0;
            for (CityInfo.CityData.Provinces items1 : App.options1Items) {
                if (str[0].equals(items1.id)) {
                    sb.append(items1._Province + " ");
                    i = App.options1Items.indexOf(items1);
                }
            }

            for (CityInfo.CityData.City items2 : App.options2Items.get(i)) {
                if (str[1].equals(items2.id)) {
                    sb.append(items2._City + " ");
                    j = App.options2Items.get(i).indexOf(items2);
                }
            }

            if (str.length > 2) {
                for (CityInfo.CityData.Areas items3 : App.options3Items.get(i).get(j)) {
                    if (str[2].equals(items3.id)) {
                        sb.append(items3._Area + " ");
                    }
                }
            }
            // Drops the trailing space after the last name (no match gives an empty name).
            city = sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
        } else {
            city = "请选择";
        }
        return city;
    }

    @Override
    public void onClick(View v) {
        showPickerView();
    }

    private void showPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options2Items and options3Items are indexed first by province, then by city, in
                // step with options1Items, so each pick yields ids of the form
                // "province,city,area".
                String tx = App.options1Items.get(options1).id + "," + App.options2Items.get(options1).get(options2).id + "," +
                        App.options3Items.get(options1).get(options2).get(options3).id;
                setV(tx);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(App.options1Items, App.options2Items, App.options3Items);//三级选择器
        pvOptions.show();
    }
}
