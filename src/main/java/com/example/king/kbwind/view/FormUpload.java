/*
 * Shows a labelled upload field with a button and an image preview. A click configures the shared
 * ImagePicker for one uncropped picture and starts its grid activity for a result under this
 * field's request code, so the hosting activity receives the pick in onActivityResult. setV keeps
 * an address and loads it into the preview with Glide. getV returns that address, cut down to its
 * path when it is an http address.
 */
package com.example.king.kbwind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.network.PhotoImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

/**
 * @desc 表单中的上传图片的按钮组件，
 * 可以使用setK和setName来设置k和name的值
 * 可以使用getK来获取key值
 * 用setV来获取上传图片之后台返回的地址，即response.body的值即可,也可以赋成网络地址，来显示出默认图片
 */
public class FormUpload extends RelativeLayout implements View.OnClickListener, KV {

    TextView tv_name;
    Button bt_upload;
    /**
     * Request code given to startActivityForResult, which lets the hosting activity tell this
     * field's result from others.
     */
    public int REQUST_CODE;
    Context mContext;
    ImageView img_show;
    String v;
    String k;

    public FormUpload(Context context, String name, int requcstCode) {
        super(context);
        initView(context);
        this.REQUST_CODE = requcstCode;
        setName(name);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.form_upload_layout, this);
        mContext = context;
        tv_name = (TextView) findViewById(R.id.tv_name);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        bt_upload.setOnClickListener(this);
        img_show = (ImageView) findViewById(R.id.img_show);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public FormUpload setK(String k) {
        this.k = k;
        return this;
    }

    @Override
    public String getK() {
        return k;
    }

    @Override
    public FormUpload setV(String v) {
        this.v = v;
        imageUpLoad(v);
        return this;
    }

    public void imageUpLoad(String value) {
        // Empty values leave the preview unchanged; the value is trimmed before loading so
        // surrounding spaces do not reach Glide.
        if (!TextUtils.isEmpty(value) && mContext != null) {
            img_show.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(value.trim()).into(img_show);
        }
    }

    @Override
    public void onClick(View v) {
        // ImagePicker is a single shared instance, so these settings are reapplied on every click
        // rather than kept per field.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PhotoImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);//是否按矩形区域保存
        imagePicker.setSelectLimit(1);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(300);
        imagePicker.setOutPutY(300);
        imagePicker.setMultiMode(false);
        // The context must be an Activity, since the cast is what allows starting the picker for a
        // result.
        if (mContext != null) {
            Intent intent = new Intent(mContext, ImageGridActivity.class);
            ((Activity) mContext).startActivityForResult(intent, REQUST_CODE);
        }
    }

    // 网络地址只保留主机之后的路径部分
    @Override
    public String getV() {
        if (!TextUtils.isEmpty(v) && v.startsWith("http")) {
            int pathStart = v.indexOf("/", v.indexOf("://") + 3);
            v = v.substring(pathStart, v.length());

        }
        return v;
    }

}
