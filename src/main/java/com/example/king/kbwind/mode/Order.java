/*
 * Gson model for the user's orders. Each OrderInfo has number, status, total and logistics fields
 * plus detail lines with product, price, count and line total, all kept as strings.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class Order {

    public List<OrderInfo> data;


    public class  OrderInfo{
        public String orderNo;
        public String status;
        public String statusName;
        public String total;
        public List<Detail> orderDetails;

        public String logisticsNo;
        public String deliveryName;

        public class Detail {
            public String id;
            public String orderNo;
            public String productID;
            public String productImg;
            public String productName;
            public String price;
            public String buyCount;
            public String total;

        }
    }
}
