/*
 * Gson model for the home page reply. adsImg lists ads with picture, link, size and display
 * fields, and guideImg lists entries with user, shop, logo and ordering fields.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class Home {

    public List<ADSIMG> adsImg ;
    public List<GuideIMG> guideImg;

    public class GuideIMG{
        public String userNo ;
        public String realName;
        public String enpName ;
        public int shopType ;
        public String signName ;
        public String fL_Logo ;
        public String fL_SearchTxt;
        public int id ;
        public String userName ;
        public int fL_Disp ;
        public String createTime ;
        public String fL_Name ;
        public String fL_PY ;
        public String fL_Orderby ;
        public int cbAuth ;


    }

    public class ADSIMG {
        public String lan ;
        public int isDisplay ;
        public int objID ;
        public String location ;
        public String createTime ;
        public int categoryID ;
        public int orders ;
        public String content ;
        public String word ;
        /**
         * picW is read as an int while picH is a string, so the reply must give a number for the
         * width only.
         */
        public int picW ;
        public String id ;
        public String target ;
        public String pictureLow ;
        public String sellerID ;
        public String picture ;
        public String linkUrl ;
        public String picH ;


    }
}
