/*
 * A form row that shows the stored user's mobile number with its middle digits masked. Tapping the
 * phone link opens the screen for replacing the number. The user is read once, in initView, so a
 * stored user must exist when the row is built.
 */
package com.example.king.kbwind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.ui.account.RePlcePhoneActivity;

public class FormPhone extends RelativeLayout{
    TextView tv_name, tv_value, tv_phone;
    String name;
    String newValue;


    public FormPhone(final Context context, String name) {
        super(context);
        initView(context);
        this.name = name;
        setName(name);
    }

    private void initView(final Context context) {
        View.inflate(context, R.layout.form_phone_layout, this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_value = (TextView) findViewById(R.id.tv_value);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Needs a stored user whose mobile has at least 8 characters. Digits 4 to 7 are masked;
        // for example, 13812345678 becomes 1381****678.
        User user = (new AccountManager(context)).readUser();
        newValue = user.user.mobile.substring(0, 4) + "****" + user.user.mobile.substring(8);
        tv_value.setText(newValue);
        tv_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RePlcePhoneActivity.class);
                // Passes the masked number, not the full one, as the "phone" extra. context must
                // be an Activity for the cast below.
                intent.putExtra("phone", newValue);
                ((Activity) context).startActivity(intent);
            }
        });

    }

    public void setPhone(String phone) {
        // Changes only the shown text. newValue, and so the extra sent on tap, keeps the masked
        // number read at construction.
        tv_value.setText(phone);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public String getName() {
        return name;
    }

}
