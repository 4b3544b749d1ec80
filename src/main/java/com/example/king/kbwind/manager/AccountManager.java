/*
 * Keeps the signed-in user in a private preferences file and talks to the login and logout
 * endpoints. login hashes the password and posts it; on a code-200 reply it stores the raw reply
 * JSON, the user name and the hashed password. readUser and isLogin read that JSON back, and
 * autoLogin and loginByUserName replay the stored hash. logout posts the stored name and token,
 * then removes all three keys. Results go to a LoginListener, while the AccountListener list is
 * notified only through nofityListener.
 */
package com.example.king.kbwind.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.example.king.kbwind.mode.User;
import com.example.king.kbwind.network.GETOK;
import com.example.king.kbwind.network.ProcessResponeListener;
import com.example.king.kbwind.utils.MD5;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

public class AccountManager {

    private static final String USER = "user";
    private static final String USER_NAME = "username";
    private static final String USER_PWD = "userpasswd";


    ArrayList<AccountListener> accountListeners;

    Gson gson = new Gson();
    SharedPreferences preferences;
    Context mContext;

    public AccountManager(Context cxt) {
        this.mContext = cxt;
        // All keys below live in the preferences file named "User"; the USER key holds the whole
        // login reply as JSON.
        this.preferences = this.mContext.getSharedPreferences("User", Context.MODE_PRIVATE);
        accountListeners = new ArrayList<>();
    }

    public User readUser() {
        // A missing entry falls back to the empty string, which Gson parses to null, so isLogin is
        // false until a successful login has been stored.
        String json = preferences.getString(USER, "");
        User user = gson.fromJson(json, User.class);
        return user;
    }

    public void writeUser(String json) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(USER, json);
        edit.apply();
    }

    public void removeUser() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(USER);
        edit.remove(USER_NAME);
        edit.remove(USER_PWD);
        edit.apply();
    }


    /** pwd: the password's MD5 hash, as the login request sends it; the password itself is not kept. */
    public void saveUserInput(String userName, String pwd) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(USER_NAME, userName);
        edit.putString(USER_PWD, pwd);
        edit.apply();
    }


    public boolean isLogin() {
        return readUser() != null;
    }


    public void login(Activity cxt, final String userName, String password, final LoginListener listener) {
        login(cxt, userName, password, false, listener);
    }

    /**
     * hashed says whether password is already the MD5 string, so the stored value is not hashed
     * twice. Example: login with "abc" sends the MD5 of "abc", while autoLogin sends the stored
     * hash unchanged. An empty name or password only logs, and no listener is called.
     */
    private void login(Activity cxt, final String userName, String password, boolean hashed, final LoginListener listener) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            String md5Pwd = hashed ? password : MD5.getMD5Str(password);
            GETOK getok = new GETOK();
            getok.addParams("UserName", userName);
            getok.addParams("Pwd", md5Pwd);
            getok.buildAndPost(cxt, URLManager.login, new ProcessResponeListener() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onLoginFailure(e.getMessage());
                    }
                }

                @Override
                public void onResponse(String json) {
                    User user = new Gson().fromJson(json, User.class);
                    // A reply whose code is not 200 counts as a failure and its message goes to
                    // the listener; nothing is stored.
                    if (user.code != 200) {
                        if (listener != null) {
                            listener.onLoginFailure(user.message);
                        }
                        return;
                    }
                    // The reply is stored before the listener runs, so readUser and isLogin
                    // already see the new user inside onLoginSuccess.
                    writeUser(json);
                    saveUserInput(userName, md5Pwd);

                    if (listener != null) {
                        listener.onLoginSuccess(user);
                    }

                }


            });
        } else {
            Log.e(getClass().getSimpleName(), "user input is no save");
        }
    }

    public void logout(Activity cxt, final LoginListener listener) {
        User user = readUser();
        // Without a stored user no request is sent and the listener is not called.
        if (user != null) {
            GETOK getok = new GETOK();
            getok.addParams("UserName", user.user.userName);
            getok.addParams("Token", user.token);
            getok.buildAndPost(cxt, URLManager.logout, new ProcessResponeListener() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onLogoutFailure(e.getMessage());
                }

                @Override
                public void onResponse(String json) {
                    Log.e("home", json);
                    User user = new Gson().fromJson(json, User.class);
                    if (user.code != 200) {
                        listener.onLogoutFailure(user.message);
                        return;
                    }
                    // Local data is removed only after the server returns code 200; a network
                    // failure or any other code leaves the user stored.
                    removeUser();
                    listener.onLogoutSuccess(user.message);

                }


            });
        }
    }

    public void autoLogin(Activity cxt, LoginListener listener) {
        // Both values were written by saveUserInput after the last successful login, and the
        // password value is already hashed.
        String userName = preferences.getString(USER_NAME, "");
        String userPwd = preferences.getString(USER_PWD, "");
        login(cxt, userName, userPwd, true, listener);
    }

    public void loginByUserName(Activity cxt, String userName, LoginListener listener) {
        String userPwd = preferences.getString(USER_PWD, "");
        login(cxt, userName, userPwd, true, listener);
    }

    public interface LoginListener {
        void onLoginFailure(String msg);

        void onLoginSuccess(User user);

        void onLogoutSuccess(String msg);

        void onLogoutFailure(String msg);
    }


    void addListener(AccountListener listener) {
        accountListeners.add(listener);
    }

    void nofityListener() {
        for (AccountListener listener : accountListeners) {
            listener.onLogined();
        }
    }

    public interface AccountListener {
        void onLogined();
    }
}
