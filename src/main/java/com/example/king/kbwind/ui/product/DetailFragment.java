/*
 * Shows a product's detail page in a web view. onViewCreated reads the saved user and the
 * "productId" extra from the hosting activity's intent, then posts them to the product-info
 * endpoint. When the reply's code is 200, it loads the parsed proDetails URL into the
 * AdvancedWebView. The resume, pause and destroy callbacks forward to mWebView, so they rely on it
 * having been bound in onViewCreated.
 */
package com.example.king.kbwind.ui.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.ProductInfo;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseFragment;
import com.google.gson.Gson;

import im.delight.android.webview.AdvancedWebView;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFragment extends BaseFragment {
    AdvancedWebView mWebView;
    User user;
    AccountManager accountManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.detail_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is read once, when the view is created; null means there is no saved account,
        // and the request then goes out without Token or UserId.
        accountManager=new AccountManager(getActivity());
        user = accountManager.readUser();
        mWebView = (AdvancedWebView) view.findViewById(R.id.webview);
        // The id comes from the activity's intent, so the hosting activity must have put the
        // "productId" extra.
        String productId = getActivity().getIntent().getStringExtra("productId");
        Log.e(getClass().getSimpleName(),productId);
        loadProductIndo(productId);

    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();}

    @Override
    public void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    private void loadProductIndo(final String productId) {
        GETOK getok=new GETOK();
        getok.addParams("ProductId", productId);
        // Token and UserId are sent together or not at all, depending only on whether a saved user
        // exists.
        if(user!=null){
            getok.addParams("Token", user.token);
            getok.addParams("UserId", user.user.userId);
        }
        getok.buildAndPost(getActivity(), URLManager.productInfo, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                    Log.e(getClass().getSimpleName(), respone);
                    try {
                        // Any code other than 200 returns silently, leaving the web view blank.
                        // Only a reply that is not valid JSON shows a toast with the parse error's
                        // message.
                        int code = new JSONObject(respone).getInt("code");
                        if (200 != code) {
                            return;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(getContext(), e1.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The same raw string is parsed a second time, now into ProductInfo.
                    // proDetails is trimmed so that surrounding whitespace does not end up inside
                    // the loaded URL.
                    Gson gson = new Gson();
                    ProductInfo productInfo = gson.fromJson(respone, ProductInfo.class);
                    ProductInfo.ProductDetails details = productInfo.data;
                    mWebView.loadUrl(details.proDetails.trim());
                }

            // Network failures are ignored here, so the page simply stays empty.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
}
