/*
 * Builds the home tab: a fixed grid of shortcuts, an ad banner, and a bottom grid of shops sent by
 * the server. onCreateView inflates the layout, gives the top grid a HomeAdapter built from
 * getList, and makes the search box open SearchActivity with isLoad false. initPost posts the home
 * request, with credentials when a user is stored. When both the ad list and the guide list come
 * back, it refills the shared images list, restarts the banner and replaces the bottom grid's
 * adapter. initPost runs from onViewCreated and from every onResume, so the banner and shop grid
 * refresh each time the fragment comes back.
 */
package com.example.king.kbwind.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.Home;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.GlideImageLoader;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseFragment;
import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.ui.product.SearchActivity;
import com.example.king.kbwind.ui.product.ShopListActivity;
import com.example.king.kbwind.utils.Links;
import com.example.king.kbwind.view.MyGridView;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * main页底部 主界面
 *
 */
public class HomeFragment extends BaseFragment {
    private MyGridView boottomMainview;
    private MyGridView gridView;
    private Banner banner;
    private EditText ed_title;
    /**
     * Pairs the map keys "image" and "title" with the view ids in grid_item for the SimpleAdapter
     * built in onCreateView.
     */
    private String[] from = {"image", "title"};
    private int[] to = {R.id.image, R.id.title};
    /**
     * Assigned inside getList, so it exists only after onCreateView has run; initPost and every
     * click handler rely on that order.
     */
    AccountManager accountManager;
    /**
     * Banner image URLs, rebuilt from each home response in the same order as adsImg.
     */
    private ArrayList<String> images = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(),R.layout.fr_home,null);
        boottomMainview = (MyGridView) view.findViewById(R.id.boottomMainview);
        banner = (Banner) view.findViewById(R.id.banner);
        gridView = (MyGridView) view.findViewById(R.id.mineMainview);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(),getList(),R.layout.grid_item,
                from,to);
        gridView.setAdapter(new HomeAdapter());
        ed_title = (EditText) view.findViewById(R.id.ed_title);
        // With the cursor hidden, the field acts as a tap target that opens search instead of
        // taking text here.
        ed_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                intent.putExtra("isLoad",false);
                startActivity(intent);
            }
        });
        ed_title.setCursorVisible(false);//不显示
        return view;
    }
    /**
     * On first display both this and onResume call initPost; each response rebuilds the banner and
     * grid from scratch, so whichever arrives last is shown.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        initPost();
    }
    /**
     * 上部分gridView
     */
    public List<Map<String,Object>> getList(){
        List<Map<String,Object>> list = new ArrayList<>();
        accountManager = new AccountManager(getContext());
        String[] titles = {"关于我们","技术在线","上传备件","找备件","旗舰店","实单竞价","工程师","专属云","注册","风电家园"};
        Integer[] images = {
                R.drawable.icon_service10,R.drawable.icon_service02,R.drawable.icon_service03,R.drawable.icon_service04,R.drawable.icon_service05
                ,R.drawable.icon_service06,R.drawable.icon_service07,R.drawable.icon_service08,R.drawable.icon_service09,R.drawable.icon111
        };
        // The loop follows the drawable array's length, so both arrays must keep the same size;
        // they hold ten entries each.
        for(int i=0; i<images.length;i++){
            Map<String ,Object> map = new HashMap<>();
            map.put("title",titles[i]);
            map.put("image",images[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        initPost();
    }

    public class HomeAdapter extends BaseAdapter{
        /**
         * Initialised when the adapter is created, which calls getList again and replaces
         * accountManager with a new instance.
         */
        List<Map<String ,Object>> list = getList();
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in a recycled view's tag, so findViewById runs only when a
            // cell is first inflated.
            ViewHolder holder= null;
            if(convertView==null){
                holder = new ViewHolder();
                convertView = View.inflate(getContext(),R.layout.grid_item,null);
                holder.image =(ImageView)convertView.findViewById(R.id.image);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            Integer integer= (Integer) list.get(position).get("image");
            // The drawable is applied as the background, not as the image source.
            holder.image.setBackgroundResource(integer);
            holder.title.setText((String)list.get(position).get("title"));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = accountManager.readUser();
                    // Every position opens its route, except position 8 ("注册" in titles) while a
                    // user is stored, which only shows the already-logged-in toast. For example, a
                    // logged-out tap on 8 opens its route, and a logged-in tap on 3 also opens.
                    if(user==null||position!=8){
                        Routers.open(getContext(), Links.getLinkUrl(position));
                    } else {
                        Toast.makeText(getContext(),"当前用户已登录",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return convertView;
        }
        class ViewHolder{
            public ImageView image;
            public TextView title;
        }
    }

    /**
     * Backs the bottom grid with one cell per GuideIMG from the latest home response.
     */
    public class PictureAdapter extends BaseAdapter{
        private List<Home.GuideIMG> pictures = new ArrayList<>();
        private Context context ;
        public PictureAdapter(Context context, List<Home.GuideIMG> guidimg) {
            this.context = context;
            this.pictures = guidimg;
        }
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView==null){
                viewHolder=new ViewHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.grid_item_bottom, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder) convertView.getTag();
            }
            final Home.GuideIMG guideIMG = pictures.get(position);
            viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads the fL_Logo URL asynchronously into the recycled ImageView, replacing
            // any image from an earlier binding.
            Glide.with(context).load(guideIMG.fL_Logo).into(viewHolder.image);
            viewHolder.title.setText(guideIMG.fL_Name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An id of 0 opens search with searchType _SearchType_2 instead of a shop.
                    if(guideIMG.id==0){
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        intent.putExtra("searchType",URLManager._SearchType_2);
                        startActivity(intent);
                    } else {
                        // Only shops of type shopTypeId_5 need a login and a non-zero cbAuth. For
                        // example, a logged-in user with cbAuth 0 gets a toast, while cbAuth 1
                        // opens the list. Other types go straight to ShopListActivity with the id
                        // as a string.
                        if(guideIMG.shopType==URLManager.shopTypeId_5){
                            if(accountManager.readUser()==null){
                                startActivity(new Intent(getActivity(),LoginActivity.class));
                                return;
                            } else {
                                if(guideIMG.cbAuth==0){
                                    Toast.makeText(getContext(),"抱歉，您没有权限访问此专属云！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        Intent intent = new Intent(getActivity(),ShopListActivity.class);
                        intent.putExtra("shopId",String.valueOf(guideIMG.id));
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
        class ViewHolder{
            public ImageView image;
            public TextView title;
        }
    }

    /**
     * Sends the home request, adding UserId and Token only when a user is stored, and rebuilds the
     * banner and bottom grid in the callback.
     */
    public void initPost(){
        GETOK getok = new GETOK();
        User user = accountManager.readUser();
        if(user!=null){
            getok.addParams("UserId",user.user.userId);
            getok.addParams("Token",user.token);
        }
        getok.buildAndPost(getActivity(), URLManager.home, new ProcessResponeListener() {
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String respone) {
                Log.e("home",respone);
                final Home home = new Gson().fromJson(respone,Home.class);
                if(home!=null){
                    // Both lists must be present; if either is null, the banner and bottom grid
                    // keep what they showed before.
                    if(home.adsImg!=null&&home.guideImg!=null){
                        // initPost runs on every resume, so start from an empty list
                        images.clear();
                        for(Home.ADSIMG adsimg : home.adsImg){
                            images.add(adsimg.picture);
                        }
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                String link =  home.adsImg.get(position).linkUrl;
                                if(!TextUtils.isEmpty(link)){
                                    Routers.open(getContext(),link.trim());
                                }
                            }
                        });
                        banner.setImages(images);
                        // Called after setImages so the banner starts over with the new set of
                        // pictures.
                        banner.start();
                        // A new adapter is set on every response, so the bottom grid always
                        // reflects the latest guideImg list.
                        PictureAdapter pictureAdapter = new PictureAdapter(getContext(),home.guideImg);
                        boottomMainview.setAdapter(pictureAdapter);
                    }
                }
            }
        });
    }

}
