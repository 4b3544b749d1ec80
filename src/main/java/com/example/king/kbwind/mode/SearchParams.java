/*
 * Request parameters for a product search. The constructor fills defaults, and two toString
 * methods produce a log form of the request and a joined form of the category ids.
 */
package com.example.king.kbwind.mode;

import android.text.TextUtils;

public class SearchParams {

    public int _SearchType;
    public String Keywords;
    public int PageIndex;
    public int Sort;
    public String SD_Keyword;
    public int SD_CateId;
    public String StartPrice;
    public String EndPrice;
    public CateId cateId;
    public String UserId;
    public String Token;
    public String ShopId;

    /**
     * Starts on page 1 with SD_CateId 1 and empty SD_Keyword, UserId and Token. _SearchType and
     * Sort stay 0, and StartPrice, EndPrice and ShopId stay null.
     */
    public SearchParams(String keywords) {
        this.Keywords = keywords;
        this.SD_Keyword = "";
        this.SD_CateId = 1;
        PageIndex = 1;
        cateId = new CateId();
        UserId = "";
        Token = "";
    }

    @Override
    public String toString() {
        // Lists every field; cateId appears through CateId.toString.
        return "SearchParams{" +
                "_SearchType=" + _SearchType +
                ", Keywords='" + Keywords + '\'' +
                ", PageIndex=" + PageIndex +
                ", Sort=" + Sort +
                ", StartPrice='" + StartPrice + '\'' +
                ", EndPrice='" + EndPrice + '\'' +
                ", cateId=" + cateId +
                ", UserId='" + UserId + '\'' +
                ", Token='" + Token + '\'' +
                ", ShopId='" + ShopId + '\'' +
                ", SD_CateId='" + SD_CateId + '\'' +
                ", SD_Keyword='" + SD_Keyword + '\'' +
                '}';
    }


    public static class CateId {
        public String productID;
        public String brandsID;
        public String modelID;
        public String categoryID;

        @Override
        public String toString() {
            // Joins the non-empty ids with dashes in the order product, brands, model, category.
            // Example: productID "3", empty brandsID and modelID "7" give "3-7". With only
            // brandsID "5" the result is "-5", because each id after the first adds its own
            // leading dash; all empty gives an empty string.
            StringBuilder builder = new StringBuilder("");
            if (!TextUtils.isEmpty(productID)) {
                builder.append(productID);
            }
            if (!TextUtils.isEmpty(brandsID)) {
                builder.append("-" + brandsID);
            }
            if (!TextUtils.isEmpty(modelID)) {
                builder.append("-" + modelID);
            }
            if (!TextUtils.isEmpty(categoryID)) {
                builder.append("-" + categoryID);
            }
            return builder.toString();
        }
    }

}
