package com.example.king.kbwind.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.king.kbwind.R;

/**
 * 数量选择: 减 / 数量 / 加, 最小为1, 最大为库存
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    int amount = 1;
    int goods_storage = Integer.MAX_VALUE;
    EditText etAmount;
    OnAmountChangeListener listener;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.amount_view, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        findViewById(R.id.btnDecrease).setOnClickListener(this);
        findViewById(R.id.btnIncrease).setOnClickListener(this);
        etAmount.addTextChangedListener(this);
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public void setAmount(String amount) {
        this.amount = Integer.parseInt(amount);
        etAmount.setText(amount);
    }

    public int getAmount() {
        return amount;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long next = (long) amount + (v.getId() == R.id.btnIncrease ? 1 : -1);
        etAmount.setText(String.valueOf(next));
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            return;
        }
        int n = (int) Math.max(1, Math.min(goods_storage, Long.parseLong(s.toString())));
        if (!s.toString().equals(String.valueOf(n))) {
            etAmount.setText(String.valueOf(n));
            etAmount.setSelection(etAmount.length());
        } else if (n != amount) {
            amount = n;
            if (listener != null) {
                listener.onAmountChange(this, n);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
