/*
 * Shows one technician's profile, scores and reviews, and lets a logged-in user post a rated
 * review. onCreate wires the views and calls loadDetail only when the "techId" extra is non-empty.
 * loadDetail posts that id, plus UserId and Token when a user is stored, and fills the screen from
 * the Gson-parsed TechInfo. It also stores realName and phone in fields that showReview later
 * reads, so the review popup relies on a completed load. showReview opens a bottom PopupWindow
 * whose two rating bars write into fhuanYeCount and fuWuCount; a successful submit reloads the
 * details, and every dismissal undoes the window dimming.
 */
package com.example.king.kbwind.ui.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.TechInfo;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseActivity;
import com.example.king.kbwind.ui.account.LoginActivity;
import com.example.king.kbwind.view.RecycleViewDivider;
import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own click listener; only rl_zixun is routed, and it opens showReview.
 */
public class TechDetailsActivity extends BaseActivity implements View.OnClickListener{
    ImageView img_logo;
    TextView tv_name,tv_title,tv_time,tv_jianjie,tv_company_name,tv_source,tv_start, tv_home_number,tv_phone,tv_wechat;
    RatingBar ratingbar,zhuanYeScore,fuWuScore;
    TextView tv_review_count;
    RecyclerView lv_reviews;
    RelativeLayout rl_zixun;
    ReViewAdapter reViewAdapter;
    String techId,realName;
    AccountManager accountManager;
    String phone;
    /**
     * Star values carried into the next review popup: both start at 5, then keep the last choice
     * truncated to whole stars.
     */
    int fhuanYeCount=5;
    int fuWuCount=5;
    /**
     * Backing list for ReViewAdapter; loadDetail replaces its contents in place, so the adapter
     * keeps the same reference.
     */
    List<TechInfo.Techno.ReView> reViews;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = initContentView(R.layout.tech_detail);
        setTitleText("技术在线");

        img_logo= (ImageView) view.findViewById(R.id.img_logo);
        tv_name= (TextView) view.findViewById(R.id.tv_name);
        tv_title= (TextView) view.findViewById(R.id.tv_title);
        tv_time= (TextView) view.findViewById(R.id.tv_time);
        tv_jianjie= (TextView) view.findViewById(R.id.tv_jianjie);
        tv_company_name= (TextView) view.findViewById(R.id.tv_company_name);
        tv_source= (TextView) view.findViewById(R.id.tv_source);
        tv_start= (TextView) view.findViewById(R.id.tv_start);
        tv_home_number= (TextView) view.findViewById(R.id.tv_home_number);
        tv_phone= (TextView) view.findViewById(R.id.tv_phone);
        tv_wechat= (TextView) view.findViewById(R.id.tv_wechat);
        ratingbar= (RatingBar) view.findViewById(R.id.ratingbar);
        tv_review_count= (TextView) view.findViewById(R.id.tv_review_count);
        zhuanYeScore= (RatingBar) view.findViewById(R.id.zhuanYeScore);
        fuWuScore= (RatingBar) view.findViewById(R.id.fuWuScore);
        lv_reviews= (RecyclerView) view.findViewById(R.id.lv_reviews);
        rl_zixun= (RelativeLayout) view.findViewById(R.id.rl_zixun);
        rl_zixun.setOnClickListener(this);
        reViewAdapter = new ReViewAdapter();
        // Vertical scrolling is disabled in the layout manager and nested scrolling is turned off
        // below, so the review list never scrolls on its own and lays out all its rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lv_reviews.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL));
        lv_reviews.setLayoutManager(linearLayoutManager);
        lv_reviews.setHasFixedSize(true);
        lv_reviews.setNestedScrollingEnabled(false);
        reViews=new ArrayList<>();
        lv_reviews.setAdapter(reViewAdapter);
        accountManager=new AccountManager(this);
        // techId comes from the launching intent; with a missing or empty extra nothing is
        // requested and every view keeps its layout default.
        techId=getIntent().getStringExtra("techId");
        Log.e(getClass().getSimpleName(),String.valueOf(techId));
        if(!TextUtils.isEmpty(techId)){
            loadDetail();
        }
    }

    /**
     * Reads straight from the activity's reViews list, so rows change only when loadDetail refills
     * it and calls notifyDataSetChanged.
     */
    class ReViewAdapter extends RecyclerView.Adapter<ContentIemVH> {


        @Override
        public ContentIemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item root's layout attributes from XML have no
            // RecyclerView parent to resolve against.
            return new ContentIemVH(View.inflate(TechDetailsActivity.this,R.layout.tech_review_list_item,null));
        }

        @Override
        public void onBindViewHolder(ContentIemVH holder, int position) {
            TechInfo.Techno.ReView reView = reViews.get(position);
            // The avatar URL is trimmed of surrounding whitespace; a null URL is passed to Glide
            // as null rather than trimmed.
            Glide.with(TechDetailsActivity.this).load(reView.plAvatar == null ? null : reView.plAvatar.trim()).into(holder.img_logo);
            holder.tv_username.setText( reView.userName);
            holder.tv_content.setText(  reView.content);
            holder.tv_time.setText(  reView.createTime);
        }

        @Override
        public int getItemCount() {
            return reViews.size();
        }
    }
    class ContentIemVH extends RecyclerView.ViewHolder{
        ImageView img_logo;
        TextView tv_username,tv_content,tv_time;
        RatingBar ratingbar;

        public ContentIemVH(View itemView) {
            super(itemView);
            img_logo= (ImageView) itemView.findViewById(R.id.img_logo);
            tv_username= (TextView) itemView.findViewById(R.id.tv_username);
            ratingbar= (RatingBar) itemView.findViewById(R.id.ratingbar);
            tv_content= (TextView) itemView.findViewById(R.id.tv_content);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
    /**
     * Also rerun after a successful review post. Text fields are overwritten only when the new
     * value is non-empty, and the review list only when new reviews exist, so a rerun never blanks
     * what is already shown.
     */
    void loadDetail(){
        GETOK post=new GETOK();
        post.addParams("_TethSearchType","1");
        post.addParams("TechId",techId);
        User user=accountManager.readUser();
        if(user!=null){
            post.addParams("UserId",user.user.userId);
            post.addParams("Token",user.token);
        }
        post.buildAndPost(this, URLManager.Tech, new ProcessResponeListener() {
            @Override
            public void onResponse(String respone) {
                Gson gson=new Gson();
                TechInfo tech= gson.fromJson(respone, TechInfo.class);
                // A reply whose data is null leaves the screen unchanged.
                if(tech.data!=null){
                    final TechInfo.Techno techno=tech.data;
                    Glide.with(TechDetailsActivity.this).load(techno.avatar == null ? null : techno.avatar.trim()).into(img_logo);
                    if(!TextUtils.isEmpty(techno.realName)){
                        // realName feeds the RealName parameter of a review post and stays null
                        // until a load returns a non-empty name.
                        realName=techno.realName;

                        tv_name.setText(techno.realName);
                    }
                    tv_title.setText( techno.grade);
                    if(!TextUtils.isEmpty(techno.serviceTime)){
                        tv_time.setText("服务时间：" + techno.serviceTime);
                    }
                    if(!TextUtils.isEmpty(techno.enpName)){
                        tv_company_name.setText("公司名称：" + techno.enpName);
                    }

                    // resume is used as a URL: tapping the summary row routes to the in-app web
                    // screen with that URL trimmed; without a resume the row is hidden.
                    if(!TextUtils.isEmpty(techno.resume)){
                        tv_jianjie.setVisibility(View.VISIBLE);
                        tv_jianjie.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Routers.open(TechDetailsActivity.this, "kbwind://web?title=个人简介&url="+techno.resume.trim());
                            }
                        });
                    }else {
                        tv_jianjie.setVisibility(View.GONE);
                    }

                    if(!TextUtils.isEmpty(techno.getSourceName)){
                        tv_source.setText("         来源：" + techno.getSourceName);
                    }

                    if(!TextUtils.isEmpty(techno.wechatNo)){
                        tv_wechat.setText("    微信号：" + techno.wechatNo);
                    }
                    if(!TextUtils.isEmpty(techno.tel)){
                        tv_home_number.setText("固定电话：" + techno.tel);
                    }

                    if(!TextUtils.isEmpty(techno.mobile)){
                        // phone feeds the dial link in the review popup; if no mobile arrives, any
                        // earlier value is kept, and it stays null when none ever arrives.
                        phone=techno.mobile;
                        tv_phone.setText("手机号码："+  techno.mobile);
                    }

                    // An empty or missing review list keeps the reviews already shown instead of
                    // clearing them.
                    if(techno.pingluns!=null&&techno.pingluns.size()>0){
                        reViews.clear();
                        reViews.addAll(techno.pingluns);
                        reViewAdapter.notifyDataSetChanged();
                    }

                    tv_start.setText(techno.totalScore);
                    // Scores arrive as strings: null or empty becomes 0 stars, "4.5" becomes 4.5,
                    // and a non-numeric string makes Float.parseFloat throw.
                    ratingbar.setStar(TextUtils.isEmpty(techno.totalScore) ? 0 : Float.parseFloat(techno.totalScore));
                    zhuanYeScore.setStar(TextUtils.isEmpty(techno.zhuanYeScore) ? 0 : Float.parseFloat(techno.zhuanYeScore));
                    fuWuScore.setStar(TextUtils.isEmpty(techno.fuWuScore) ? 0 : Float.parseFloat(techno.fuWuScore));

                    // Only the count sits inside the font tag, so Html.fromHtml colours just the
                    // number; for a count of 12 the text reads 共12人评价 with 12 highlighted.
                    String name="共<font color='#f6602e'>"+techno.pinglunCount+"</font>人评价";
                    tv_review_count.setText(Html.fromHtml(name));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(TechDetailsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_zixun:
               showReview();
                break;
        }
    }
    //技术弹框
    private void showReview() {
        // A fresh view is inflated on each call, so typed text is not kept between openings, while
        // the star values survive in the fields.
        View view=View.inflate(TechDetailsActivity.this, R.layout.review_layout, null);
        final  RatingBar ra_taidu = (RatingBar) view.findViewById(R.id.ra_taidu);
        final RatingBar ra_zhuanye = (RatingBar) view.findViewById(R.id.ra_zhuanye);
        final EditText ed_content = (EditText) view.findViewById(R.id.ed_content);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        RelativeLayout rl_submit = (RelativeLayout) view.findViewById(R.id.rl_submit);


        // Seeds the bars from the fields; the listeners below write every change back, and the int
        // cast truncates, so 3.5 is stored as 3.
        ra_zhuanye.setStar(fhuanYeCount);
        ra_taidu.setStar(fuWuCount);
        ra_zhuanye.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                fhuanYeCount=(int) RatingCount;
            }
        });
        ra_taidu.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                fuWuCount=(int) RatingCount;
            }
        });
        // Created focusable so the EditText inside the popup can take keyboard input.
        final PopupWindow popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if(!TextUtils.isEmpty(phone)){
            tv_phone.setText(phone);
            tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only pre-fills the dialer with the number; the user still has to
                    // place the call.
                    Intent intent = new Intent(
                            "android.intent.action.DIAL", Uri.parse("tel:"
                            + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }

        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user=accountManager.readUser();
                // Login is checked on submit, not when the popup opens; without a stored user the
                // popup stays open and LoginActivity starts over it.
                if(user==null){
                    startActivity(new Intent(TechDetailsActivity.this,LoginActivity.class));
                }else {
                    String content=ed_content.getText().toString().trim();
                    if(TextUtils.isEmpty(content)){
                        Toast.makeText(TechDetailsActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    }else {
                        GETOK post=new GETOK();
                        post.addParams("UserId",user.user.userId);
                        post.addParams("Token",user.token);
                        // RealName and both counts come from fields set by loadDetail and the
                        // rating listeners; the counts go out as decimal strings such as "5".
                        post.addParams("TechId",techId);
                        post.addParams("RealName",realName);
                        post.addParams("ZhuanYeCount",fhuanYeCount+"");
                        post.addParams("FuWuCount",""+fuWuCount+"" );
                        post.addParams("Content",content);
                        post.buildAndPost(TechDetailsActivity.this, URLManager.TechMessge, new ProcessResponeListener() {
                            @Override
                            public void onResponse(String respone) {
                                // Reloading brings in the updated scores and review list;
                                // dismissing then triggers makeWindowLight through the dismiss
                                // listener.
                                loadDetail();
                                popupWindow.dismiss();
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failed post closes the popup with no message, and the typed
                                // comment is lost.
                                popupWindow.dismiss();
                            }
                        });
                    }
                }

            }
        });
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.Animation);
        //点击外面popupwindow消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Outside touches dismiss the popup only together with the background drawable set just
        // above.
        popupWindow.setOutsideTouchable(true);
        // rl_zixun only supplies the window to attach to; Gravity.BOTTOM with zero offsets pins
        // the popup to the bottom edge.
        popupWindow.showAtLocation(rl_zixun, Gravity.BOTTOM, 0, 0);
        // Dimming happens after showing; the dismiss listener below restores it on every way the
        // popup closes: outside touch, back, or submit result.
        makeWindowDark();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                makeWindowLight();
            }
        });
    }
    /**
     * 窗口变暗
     */
    public  void makeWindowDark() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The alpha applies to the whole activity window, so everything behind the popup is dimmed
        // until makeWindowLight runs.
        lp.alpha = 0.5f; // 0.0-1.0
        window.setAttributes(lp);
    }

    /**
     * 窗口变亮
     */
    public void makeWindowLight() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Back to fully opaque; this runs only from the popup's dismiss listener, so every dark
        // call is paired with one dismissal.
        lp.alpha = 1f; // 0.0-1.0
        window.setAttributes(lp);
    }
}
