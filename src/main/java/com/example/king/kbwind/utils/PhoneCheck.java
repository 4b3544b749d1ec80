package com.example.king.kbwind.utils;

public class PhoneCheck {

    /**
     * 大陆手机号: 11位, 1开头, 第二位3-9
     */
    public static boolean isChinaPhoneLegal(String str) {
        return str.matches("1[3-9]\\d{9}");
    }
}
