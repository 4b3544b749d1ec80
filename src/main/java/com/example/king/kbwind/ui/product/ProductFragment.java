/*
 * Shows a product's summary page. onViewCreated binds the views, reads the saved user and the
 * "productId" intent extra, and requests the product info. The reply fills a Glide-backed banner,
 * the price, stock and spec texts, the shop badge and the logo, and it hides shop, cart and price
 * rows when shopTypeId equals URLManager.shopTypeId_6. It also passes the favorite flag to
 * ProductDetailActivity. The add_cart button calls addProductToCart, which reuses the stored
 * productId and the AmountView count.
 */
package com.example.king.kbwind.ui.product;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.ProductInfo;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.GlideImageLoader;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseFragment;
import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.utils.TypeUtils;
import com.example.king.kbwind.view.AmountView;
import com.google.gson.Gson;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends BaseFragment {
    Banner banner;
    TextView tv_name,tv_price,store_name,bianhao,tv_origin_price,tv_gonghuo,tv_model,tv_brandName,tv_summary,
            tv_peisong,tv_cname,tv_tehui,tv_kucun;
    AmountView amount_view;
    RelativeLayout shoucang,jinru,cart_view,add_cart;
    ImageView logo;
    RelativeLayout rl_brandName,stroe,rl_peisong,rl_gonghuo;
    LinearLayout dianpu_button;
    User user;
    AccountManager accountManager;
    /**
     * Kept in a field so the add-to-cart request sends the same id that was loaded.
     */
    String productId;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(),R.layout.product_fragment,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        banner= (Banner) view.findViewById(R.id.banner);
        tv_name= (TextView) view.findViewById(R.id.tv_name);
        tv_price= (TextView) view.findViewById(R.id.tv_price);
        tv_origin_price= (TextView) view.findViewById(R.id.tv_origin_price);
        store_name= (TextView) view.findViewById(R.id.store_name);
        bianhao= (TextView) view.findViewById(R.id.bianhao);
        tv_model= (TextView) view.findViewById(R.id.tv_model);
        tv_brandName= (TextView) view.findViewById(R.id.tv_brandName);
        tv_summary= (TextView) view.findViewById(R.id.tv_summary);
        tv_gonghuo= (TextView) view.findViewById(R.id.tv_gonghuo);
        tv_peisong= (TextView) view.findViewById(R.id.tv_peisong);
        tv_cname= (TextView) view.findViewById(R.id.tv_cname);
        shoucang= (RelativeLayout) view.findViewById(R.id.shoucang);
        jinru= (RelativeLayout) view.findViewById(R.id.jinru);
        cart_view= (RelativeLayout) view.findViewById(R.id.cart_view);
        amount_view= (AmountView) view.findViewById(R.id.amount_view);
        add_cart=(RelativeLayout) view.findViewById(R.id.add_cart);
        rl_brandName= (RelativeLayout) view.findViewById(R.id.rl_brandName);
        stroe= (RelativeLayout) view.findViewById(R.id.stroe);
        rl_peisong= (RelativeLayout) view.findViewById(R.id.rl_peisong);
        rl_gonghuo= (RelativeLayout) view.findViewById(R.id.rl_gonghuo);
        add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProductToCart();
            }
        });
        tv_tehui= (TextView) view.findViewById(R.id.tv_tehui);
        tv_kucun= (TextView) view.findViewById(R.id.tv_kucun);
        logo= (ImageView) view.findViewById(R.id.logo);
        dianpu_button= (LinearLayout) view.findViewById(R.id.dianpu_button);
        accountManager=new AccountManager(getContext());
        // A null user means there is no saved account; the info request then omits Token and
        // UserId.
        user=accountManager.readUser();

        productId=getActivity().getIntent().getStringExtra("productId");
        loadProductIndo(productId);
    }

    private void loadProductIndo(String productId) {
        GETOK getok=new GETOK();
        getok.addParams("ProductId", productId);
        if(user!=null) {
            getok.addParams("Token", user.token);
            getok.addParams("UserId", user.user.userId);
        }
        getok.buildAndPost(getActivity(), URLManager.productInfo, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                Log.e(getClass().getSimpleName(),respone);
                try {
                    // A non-200 code returns silently, and a reply that is not valid JSON is only
                    // printed, so the page keeps its empty views in both cases.
                    int code = new JSONObject(respone).getInt("code");
                    if(200!=code){
                        return;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    return;
                }
                Gson gson=new Gson();
                ProductInfo productInfo = gson.fromJson(respone, ProductInfo.class);
                // The cast to ProductDetailActivity that follows means this fragment only works
                // when hosted by that activity; any other host fails with a ClassCastException.
                final ProductInfo.ProductDetails details = productInfo.data;

                ((ProductDetailActivity)getActivity()).setFav(details.isProductFavorite);

                //轮播图
                banner.setImageLoader(new GlideImageLoader());
                ArrayList<String> images = new ArrayList<>();
                // Picture URLs are trimmed and kept in list order; an empty picList gives the
                // banner no images.
                for (final ProductInfo.ProductDetails.PicItem image : details.picList) {
                    images.add(image.picture.trim());
                }
                banner.setImages(images);
                banner.start();
                //详情
                if (details.shopTypeId==URLManager.shopTypeId_6){
                    // For this shop type the store, stock, brand, supply and delivery rows are
                    // hidden along with the price and cart. The price branch below checks the type
                    // again so that it does not show the cart once more.
                    dianpu_button.setVisibility(View.GONE);
                    cart_view.setVisibility(View.GONE);
                    tv_price.setVisibility(View.GONE);
                    stroe.setVisibility(View.GONE);
                    tv_kucun.setVisibility(View.GONE);
                    rl_brandName.setVisibility(View.GONE);
                    rl_gonghuo.setVisibility(View.GONE);
                    rl_peisong.setVisibility(View.GONE);
                }

                // The tv_tehui label is shown only when timeLimited is positive; zero or a
                // negative value hides it.
                if(details.timeLimited>0)
                    tv_tehui.setVisibility(View.VISIBLE);
                else
                    tv_tehui.setVisibility(View.GONE);
                tv_name.setText(details.subTitle);
                // A positive price shows "¥" plus the number, for example 12.5 becomes "¥12.5". A
                // price of zero or less shows "需询价" and hides the cart, since there is nothing to
                // buy at a set price.
                if(details.price>0) {
                    tv_price.setText("¥" + details.price);
                    cart_view.setVisibility(details.shopTypeId==URLManager.shopTypeId_6 ? View.GONE : View.VISIBLE);
                }else{
                    tv_price.setText("需询价");
                    cart_view.setVisibility(View.GONE);
                }
                // The flag is OR-ed into the existing paint flags, so the strike-through is added
                // without clearing the other flags; the original price only appears when it is
                // positive.
                if(details.originalPrice>0) {
                    tv_origin_price.setVisibility(View.VISIBLE);
                    tv_origin_price.setText("¥"+ details.originalPrice);
                    tv_origin_price .setPaintFlags(tv_origin_price.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    tv_origin_price.setVisibility(View.GONE);
                }
                // The shop-type badge takes its background from TypeUtils by shopTypeId, and its
                // text from shopType.
                Drawable typeBackgroud = TypeUtils.getTypeBackgroudById(getContext(),details.shopTypeId);
                store_name.setText(details.shopType);
                store_name.setBackground(typeBackgroud);
                // A stockCount of 8, for example, shows as "库存：8 个".
                tv_kucun.setText("库存："+details.stockCount+" 个");
                bianhao.setText(details.productNo);
                tv_model.setText(details.model);
                tv_brandName.setText(details.brandName);
                tv_summary.setText(details.summary);
                tv_gonghuo.setText(details.source);
                tv_peisong.setText(details.deliveryService);
                tv_cname.setText(details.signName);

                logo.setScaleType(ImageView.ScaleType.FIT_XY);
                // The shop logo URL is trimmed before Glide loads it, and the image is stretched
                // with FIT_XY.
                Glide.with(getContext()).load(details.shopLogo.trim()).into(logo);

                amount_view.setGoods_storage(Integer.MAX_VALUE);

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void addProductToCart(){
        // The user is read again at click time, so a login made after the page opened is picked
        // up.
        user=accountManager.readUser();
        if(user==null){
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            GETOK getok=new GETOK();
            getok.addParams("UserId",user.user.userId);
            getok.addParams("ProductId",productId);
            getok.addParams("Token",user.token);
            // The count taken from the AmountView is turned into a string by concatenation before
            // being sent as BuyCount.
            getok.addParams("BuyCount",amount_view.getAmount()+"");
            getok.buildAndPost(getActivity(), URLManager.addcart, new ProcessResponeListener() {
                @Override
                public void onResponse(String respone) {
                    Log.e(getClass().getSimpleName(),respone);
                    String message = null;
                    try {
                        // The server's message is shown whatever the reply code is; a reply
                        // without "message" is only printed.
                        message = new JSONObject(respone).getString("message");
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure shows the exception message as a toast.
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
