package com.example.king.kbwind.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.ui.account.LoginActivity;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: 商品 / 详情 两页, 标题栏上收藏
 */
public class ProductDetailActivity extends BaseActivity {
    AccountManager accountManager;
    ImageView img_fav;
    TextView tv_fav;
    int isFav;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.activity_product_detail);
        accountManager = new AccountManager(this);
        img_fav = (ImageView) view.findViewById(R.id.img_fav);
        tv_fav = (TextView) view.findViewById(R.id.tv_fav);
        view.findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountManager.readUser() == null) {
                    startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
                } else
                    favorite();
            }
        });
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ProductFragment() : new DetailFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "商品" : "详情";
            }
        });
    }

    public void setFav(int isProductFavorite) {
        isFav = isProductFavorite;
        if (isFav > 0) {
            tv_fav.setText("已收藏");
            img_fav.setBackgroundResource(R.drawable.yishoucang);
        } else {
            tv_fav.setText("收藏");
            img_fav.setBackgroundResource(R.drawable.write_shoucang);
        }
    }

    void favorite() {
        User user = accountManager.readUser();
        GETOK getok = new GETOK();
        getok.addParams("UserId", user.user.userId);
        getok.addParams("Token", user.token);
        getok.addParams("_ModelType", "1");
        getok.addParams("ObjID", getIntent().getStringExtra("productId"));
        getok.buildAndPost(this, URLManager.Favorite, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String respone) {
                try {
                    if (new JSONObject(respone).getInt("code") == 200) {
                        setFav(isFav > 0 ? 0 : 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
