/*
 * Gson model for one bid's details under data, with the same fields as a Bid list entry.
 */
package com.example.king.kbwind.mode;

public class BidInfo {

    public SDItems data;

    public class SDItems {
        public String bidNo;
        public String oI_P_Title;
        public String oI_P_Model;
        public String oI_P_Summary;
        public String oI_P_BrandIDName;
        public String oI_Buy_Num;
        public String oI_Buy_PriceLimit;
        public String oI_Buy_Require;
        public String oI_Buy_Memo;
        public String o_BuyersName;
        public String o_EndDate;
        /**
         * Unlike the Bid list model, operableCount is an int here, so the reply must give a number
         * for it.
         */
        public int operableCount;
        public String offersCout;
        public String bidStatus;
        public String bidItemId;
        public String minimumPrice;

    }
}
