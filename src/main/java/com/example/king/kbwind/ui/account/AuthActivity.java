/*
 * Builds a member-certification form whose field set depends on the "RzType" intent extra, fills
 * it with the server's saved data, and posts every field back on submit. onCreate builds the views
 * first and fetches second, because getAuthInfo fills views already in the container by matching
 * each view's getK string against the field names of AuthInfo.AuthInfoData. Picked images arrive
 * in onActivityResult: FormUpload images are sent to the upload URL and the returned server path
 * is stored in the view, while the FormAvatar image is Base64-encoded locally. submit needs the
 * infoData left by getAuthInfo, reads every view's getK/getV pair, and posts them with the user
 * id, token and auth id.
 */
package com.example.king.kbwind.ui.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.AuthInfo;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.utils.Base64Utils;
import com.example.king.kbwind.view.FormAvatar;
import com.example.king.kbwind.view.FormBrandSelect;
import com.example.king.kbwind.view.FormCity;
import com.example.king.kbwind.view.FormEdit;
import com.example.king.kbwind.view.FormPhone;
import com.example.king.kbwind.view.FormSpinner;
import com.example.king.kbwind.view.FormSubmit;
import com.example.king.kbwind.view.FormTime;
import com.example.king.kbwind.view.FormUpload;
import com.example.king.kbwind.view.KV;
import com.google.gson.Gson;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout container;
    FormUpload fuben;
    /**
     * Read once from the "RzType" intent extra, defaulting to 0. It selects the field builder and
     * is sent with both the fetch and the submit request.
     */
    int rzType;
    AccountManager accountManager;
    User user;
    /**
     * Only submit assigns and uses this field; upload and getAuthInfo each create their own local
     * GETOK.
     */
    GETOK getok;
    /**
     * Stays null until a getAuthInfo response carries data. While it is null, submit does nothing,
     * so a tap before the fetch returns, or after it fails, is silently ignored.
     */
    AuthInfo.AuthInfoData infoData;
    ViewGroup rl_status;
    /**
     * Set only after an avatar image passes the size check. submit reads it to decide whether the
     * avatar value is sent.
     */
    boolean isChange;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the user must be read before getAuthInfo runs, and the fields must exist
        // in the container before the response arrives, since that response only fills views that
        // are already present.
        super.onCreate(savedInstanceState);
        initContentView(R.layout.activity_auth);
        setTitleText("会员认证");
        getok = new GETOK();
        rl_status = findViewById(R.id.rl_status);
        accountManager = new AccountManager(this);
        user = accountManager.readUser();
        container = findViewById(R.id.container);
        initView();
        initSubmitView();
        getAuthInfo();
    }

    private void initView() {
        // A missing extra (0) or any value outside 1–6 matches no case, so the screen shows only
        // the submit view.
        rzType = getIntent().getIntExtra("RzType", 0);
        switch (rzType) {
            case 1:
                jiben();
                break;
            case 2:
                qiyebuyer();
                break;
            case 3:
                qiyeseller();
                break;
            case 4:
                geren();
                break;
            case 5:
                gongchengshi();
                break;
            case 6:
                gerenseller();
                break;
        }

    }

    private void initSubmitView() {
        // Added after the type-specific fields so it sits last in the container. The activity
        // itself is the click listener, which routes the click to submit.
        FormSubmit formSubmit = new FormSubmit(this);
        formSubmit.setSubmitClick(this);
        container.addView(formSubmit);
    }

    /**
     * Each builder appends views in display order. The setK string does two jobs: getAuthInfo uses
     * it to find the matching AuthInfoData field case-insensitively, and submit sends it as the
     * parameter name. The number given to each FormUpload is the request code that
     * onActivityResult compares with the view's REQUST_CODE, so the codes within one screen must
     * stay distinct.
     */
    void qiyebuyer() {
        // 公司名称
        container.addView(new FormEdit(this, "公司名称").setK("EnpName"));

        // 公司地址
        container.addView(new FormEdit(this, "公司地址").setK("EnpAddress"));

        // 固定电话
        container.addView(new FormEdit(this, "固定电话").setK("EnpTel"));

        // 公司传真
        container.addView(new FormEdit(this, "公司传真").setK("EnpFax"));

        // 营业执照复本
        container.addView(new FormUpload(this, "营业执照副本", 10001).setK("EnpAtt1"));

        // 组织机构代码证
        container.addView(new FormUpload(this, "组织机构代码证", 10002).setK("EnpAtt2"));

        // 税务登记证
        container.addView(new FormUpload(this, "税务登记证", 10003).setK("EnpAtt3"));
    }

    /**
     * The brand selector gets no data here; getAuthInfo later fills it from infoData.groupLetters.
     */
    void qiyeseller() {
        // 店铺名称
        container.addView(new FormEdit(this, "店铺名称").setK("SignName"));

        // 公司名称
        container.addView(new FormEdit(this, "公司名称").setK("EnpName"));

        // 公司地址
        container.addView(new FormEdit(this, "公司地址").setK("EnpAddress"));

        // 固定电话
        container.addView(new FormEdit(this, "固定电话").setK("EnpTel"));

        // 传真
        container.addView(new FormEdit(this, "传真").setK("EnpFax"));

        // 开户银行
        container.addView(new FormEdit(this, "开户银行").setK("BankName"));

        // 卡号
        container.addView(new FormEdit(this, "银行账号").setK("BankNo"));

        // 税号
        container.addView(new FormEdit(this, "税号").setK("EnpDutyNo"));

        // 联系人
        container.addView(new FormEdit(this, "联系人").setK("LinkMan"));

        // 联系人邮箱
        container.addView(new FormEdit(this, "联系人邮箱").setK("EmailBusiness").setNoNeed());

        //  法人执照
        container.addView(new FormUpload(this, "法人执照", 20001).setK("EnpAtt1"));

        // 税务登记证
        container.addView(new FormUpload(this, "税务登记证", 20002).setK("EnpAtt2"));

        //  机构代码证
        container.addView(new FormUpload(this, "机构代码证", 20003).setK("EnpAtt3"));

        // 授权书
        container.addView(new FormUpload(this, "认证授权书扫描件", 20004).setK("EnpAtt4"));

        // 合同章图片
        container.addView(new FormUpload(this, "合同章图片", 20005).setK("ContractSeal"));

        // 经销品牌
        final FormBrandSelect formBrandSelect = new FormBrandSelect(this, "经销品牌").setK("AgentID");

        container.addView(formBrandSelect);
    }

    /**
     * This is the only builder that adds a FormAvatar. That is why the avatar branch in
     * onActivityResult runs only when rzType is 5.
     */
    void gongchengshi() {
        // 头像
        container.addView(new FormAvatar(this, "上传头像", 30001).setK("Avatar"));
        // 姓名
        container.addView(new FormEdit(this, "姓名").setK("RealName"));
        // 擅长领域
        container.addView(new FormEdit(this, "擅长领域").setK("BeGoodAt"));
        // 来源
        container.addView(new FormSpinner(this, "来源").setK("SourceID").setIndexWith(1)
                .setDatas(getResources().getStringArray(R.array.source)));
        // 公司名称
        container.addView(new FormEdit(this, "公司名称").setK("EnpName"));
        // 技术等级
        container.addView(new FormSpinner(this, "技术等级").setK("GradeID").setIndexWith(1)
                .setDatas(getResources().getStringArray(R.array.leve)));
        // 固定电话
        container.addView(new FormEdit(this, "固定电话").setK("EnpTel"));
        // 微信号
        container.addView(new FormEdit(this, "微信号").setK("WechatNo"));
        // 邮箱
        container.addView(new FormEdit(this, "邮箱").setK("Email").setNoNeed());
        // 服务时间
        container.addView(new FormEdit(this, "服务时间").setK("ServiceTime"));
        // 身份证照片
        container.addView(new FormUpload(this, "身份证照片", 30002).setK("IDCardPic"));
        // 备注
        container.addView(new FormEdit(this, "备注").setK("Remark").setNoNeed());

    }

    /**
     * Uses request code 40001 for its single upload. It shares the brand selector, which is filled
     * by getAuthInfo, with qiyeseller.
     */
    void gerenseller() {
        // 店铺名称
        container.addView(new FormEdit(this, "店铺名称").setK("SignName"));

        // 真实姓名
        container.addView(new FormEdit(this, "真实姓名").setK("RealName"));

        // 开户银行
        container.addView(new FormEdit(this, "开户银行").setK("BankName"));

        // 卡号
        container.addView(new FormEdit(this, "银行账号").setK("BankNo"));

        // 手机号
        container.addView(new FormEdit(this, "手机号").setK("Mobile"));

        // 微信
        container.addView(new FormEdit(this, "微信").setK("WechatNo").setNoNeed());

        // 邮箱
        container.addView(new FormEdit(this, "邮箱").setK("Email").setNoNeed());

        // 区域
        container.addView(new FormCity(this, "区域").setK("RegionID"));

        // 详细地址
        container.addView(new FormEdit(this, "地址").setK("Address"));

        // 发票选项
        container.addView(new FormSpinner(this, "发票选项").setK("ShopInvoiceOption")
                .setDatas(getResources().getStringArray(R.array.fapiao)));

        container.addView(new FormUpload(this, "身份证照片", 40001).setK("IDCardPic"));

        // 经销品牌
        final FormBrandSelect formBrandSelect = new FormBrandSelect(this, "经销品牌").setK("AgentID");

        container.addView(formBrandSelect);
    }

    /**
     * The first two fields are built with setEnable(false). The FormPhone view gets no setK call
     * here, so it is neither prefilled nor sent unless it sets a key itself.
     */
    void jiben() {
        // 会员Id
        container.addView(new FormEdit(this, "会员ID").setK("userNo").setEnable(false));

        // 用户名
        container.addView(new FormEdit(this, "用户名").setK("userName").setEnable(false));

        // 手机号
        container.addView(new FormPhone(this, "手机号"));

        // 真实姓名
        container.addView(new FormEdit(this, "真实姓名").setK("RealName"));

        // 性别
        container.addView(new FormSpinner(this, "性别").setK("Sex").setIndexWith(1)
                .setDatas(getResources().getStringArray(R.array.sex)));

        // 职务
        container.addView(new FormEdit(this, "职务").setK("Job").setNoNeed());

        // 出生日期
        container.addView(new FormTime(this, "出生日期").setK("Birthday"));

    }

    /**
     * Its upload code, 50005, is the only request code this screen listens for.
     */
    void geren() {
        // 姓名
        container.addView(new FormEdit(this, "姓名").setK("RealName"));

        // 微信号
        container.addView(new FormEdit(this, "微信").setK("WechatNo"));

        // 邮箱
        container.addView(new FormEdit(this, "邮箱").setK("Email").setNoNeed());

        // 城市选择
        container.addView(new FormCity(this, "区域").setK("RegionID"));

        // 地址
        container.addView(new FormEdit(this, "地址").setK("Address"));

        // 身份证照片
        container.addView(new FormUpload(this, "身份证照片", 50005).setK("IDCardPic"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code other than 1004 is ignored, including a cancelled pick. For 1004, each
        // child is scanned and only the view whose request code matches reacts.
        super.onActivityResult(requestCode, resultCode, data);
        // 1004: image picker result with selected items
        if (resultCode == 1004) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v instanceof FormUpload) {//图片上传
                    FormUpload form = (FormUpload) v;
                    // The null check on data guards the getSerializableExtra call. Only the
                    // FormUpload whose REQUST_CODE equals the returned requestCode uploads.
                    if (data != null && requestCode == form.REQUST_CODE) {
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                        // Only the first selected image is used, even if the picker returned
                        // several.
                        ImageItem imageItem = images.get(0);
                        upload(imageItem, form);
                    }
                } else if (v instanceof FormAvatar && data != null && requestCode == ((FormAvatar) v).REQUST_CODE) {//头像上传
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    ImageItem imageItem = images.get(0);
                    FormAvatar form = (FormAvatar) v;
                    if (rzType == 5) {
                        // The limit is 500 * 1024 = 512000 bytes. A 600000-byte image shows the
                        // toast and returns from the whole method, so no later child in the scan
                        // is handled.
                        if (imageItem.size > 500 * 1024) {// 图片不能大于500K
                            Toast.makeText(this, "图片不能超过500K", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The decoded bitmap becomes a Base64 string stored as the avatar's value,
                        // which submit posts. imageUpLoad receives the local path here, whereas
                        // upload passes the server's completePath.
                        Bitmap bm = BitmapFactory.decodeFile(imageItem.path);
                        String s = Base64Utils.bitmapToBase64(bm);
                        form.setV(s);
                        form.imageUpLoad(imageItem.path);
                        // Marks the avatar as changed so that submit keeps its key and sends the
                        // new value.
                        isChange = true;
                    }
                }
            }
        }
    }

    void upload(ImageItem imageItem, final FormUpload form) {
        // Does nothing when no user is stored, because the user id and token are required
        // parameters.
        if (user != null) {
            GETOK getok = new GETOK();
            File file = new File(imageItem.path);
            MediaType mediaType;
            // Falls back to "image/jpeg" when the picker supplies no MIME type.
            if (imageItem.mimeType == null) {
                mediaType = MediaType.parse("image/jpeg");
            } else {
                mediaType = MediaType.parse(imageItem.mimeType);
            }
            RequestBody requestBody = RequestBody.create(mediaType, file);
            getok.addParams("files", file.getName(), requestBody);
            getok.addParams("UserId", user.user.userId);
            getok.addParams("Token", user.token);
            // The form view is captured as final so that the asynchronous response writes back to
            // the same view that started the pick.
            getok.buildAndPost(this, URLManager.upload, new ProcessResponeListener() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Toast.makeText(AuthActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String respone) {
                    try {
                        JSONObject jsonObject = new JSONObject(respone);
                        int code = jsonObject.getInt("code");
                        // A non-200 code only shows the server message. The data is still read
                        // afterwards, and if it is absent the resulting JSONException is caught
                        // below.
                        if (code != 200) {
                            Toast.makeText(AuthActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        JSONObject jsdata = jsonObject.getJSONObject("data");
                        // outPath, trimmed, becomes the view's value and is what submit later
                        // posts. completePath is given to the view's imageUpLoad.
                        form.setV(jsdata.getString("outPath").trim());
                        String imageUrl = jsdata.getString("completePath");
                        form.imageUpLoad(imageUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    void getAuthInfo() {
        // Skipped without a stored user. Then infoData stays null, and submit stays inert as well.
        if (user != null) {
            GETOK getok = new GETOK();
            getok.addParams("UserId", user.user.userId);
            getok.addParams("RzType", "" + rzType);
            getok.addParams("Token", user.token);
            getok.buildAndPost(this, URLManager.getAuthInfo, new ProcessResponeListener() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Toast.makeText(AuthActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String respone) {
                    Gson gson = new Gson();
                    // Gson maps the whole response onto AuthInfo. Only its data part is kept, and
                    // the form is filled only when that part is present.
                    AuthInfo authInfo = gson.fromJson(respone, AuthInfo.class);
                    infoData = authInfo.data;
                    if (infoData != null) {
                        for (int i = 0; i < container.getChildCount(); i++) {
                            View v = container.getChildAt(i);
                            if (v instanceof FormBrandSelect) {
                                ((FormBrandSelect) v).setList(infoData.groupLetters);
                            }
                            if (v instanceof KV) {
                                KV form = (KV) v;
                                // fill the form from the auth data field whose name matches its key
                                Field[] fields = infoData.getClass().getDeclaredFields();
                                if (fields != null) {
                                    for (Field f : fields) {
                                        try {
                                            // The null check covers views without a key, such as
                                            // an avatar whose key submit cleared earlier.
                                            if (((KV) v).getK() != null && form.getK().equalsIgnoreCase(f.getName())) {
                                                Log.e("Field:", f.getName() + "---" + f.get(infoData));
                                                form.setV((String) f.get(infoData));
                                            }
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }
                        // The status row's first child is assumed to be its TextView. isRz values
                        // 1, 2 and 3 show the matching text and reveal the row, while any other
                        // value hides it.
                        TextView tv = (TextView) rl_status.getChildAt(0);
                        if (infoData.isRz == 1) {//等待审核
                            tv.setText("等待审核");
                            rl_status.setVisibility(View.VISIBLE);
                        } else if (infoData.isRz == 2) {//审核通过
                            tv.setText("审核通过");
                            rl_status.setVisibility(View.VISIBLE);
                        } else if (infoData.isRz == 3) {//审核失败
                            tv.setText("审核失败");
                            rl_status.setVisibility(View.VISIBLE);
                        } else {
                            rl_status.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    void submit() {
        // Both the stored user and the fetched infoData are required; otherwise the tap does
        // nothing. The authId from the earlier fetch ties the submission to the existing record.
        if (user != null && infoData != null) {
            getok = new GETOK();
            getok.addParams("UserId", user.user.userId);
            getok.addParams("RzType", "" + rzType);
            getok.addParams("Token", user.token);
            getok.addParams("AuthId", "" + infoData.authId);
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v instanceof FormAvatar) {
                    FormAvatar formAvatar = (FormAvatar) v;
                    // If no new avatar was picked, the key is set to null so that the check below
                    // leaves the avatar out of the request. This change persists on that view for
                    // later submits.
                    if (!isChange) {
                        formAvatar.setK(null);
                    }
                }
                if (v instanceof KV) {
                    KV form = (KV) v;
                    Log.e(getClass().getSimpleName(), form.getK() + "---" + form.getV());
                    // Only pairs where both key and value are non-null are sent, so fields the
                    // user left empty are omitted rather than posted as empty strings.
                    if (form.getV() != null && form.getK() != null)
                        getok.addParams(form.getK(), form.getV());
                }
            }
            // The response is only shown as a toast with its message. The screen stays open and
            // nothing is reloaded.
            getok.buildAndPost(this, URLManager.AuthenticationInfo, new ProcessResponeListener() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Toast.makeText(AuthActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String respone) {
                    try {
                        JSONObject jsonObject = new JSONObject(respone);
                        Toast.makeText(AuthActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(AuthActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Only the submit view registers this listener, so every click here means submit.
        submit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the form views once the activity is destroyed.
        container.removeAllViews();
    }
}
