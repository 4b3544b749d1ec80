/*
 * A form row with a label and a free-text field. It keeps no stored value, so getV always reads
 * the field's current text, trimmed.
 */
package com.example.king.kbwind.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.king.kbwind.R;

public class FormEdit extends RelativeLayout implements KV {
    TextView tv_name;
    EditText ed_value;
    String name;
    String k;

    public FormEdit(Context context, String name) {
        super(context);
        initView(context);
        this.name = name;

        setName(name);
    }

    public FormEdit setNoNeed(){
        // Clears any hint on the field.
        ed_value.setHint("");
        return this;
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.form_edit_layout, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ed_value = (EditText) findViewById(R.id.ed_value);
    }

    public void setName(String string) {
        tv_name.setText(string);
    }
    public FormEdit setEnable(boolean enable){
        // All three are switched together so that a disabled field can neither be focused nor
        // clicked into.
        ed_value.setEnabled(enable);
        ed_value.setFocusable(enable);
        ed_value.setClickable(enable);
        return this;
    }

    public String getName() {
        return name;
    }

    public String getK() {
        return  k;
    }

    public String getV() {
        // Leading and trailing spaces never reach the form value.
        return ed_value.getText().toString().trim();
    }

    public FormEdit setK(String k) {
        this.k =k;
        return this;
    }


    public FormEdit setV(String v) {
        // Null is written as "" explicitly rather than passed to setText.
        if(TextUtils.isEmpty(v) ){
                ed_value.setText("");
        }else {
            ed_value.setText(v);
        }
        return this;
    }


}
