/*
 * Maps a user level, given either as its name or as one of the URLManager.shopTypeId constants, to
 * a coloured background drawable. Each method first loads the default drawable and replaces it
 * only when a case matches, so unknown input still yields the default.
 */
package com.example.king.kbwind.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.example.king.kbwind.R;
import com.example.king.kbwind.manager.URLManager;

/**
 * 用户级别
 *
 */

public class TypeUtils {
    /**
     *
     * 返回用户级别名字的颜色
     */
    public static Drawable getTypeBackgroudByName(Context context, String name) {
        // Fallback for any name not listed below.
        Drawable drawable = context.getResources().getDrawable(R.drawable.type_default);
        // A switch on a String throws NullPointerException for null, so name must not be null.
        // Matching is exact: "代理商" gives green, "服务商" blue and "生产商" yellow, and the other five
        // listed names give red.
        switch (name) {
            case "自营":
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
            case "私有云":
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
            case "生产商":
                drawable = context.getResources().getDrawable(R.drawable.type_yellow);
                break;
            case "数据平台":
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
            case "集市":
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
            case "代理商":
                drawable = context.getResources().getDrawable(R.drawable.type_green);
                break;
            case "数据中心":
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
            case "服务商":
                drawable = context.getResources().getDrawable(R.drawable.type_blue);
                break;
        }
        return drawable;
    }


    /**
     * 通过id 返回 用户级别名字的颜色
     */
    public static Drawable getTypeBackgroudById(Context context, int id) {
        // Fallback for any id other than the seven listed constants.
        Drawable drawable = context.getResources().getDrawable(R.drawable.type_default);
        // The case labels must be distinct compile-time int constants. Ids _1, _3 and _4 give
        // yellow, blue and green, and _0, _2, _5 and _6 give red.
        switch (id) {
            case URLManager.shopTypeId_0:
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
            case URLManager.shopTypeId_1:
                drawable = context.getResources().getDrawable(R.drawable.type_yellow);
                break;
            case URLManager.shopTypeId_2:
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
            case URLManager.shopTypeId_3:
                drawable = context.getResources().getDrawable(R.drawable.type_blue);
                break;
            case URLManager.shopTypeId_4:
                drawable = context.getResources().getDrawable(R.drawable.type_green);
                break;
            case URLManager.shopTypeId_5:
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
            case URLManager.shopTypeId_6:
                drawable = context.getResources().getDrawable(R.drawable.type_red);
                break;
        }
        return drawable;
    }
}
