/*
 * Gson model for a reply whose data is a list of products, each with shop, title, price, brand,
 * picture and stock fields.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class FVProduct {

    public List<Product> data;

    public class Product{
        public String productId ;
        public String shopId ;
        public String shopName;
        public String title ;
        /**
         * price1 is a boxed Double, so it stays null when the reply omits it.
         */
        public Double price1 ;
        public String  commentCount;
        public String fL_Logo ;
        public String shopType ;
        public int shopTypeId ;
        public String brandName ;
        public String pic1 ;
        public String stockCount ;


    }


}
