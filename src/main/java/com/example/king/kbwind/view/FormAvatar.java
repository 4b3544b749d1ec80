/*
 * A form row with a label and a circular avatar that acts as a KV field. Tapping the image opens a
 * one-image picker through startActivityForResult with the constructor's request code, so the
 * result arrives in the hosting Activity rather than here. The value is an image URL or path shown
 * through Glide, and getV returns it with the scheme and host removed.
 */
package com.example.king.kbwind.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.network.PhotoImageLoader;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 自定义用户头像
 *
 */

public class FormAvatar extends RelativeLayout implements View.OnClickListener, KV {
    TextView tv_name;
    CircleImageView profile_image;
    Button bt_upload;
    Context mContext;
    String k;
    String v;
    /**
     * Request code for the picker launch; it comes back with the picker result in the hosting
     * Activity.
     */
    public int REQUST_CODE;

    public FormAvatar(Context context, String string, int requestCode) {
        super(context);
        initView(context);
        this.REQUST_CODE = requestCode;
        setName(string);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.form_avatar_layout, this);
        this.mContext = context;
        tv_name = (TextView) findViewById(R.id.tv_name);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        profile_image.setOnClickListener(this);
    }

    public void setName(String string) {
        tv_name.setText(string);
    }

    public FormAvatar setK(String v) {
        k = v;
        return this;
    }

    @Override
    public String getK() {
        return k;
    }

    @Override
    public FormAvatar setV(String string) {
        v = string;
        // An empty or null value is stored but leaves the current image in place, since
        // imageUpLoad skips it.
        imageUpLoad(v);
        return this;
    }



    public void imageUpLoad(String string) {
        if (!TextUtils.isEmpty(string) && mContext != null) {
            Glide.with(mContext).load(string.trim()).error(R.drawable.touxiang).into(profile_image);
        }
    }

    public void loadBackGround(ImageItem imageItem) {
        if (mContext != null) {
            // The decoded file serves as the error drawable, so the local image still shows if
            // Glide cannot load the path.
            Bitmap bitmap = BitmapFactory.decodeFile(imageItem.path);
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            Glide.with(mContext).load(imageItem.path.trim()).error(bd).into(profile_image);
        }
    }

    @Override
    public void onClick(View v) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PhotoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(false);  //不显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
        imagePicker.setMultiMode(false);

        if (mContext != null) {
            // mContext must be an Activity, or the cast below throws ClassCastException.
            Intent intent = new Intent(mContext, ImageGridActivity.class);
            ((Activity) mContext).startActivityForResult(intent, REQUST_CODE);
        }
    }

    @Override
    public String getV() {
        if (!TextUtils.isEmpty(v) && v.startsWith("http")) {
            int pathStart = v.indexOf("/", v.indexOf("://") + 3);
            v = v.substring(pathStart, v.length());
        }
        return v;
    }

}
