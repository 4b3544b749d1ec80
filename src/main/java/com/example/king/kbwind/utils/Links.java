package com.example.king.kbwind.utils;

public class Links {
    static String scheme = "kbwind://";
    static String[] urls = {
            scheme + "web?title=关于示例&url=http://m.sparehub.example/content.aspx?id=11637",
            scheme + "techList",
            "上传备件",
            scheme + "search",
            scheme + "ultimate",
            scheme + "bid",
            scheme + "web?title=合作工程师&url=http://m.sparehub.example/engineer.aspx",
            scheme + "kbcloud",
            scheme + "register",
            scheme + "web?title=风电家园&url=http://m.sparehub.example/windhouse/windhouseIndex.aspx"
    };

    /**
     * 按位置返回链接
     */
    public static String getLinkUrl(int position) {
        // Position must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException.
        return urls[position];
    }
}
