/*
 * Holds one technician's profile under data: contact fields, three scores kept as strings, and a
 * nested list of user reviews.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class TechInfo {

    public Techno data;

    public class Techno {

        public String techId;
        public String realName;
        public String grade;
        public String enpName;
        public String mobile;
        public String avatar;
        public String wechatNo;
        public String tel;
        public String zhuanYeScore;
        public String fuWuScore;
        public String totalScore;
        public String beGoodAt;
        public String resume;
        public String serviceTime;
        public String getSourceName;
        /**
         * The review count arrives as its own string and is not derived here from the size of
         * pingluns.
         */
        public String pinglunCount;
        public List<ReView> pingluns;

        public class ReView {

            public String userName;
            public String createTime;
            public String content;
            public String plAvatar;
        }
    }
}
