package com.example.king.kbwind.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ui.BaseActivity;

/**
 * 我的收藏: 商品 / 店铺, extra select 选中的先显示
 */
public class UserFavoriteActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = (ViewPager) initContentView(R.layout.activity_favorite).findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new FVProductFragment() : new FVShopFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "商品" : "店铺";
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("select", 0));
    }
}
