/*
 * Runs the account tab: when no stored user exists it shows the login form, otherwise it requests
 * the user page and shows the profile counters. Logins, whether typed or automatic, go through
 * accountManager and report back to this fragment's LoginListener callbacks. A successful login
 * posts UserId and Token with GETOK, and the JSON reply arrives in onResponse, where Gson turns it
 * into UserInfo. That reply fills the counters and the shared menuItems list, which the bottom
 * popup in showReview lists through ChooseAdapter. Logging out shows the form again and switches
 * MainActivity back to tab 0.
 */
package com.example.king.kbwind.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.AccountManager;
import com.example.king.kbwind.manager.URLManager;
import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.mode.UserInfo;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.ui.BaseFragment;
import com.example.king.kbwind.ui.MainActivity;
import com.example.king.kbwind.ui.home.HomeFragment;
import com.example.king.kbwind.view.RecycleViewDivider;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The fragment is its own click handler, the login and logout callback target and the response
 * listener, so onResponse and onFailure here serve only the getUserPageData request.
 */
public class WOFragment extends BaseFragment implements View.OnClickListener, AccountManager.LoginListener, ProcessResponeListener {
    EditText et_userName;
    EditText et_passwd;
    Button bt_logout;
    ViewGroup login_layout, userdetail;
    /**
     * Filled by onResponse and read by showReview and ChooseAdapter. The adapter keeps this same
     * list reference, so the list is changed with clear and addAll and never reassigned.
     */
    List<UserInfo.Data.HandleItem.Hand_Value> menuItems;
    TextView tv_nickname, tv_kuaibei, tv_jifeng, tv_shoucang, tv_shangping;
    TextView title_text;
    private Button bt_login;
    /**
     * Assigned only in setUserVisibleHint from the stored account; a null value there means the
     * login form is shown.
     */
    User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container does not supply layout params for the root
        // of fr_5.
        View view = View.inflate(getContext(), R.layout.fr_5, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bt_login = view.findViewById(R.id.login);
        bt_login.setOnClickListener(this);
        et_userName = view.findViewById(R.id.username);
        et_passwd = view.findViewById(R.id.passwd);
        // Gives the keyboard a send action, which the listener below treats as a login request.
        et_passwd.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et_passwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send or done action, or a hardware Enter key down. event is null for
                // keyboard actions, hence the null check. Checking ACTION_DOWN keeps the matching
                // key up event from starting a second login.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    login();
                }
                // The action is not consumed, so the default handling still runs after login is
                // started.
                return false;
            }
        });
        login_layout = view.findViewById(R.id.login_layout);
        view.findViewById(R.id.repasswd).setOnClickListener(this);
        view.findViewById(R.id.register).setOnClickListener(this);
        userdetail = view.findViewById(R.id.userdetail);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_kuaibei = view.findViewById(R.id.kuaibei);
        tv_jifeng = view.findViewById(R.id.jifen);
        tv_shoucang = view.findViewById(R.id.shoucang);
        tv_shangping = view.findViewById(R.id.shangping);
        view.findViewById(R.id.rl_renzheng).setOnClickListener(this);
        view.findViewById(R.id.ll_jifen).setOnClickListener(this);
        view.findViewById(R.id.ll_kuaibei).setOnClickListener(this);
        view.findViewById(R.id.ll_shangpin).setOnClickListener(this);
        view.findViewById(R.id.ll_dianpu).setOnClickListener(this);
        view.findViewById(R.id.rl_jiben).setOnClickListener(this);
        view.findViewById(R.id.rl_myorder).setOnClickListener(this);
        title_text = view.findViewById(R.id.title_text);
        bt_logout = view.findViewById(R.id.logout);
        bt_logout.setOnClickListener(this);
        // Created before autoLogin, so the list exists before any login callback can trigger a
        // user page request.
        menuItems = new ArrayList<>();
        // Passes this fragment as the LoginListener, so the result of the automatic login arrives
        // in onLoginSuccess or onLoginFailure.
        accountManager.autoLogin(getActivity(), this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs the fragment attached and its view created; it uses the view's window token to close
     * the keyboard.
     */
    void hide() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call setUserVisibleHint before onViewCreated, while login_layout is still
        // null; the catch swallows that failure instead of crashing.
        try {
            if (getUserVisibleHint()) {
                user = accountManager.readUser();
                if (user == null) {
                    login_layout.setVisibility(View.VISIBLE);
                } else {
                    login_layout.setVisibility(View.INVISIBLE);
                    getUserPageData(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // Forces the visible path on every resume, so returning from another activity reloads the
        // page data when a user is stored.
        setUserVisibleHint(true);
        super.onResume();
    }

    public void login() {
        String userName = et_userName.getText().toString().trim();
        String passwd = et_passwd.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and shows
        // the toast instead of calling login.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passwd)) {
            Toast.makeText(getContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            accountManager.login(getActivity(), userName, passwd, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(getClass().getSimpleName(), "" + resultCode);
        // Only a result code of 666 reloads the page with the stored user; cancelled or other
        // results leave the screen as it is.
        if (resultCode == 666) {
            getUserPageData(accountManager.readUser());
        }
    }

    public void logout() {
        accountManager.logout(getActivity(), this);
    }

    /**
     * Restores the login form after logout. The cast means this fragment must be hosted by
     * MainActivity.
     */
    public void updataLogOutUI() {
        title_text.setText("会员登录");
        userdetail.setVisibility(View.GONE);
        login_layout.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).setCurrentSelected(0);
    }

    public void updataLoginUI(UserInfo user) {
        // The counters need at least four _DataItem entries, mapped by index: 0 to tv_jifeng, 1 to
        // tv_kuaibei, 2 to tv_shangping, 3 to tv_shoucang. With fewer entries the labels keep
        // their old text, but the layout still switches to the profile.
        if (user.data._DataItem != null && user.data._DataItem.size() >= 4) {
            tv_nickname.setText(user.data.userName);
            tv_jifeng.setText("" + user.data._DataItem.get(0).num);
            tv_kuaibei.setText("" + user.data._DataItem.get(1).num);
            tv_shangping.setText("" + user.data._DataItem.get(2).num);
            tv_shoucang.setText("" + user.data._DataItem.get(3).num);
        }
        login_layout.setVisibility(View.INVISIBLE);
        title_text.setText("我的");
        userdetail.setVisibility(View.VISIBLE);
        login_layout.setVisibility(View.GONE);
        // Clears the typed credentials so they are gone when logout shows the form again.
        et_userName.setText("");
        et_passwd.setText("");
    }

    @Override
    public void onClick(View v) {
        // The favorites screen opens on a different tab per row: ll_dianpu passes select 1 and
        // ll_shangpin passes select 0. rl_jiben opens AuthActivity with RzType 1.
        switch (v.getId()) {
            case R.id.ll_dianpu:
                //店铺
                Intent intents = new Intent(getActivity(), UserFavoriteActivity.class);
                intents.putExtra("select", 1);
                startActivity(intents);
                break;
            case R.id.ll_shangpin:
                //常购商品
                Intent intent = new Intent(getActivity(), UserFavoriteActivity.class);
                intent.putExtra("select", 0);
                startActivity(intent);
                break;
            case R.id.rl_myorder:
                //交易订单
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.rl_jiben:
                Intent intent2 = new Intent(getContext(), AuthActivity.class);
                intent2.putExtra("RzType", 1);
                startActivity(intent2);
                break;
            case R.id.login:
                //登录
                try {
                    login();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.logout:
                //登出
                logout();
                break;
            case R.id.register:
                //注册
                startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 666);
                break;
            case R.id.repasswd:
                //找回密码
                startActivity(new Intent(getActivity(), FindPasswdActivity.class));
                break;
            case R.id.rl_renzheng:
                // Does nothing until onResponse has filled menuItems.
                showReview();
                break;
        }
    }

    /**
     * user and user.user must not be null. The reply goes to onResponse, or to onFailure on a
     * network error.
     */
    public void getUserPageData(User user) {
        GETOK getok = new GETOK();
        getok.addParams("UserId", user.user.userId);
        getok.addParams("Token", user.token);
        getok.buildAndPost(getActivity(), URLManager.userpage, this);
    }

    @Override
    public void onLoginSuccess(User user) {
        hide();
        getUserPageData(user);
        // Adapter position 0 is taken as the home tab; when it is a HomeFragment, initPost runs
        // again after login.
        Fragment fragment = ((MainActivity) getActivity()).getAdapter().getItem(0);
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).initPost();
        }
    }

    @Override
    public void onLoginFailure(String message) {
        hide();
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutFailure(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutSuccess(String message) {
        updataLogOutUI();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Shows the network exception message; the UI state stays unchanged.
        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String respone) {
        Log.e(getClass().getSimpleName(), respone);
        // Assumes the reply has a non-null data object; the parsed result drives both the menu
        // list and the counters.
        UserInfo userInfo = new Gson().fromJson(respone, UserInfo.class);
        List<UserInfo.Data.HandleItem> handleItem = userInfo.data._HandleItem;
        // Menu entries come only from the second handle item, so the list needs more than one
        // element. Example: two handle items, the second holding three values, leave menuItems
        // with those three, and the popup shows three rows. An empty value list keeps the previous
        // entries.
        if (handleItem != null && handleItem.size() > 1) {
            List<UserInfo.Data.HandleItem.Hand_Value> hand_values = userInfo.data._HandleItem.get(1)._Hand_Values;
            if (hand_values.size() > 0) {
                menuItems.clear();
                menuItems.addAll(hand_values);
            }
        }

        // The counters and layout update even when the menu list was left unchanged.
        updataLoginUI(userInfo);
    }

    private void showReview() {
        if (menuItems.size() > 0) {
            View view = View.inflate(getContext(), R.layout.auth_layout, null);
            RecyclerView lv_items = view.findViewById(R.id.lv_items);
            lv_items.setLayoutManager(new LinearLayoutManager(getContext()));
            lv_items.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, 10, R.color.backgroud));
            ChooseAdapter chooseAdapter = new ChooseAdapter(menuItems);
            lv_items.setAdapter(chooseAdapter);
            // Focusable, an outside-touchable flag and a background drawable together let a touch
            // outside the popup, or the back key, dismiss it.
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            chooseAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads the fragment's list by the clicked position; it is the same list the
                    // adapter shows, so the indices match.
                    UserInfo.Data.HandleItem.Hand_Value hand_value = menuItems.get(position);
                    Intent intent = new Intent(getContext(), AuthActivity.class);
                    intent.putExtra("RzType", hand_value.rzType);
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setAnimationStyle(R.style.Animation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
            // Dims the whole activity window while the popup is open. Every dismissal, whether by
            // an item click, rl_cancel or a touch outside, goes through onDismiss, which restores
            // full brightness.
            makeWindowDark();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    makeWindowLight();
                }
            });
            view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    public void makeWindowDark() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Half alpha on the activity window gives the dimmed backdrop behind the popup.
        lp.alpha = 0.5f;
        window.setAttributes(lp);

    }

    public void makeWindowLight() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Alpha 1.0 undoes the dimming from makeWindowDark.
        lp.alpha = 1.0f;
        window.setAttributes(lp);

    }

    /**
     * Holds the single text row used for each popup menu entry.
     */
    class ChooseVH extends RecyclerView.ViewHolder {
        TextView tv_name;

        public ChooseVH(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

    }

    /**
     * Lists the menu values and sends row clicks to a single OnItemClickListener. Each row's
     * position is stored in its tag when it is bound.
     */
    class ChooseAdapter extends RecyclerView.Adapter<ChooseVH> implements View.OnClickListener {
        private OnItemClickListener mOnItemClickListener = null;
        private List<UserInfo.Data.HandleItem.Hand_Value> menuItems;

        public ChooseAdapter(List<UserInfo.Data.HandleItem.Hand_Value> menuItems) {
            this.menuItems = menuItems;
        }

        @Override
        public ChooseVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.popup_text_item, null);
            // One adapter instance listens on every row; the row's tag tells the rows apart.
            view.setOnClickListener(this);
            return new ChooseVH(view);
        }

        @Override
        public void onBindViewHolder(ChooseVH holder, int position) {
            UserInfo.Data.HandleItem.Hand_Value shopMenu = menuItems.get(position);
            holder.tv_name.setText(shopMenu.hand_Item_Value);
            // The tag is rewritten on every bind, so a recycled row reports its current position,
            // not the one it was created for.
            holder.itemView.setTag(position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        @Override
        public void onClick(View v) {
            // Without a listener set, row clicks are ignored.
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取position
                mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    /**
     * Reports the clicked row view and its adapter position from ChooseAdapter.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
