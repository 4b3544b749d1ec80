/*
 * Base screen that inflates a layout, wires an optional back button to finish, and keeps the view
 * and title text for later calls.
 */
package com.example.king.kbwind.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.king.kbwind.R;

public class BaseActivity extends FragmentActivity {

    View view;
    TextView title_text;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View initContentView(@LayoutRes int layoutResID){
        view = LayoutInflater.from(this).inflate(layoutResID, null);
        // This is null if the layout has no title_text view; setTitleText then throws, as it also
        // does before initContentView has run.
        title_text = (TextView) view.findViewById(R.id.title_text);
        View backButton = view.findViewById(R.id.back);
        // Layouts without a back view are allowed, and no listener is attached then.
        if(backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // This uses the View overload, so a subclass that overrides setContentView(View) also sees
        // this call.
        setContentView(view);
        return view;
    }

    public void setTitleText(String titleText){
        title_text.setText(titleText);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    public View getContentView() {
        return view;
    }
}
