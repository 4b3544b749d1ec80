/*
 * Shows one bid item's details and lets the user submit an offer from a bottom popup. onCreate
 * reads the "status" and "bidItemId" extras, then loadDetail posts the detail query and fills the
 * text views from the parsed BidInfo. It also caches operableCount, minimumPrice and countForUser,
 * which the popup reads. showReview builds the popup from that cached state, checks the input and
 * posts the offer; on success it calls loadDetail again so the cached count and lowest price
 * refresh. The whole window is dimmed while the popup is shown and restored when it is dismissed.
 */
package com.example.king.kbwind.ui.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.BidInfo;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.ui.account.LoginActivity;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

/**
 * 详情 描述
 *
 */
public class BidDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "bidItemId" intent extra and is sent with both the detail query and the
     * offer; when it is empty no detail request is made and the views keep their layout text.
     */
    String bidItemId;
    TextView tv_time;
    TextView tv_youxiao;
    TextView tv_zuidi;//当前最低报价
    TextView tv_product_name;
    TextView tv_brand;
    TextView tv_jianjie;
    TextView tv_jixin;
    TextView tv_count;
    TextView tv_username;
    TextView tv_huoqi;
    TextView tv_beizhu;
    TextView tv_model;
    /**
     * Read from the intent with a default of 1; only the value 1 leaves the popup's submit row
     * enabled, and 3 also relabels the entry row.
     */
    int status;
    AccountManager accountManager;
    /**
     * Remaining offer count from the last successful load; it stays 0 until a response with data
     * arrives, and the popup both shows it and checks it before submitting.
     */
    int operableCount;
    boolean countForUser;//operableCount was loaded for a logged-in user
    /**
     * Stays null until a load succeeds; the popup shows placeholder text whenever it is empty.
     */
    String minimumPrice;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.bid_detail);
        setTitleText("竞价单信息");
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_youxiao = (TextView) view.findViewById(R.id.tv_youxiao);
        tv_zuidi = (TextView) view.findViewById(R.id.tv_zuidi);
        tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        tv_model = (TextView) view.findViewById(R.id.tv_model);
        tv_jixin = (TextView) view.findViewById(R.id.tv_jixin);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_huoqi = (TextView) view.findViewById(R.id.tv_huoqi);
        tv_beizhu = (TextView) view.findViewById(R.id.tv_beizhu);
        view.findViewById(R.id.rl_baojia).setOnClickListener(this);
        TextView tv_baojia = (TextView) view.findViewById(R.id.tv_baojia);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
      accountManager = new AccountManager(this);
        // A missing extra yields 1, so the popup's submit row stays enabled.
        status = getIntent().getIntExtra("status",1);
        if(status==3){
            tv_baojia.setText("我的报价");
        }
        bidItemId = getIntent().getStringExtra("bidItemId");
        // String.valueOf turns a missing extra into the text "null" rather than throwing.
        Log.e(getClass().getSimpleName(),String.valueOf(bidItemId));
        if (!TextUtils.isEmpty(bidItemId)) {
            loadDetail();
        }
    }

    /**
     * Posts the query with _BidSearchType 1 and the item id, adding UserId and Token when a user
     * is stored. It is called from onCreate and again after an offer succeeds.
     */
    void loadDetail() {
        GETOK getok = new GETOK();
        getok.addParams("_BidSearchType", "1");
        getok.addParams("BidItemId",bidItemId);
        User user = accountManager.readUser();
        // A logged-out query carries no credentials, so the count it returns is not tied to a
        // user; countForUser records which case applied.
        if(user!=null){
            getok.addParams("UserId", user.user.userId);
            getok.addParams("Token", user.token);
        }
        getok.buildAndPost(this, URLManager.bidList, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(BidDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String respone) {
                Gson gson = new Gson();
                BidInfo bid = gson.fromJson(respone, BidInfo.class);
                BidInfo.SDItems bidInfo = bid.data;
                // When the response has no data, nothing is updated and the cached count and price
                // keep their earlier values.
                if (bidInfo != null) {
                    operableCount = bidInfo.operableCount;
                    // Uses the user read when the request was built, so logging in while the
                    // request is in flight does not change it.
                    countForUser = user != null;
                    minimumPrice = bidInfo.minimumPrice;
                    // The end-date label is always rewritten, even when empty; every other label
                    // is set only for non-empty values, so an empty field keeps its earlier text.
                    if (!TextUtils.isEmpty(bidInfo.o_EndDate))
                        tv_time.setText("报价截至:" + bidInfo.o_EndDate);
                    else
                        tv_time.setText("报价截至：");
                    if (!TextUtils.isEmpty(bidInfo.oI_Buy_PriceLimit))
                        tv_youxiao.setText("报价有效期：" + bidInfo.oI_Buy_PriceLimit);
                    if(!TextUtils.isEmpty(bidInfo.minimumPrice))
                        tv_zuidi.setText("当前最低报价："+bidInfo.minimumPrice);
                    if (!TextUtils.isEmpty(bidInfo.oI_P_Title))
                        tv_product_name.setText("产品名称：" + bidInfo.oI_P_Title);
                    if (!TextUtils.isEmpty(bidInfo.oI_P_BrandIDName))
                        tv_brand.setText("         品牌：" + bidInfo.oI_P_BrandIDName);
                    if(!TextUtils.isEmpty(bidInfo.oI_P_Model))
                        tv_model.setText("规格型号：" +bidInfo.oI_P_Model);
                    if (!TextUtils.isEmpty(bidInfo.oI_P_Summary))
                        tv_jixin.setText("         机型：" + bidInfo.oI_P_Summary);
                    if (!TextUtils.isEmpty(bidInfo.oI_Buy_Num))
                        tv_count.setText("采购数量：" + bidInfo.oI_Buy_Num);
                    if (!TextUtils.isEmpty(bidInfo.o_BuyersName))
                        tv_username.setText("买家名称：" + bidInfo.o_BuyersName);
                    if (!TextUtils.isEmpty(bidInfo.oI_Buy_Require))
                        tv_huoqi.setText("货期要求：" + bidInfo.oI_Buy_Require);
                    if (!TextUtils.isEmpty(bidInfo.oI_Buy_Memo))
                        tv_beizhu.setText("买家备注：" + bidInfo.oI_Buy_Memo);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_baojia:
                showReview();
                break;
        }
    }

    /**
     * Builds a new popup on every tap, so its text reflects the cache at that moment: minimumPrice
     * "1200" and a count of 3 give a line showing 1200 and 3次.
     */
    private void showReview() {
        View view = View.inflate(this, R.layout.bid_layout, null);
        final EditText ed_bid = (EditText) view.findViewById(R.id.ed_bid);
        final EditText ed_huoqi = (EditText)view.findViewById(R.id.ed_huoqi);
        final RelativeLayout rl_baojia = (RelativeLayout) view.findViewById(R.id.rl_baojia);
        TextView tv_baojia = (TextView) view.findViewById(R.id.tv_baojia);
        final EditText ed_content = (EditText) view.findViewById(R.id.ed_content);
        TextView tv_operableCount = (TextView)view.findViewById(R.id.tv_operableCount);
        tv_operableCount.setText("* 当前最低报价："+(TextUtils.isEmpty(minimumPrice)?"暂无报价":minimumPrice)+" 剩余报价数"+operableCount+"次");
        // Any status other than 1, such as 2 or 3, shows the ended label and disables the submit
        // row, so its click listener never runs.
        if (status != 1) {
            tv_baojia.setText("已结束");
            rl_baojia.setClickable(false);
            rl_baojia.setEnabled(false);
        }
        // The last argument makes the popup focusable, so its EditTexts can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        rl_baojia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User user = accountManager.readUser();
                // With no stored user, login opens on top and the popup stays up; the user taps
                // submit again after logging in.
                if (user == null) {
                    startActivity(new Intent(BidDetailsActivity.this,LoginActivity.class));
                } else {
                    // The zero-count block applies only when the count was loaded with
                    // credentials. If the page loaded while logged out and the user then logs in,
                    // the check is skipped until loadDetail runs again with a user.
                    if(countForUser&&operableCount<=0){
                        Toast.makeText(BidDetailsActivity.this,"剩余报价数为0次，请联系示例公司！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String bid = ed_bid.getText().toString().trim();
                    if(TextUtils.isEmpty(bid)){
                        Toast.makeText(BidDetailsActivity.this,"报价不能为空",Toast.LENGTH_SHORT).show();
                    } else {
                        // A blank delivery time is sent as 0 and "15" as 15. A non-number or a
                        // value beyond int range, such as "abc", shows a toast and sends nothing.
                        int DeliveryTime = 0;
                        String houqi = ed_huoqi.getText().toString().trim();
                        if(!TextUtils.isEmpty(houqi)){
                            try {
                                DeliveryTime =  Integer.parseInt(houqi);
                            } catch (NumberFormatException e) {
                                Toast.makeText(BidDetailsActivity.this,"请输入正确的货期",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The price is sent as the trimmed text without parsing; only emptiness is
                        // checked.
                        String content = ed_content.getText().toString().trim();
                        GETOK getok = new GETOK();
                        getok.addParams("UserId",user.user.userId);
                        getok.addParams("Token",user.token);
                        getok.addParams("BidItemId",bidItemId);
                        getok.addParams("Offer_Price",bid);
                        getok.addParams("Offer_DeliveryTime",""+DeliveryTime);
                        getok.addParams("Offer_Memo",content);
                        // Failure just dismisses the popup. Success reloads the details and then
                        // dismisses; either dismissal runs the listener that restores the window.
                        getok.buildAndPost(BidDetailsActivity.this, URLManager.setOffer, new ProcessResponeListener() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                popupWindow.dismiss();
                            }

                            @Override
                            public void onResponse(String respone) {
                                loadDetail();
                                popupWindow.dismiss();
                            }
                        });
                    }

                }
            }
        });
        popupWindow.setAnimationStyle(R.style.Animation);
        // Together with setOutsideTouchable, the background drawable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(rl_baojia, Gravity.BOTTOM, 0, 0);
        // Dimming follows showing. The dismiss listener is attached next on the same thread, so no
        // dismissal can happen before it is in place.
        makeWindowDark();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                makeWindowLight();
            }
        });
    }
    /**
     * Changes the alpha of the whole activity window, not just the popup; makeWindowLight sets it
     * back to 1.
     */
    public  void makeWindowDark() {
        Window window =  getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;//设置透明度为0.5
        window.setAttributes(lp);
    }

    public  void makeWindowLight() {
        Window window =  getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }
}
