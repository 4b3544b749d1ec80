/*
 * Gson model for the bid list reply. data carries _SDItems, one entry per bid with all values as
 * strings, and _MemeItems, pairs of a text value and an int category id.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class Bid {
    public BidInfo data;

    public class BidInfo {
      public  List<SDItems> _SDItems;
        public List<MemeItems> _MemeItems;
        public class SDItems{
            public String operableCount;
            public String minimumPrice;
            public String o_BuyersName;
            public String oI_Buy_Memo;
            public String oI_Buy_PriceLimit;
            /**
             * Quantities, limits and counts are strings here, while BidInfo reads operableCount as
             * an int.
             */
            public String oI_Buy_Num;
            public String oI_Buy_Require;
            public String offersCout;
            public String o_EndDate;
            public String oI_P_BrandIDName;
            public String bidNo;
            public String oI_P_Summary;
            public String oI_P_Model;
            public String oI_P_Title;
            public String bidStatus;
            public String bidItemId;

        }

        public class MemeItems{
            public String itemValue;
            public int sD_CateId;

        }
    }
}
