/*
 * Main screen with a five-page CustomViewPager and a bottom bar of five tappable layouts. Tapping
 * a layout and swiping to a page both reset every tab icon through resumeTab and then highlight
 * the one for the current page, so the bar follows the pager either way. The pages are created
 * once here and kept in a list that the adapter indexes by position. All of them stay in memory
 * because the offscreen limit is above the page count.
 */
package com.example.king.kbwind.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ui.account.WOFragment;
import com.example.king.kbwind.ui.cart.CartFragment;
import com.example.king.kbwind.ui.home.HomeFragment;
import com.example.king.kbwind.ui.product.FindsparepartsFragment;
import com.example.king.kbwind.ui.ultimate.UltimateFragment;
import com.example.king.kbwind.view.CustomViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView allImage,msgImage,timelineImage,saleImage,woImage;
    private TextView allText,msgText,timelineText,saleText;
    private LinearLayout allLayout,msgLayout,timelineLayout,saleLayout,timeline_wo;
    private EditText ed_title;
    private CustomViewPager viewPager;

    private List<Fragment> pages;

    private Fragment tab1,tab2,tab3,tab4,tab5;
    private CustomViewPagerAdapter customViewPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The int overload bypasses initContentView, so title_text stays null and setTitleText
        // must not be called on this screen.
        setContentView(R.layout.activity_main);


        // initView must run before any listener or adapter is set, because those calls use the
        // views it looks up.
        initView();
        setAlwaysShowOverflow();

        // The order fixes the page positions: 0 HomeFragment, 1 FindsparepartsFragment, 2
        // UltimateFragment, 3 CartFragment, 4 WOFragment. onClick and onPageSelected rely on these
        // indexes.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        tab1 = new HomeFragment();
        tab2 = new FindsparepartsFragment();
        tab3 = new UltimateFragment();
        tab4 = new CartFragment();
        tab5 = new WOFragment();

        fragments.add(tab1);
        fragments.add(tab2);
        fragments.add(tab3);
        fragments.add(tab4);
        fragments.add(tab5);
        customViewPagerAdapter = new CustomViewPagerAdapter(getSupportFragmentManager(),fragments);

        viewPager.setAdapter(customViewPagerAdapter);


        allLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        timelineLayout.setOnClickListener(this);
        saleLayout.setOnClickListener(this);
        timeline_wo.setOnClickListener(this);

        // Page 0 is shown first, and setCurrentItem(0) on a pager already at 0 does not fire
        // onPageSelected, so this icon is highlighted by hand.
        msgImage.setImageResource(R.drawable.icon01_h);
        viewPager.setOnPageChangeListener(this);
        // A limit of 10 is above the five pages, so every page keeps its view once it has been
        // created.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setCurrentItem(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Selecting a different page this way still fires onPageSelected, which updates the tab icons.
     */
    public void setCurrentSelected(int selected){
        viewPager.setCurrentItem(selected);
    }

    public FragmentPagerAdapter getAdapter() {
        return customViewPagerAdapter;
    }

    /**
     * Makes the overflow menu button show even on devices with a hardware menu key, by clearing
     * the private sHasPermanentMenuKey flag through reflection. If the field is absent or
     * inaccessible, the error is only printed.
     */
    public void setAlwaysShowOverflow() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            if (config.hasPermanentMenuKey()) {
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                    Log.d("setAlwaysShowOverflow", menuKeyField.toString());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private void initView(){

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        allImage = (ImageView) findViewById(R.id.all_icon);
        allText = (TextView) findViewById(R.id.all_tv);

        msgImage = (ImageView) findViewById(R.id.msg_icon);
        woImage = (ImageView) findViewById(R.id.img_wo);
        msgText = (TextView) findViewById(R.id.msg_tv);

        timelineImage = (ImageView) findViewById(R.id.timeline_icon);
        timelineText = (TextView) findViewById(R.id.timeline_tv);

        saleImage = (ImageView) findViewById(R.id.sale_icon);
        saleText = (TextView) findViewById(R.id.sale_tv);

        allLayout = (LinearLayout) findViewById(R.id.all_layout);
        timelineLayout = (LinearLayout) findViewById(R.id.timeline_layout);
        saleLayout = (LinearLayout) findViewById(R.id.sale_layout);
        msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
        timeline_wo= (LinearLayout) findViewById(R.id.timeline_wo);
    }

    @Override
    public void onClick(View v) {
        // Each tap first resets all five icons, so only the tapped tab ends up highlighted.
        resumeTab();

        // Layout-to-page mapping: msg_layout 0, all_layout 1, sale_layout 2, timeline_layout 3,
        // timeline_wo 4. When the page changes, setCurrentItem also fires onPageSelected, which
        // repeats the same highlight.
        switch (v.getId()) {
            case R.id.all_layout:
                allImage.setImageResource(R.drawable.icon02_h);
                viewPager.setCurrentItem(1);
                break;
            case R.id.msg_layout:
                msgImage.setImageResource(R.drawable.icon01_h);
                viewPager.setCurrentItem(0);
                break;
            case R.id.sale_layout:
                saleImage.setImageResource(R.drawable.icon03_h);
                viewPager.setCurrentItem(2);
                break;
            case R.id.timeline_layout:
                timelineImage.setImageResource(R.drawable.car_h);
                viewPager.setCurrentItem(3);
                break;
            case R.id.timeline_wo:
                Log.i("TAG", "wo click");
                woImage.setImageResource(R.drawable.icon05_h);
                viewPager.setCurrentItem(4);
                break;
        }
    }

    /**
     * Sets every tab back to its unselected drawable; callers then set one highlighted drawable.
     */
    private void resumeTab(){
        allImage.setImageResource(R.drawable.icon02);
        msgImage.setImageResource(R.drawable.icon01);
        timelineImage.setImageResource(R.drawable.cart);
        saleImage.setImageResource(R.drawable.icon03);
        woImage.setImageResource(R.drawable.cion05);
    }

    /**
     * Serves the prebuilt fragments by position; FragmentPagerAdapter calls getItem only when it
     * holds no fragment for that position yet.
     */
    class CustomViewPagerAdapter extends FragmentPagerAdapter{

        private List<Fragment> fragmentList;

        public CustomViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public int getCount() {
            // With five fragments, positions run from 0 to 4, and getItem beyond that would throw
            // IndexOutOfBoundsException.
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        resumeTab();
        switch (position){
            case 0:
                msgImage.setImageResource(R.drawable.icon01_h);
                break;
            case 1:
                allImage.setImageResource(R.drawable.icon02_h);
                break;
            case 2:
                saleImage.setImageResource(R.drawable.icon03_h);
                break;
            case 3:
                timelineImage.setImageResource(R.drawable.car_h);
                break;
            case 4:
                woImage.setImageResource(R.drawable.icon05_h);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
