/*
 * Gson model for the shopping cart grouped by shop. It carries a check flag on the whole cart, on
 * each shop and on each item to track what is selected.
 */
package com.example.king.kbwind.mode;

import java.util.ArrayList;
import java.util.List;

public class Product {
    public ArrayList<Stores> data;
    public boolean check; //是否全选中

    public class Stores { //某个店铺的产品
        public String shopType;
        public String shopName;
        public List<ProductItem> cart_Products;
        public boolean check; //是否全选中

        /**
         * buyCount is an int and product_Price a boxed Double, which stays null when the reply
         * omits it.
         */
        public class ProductItem { //某个产品
            public String itemCartId;
            public Double product_Price;
            public String product_Title;
            public String product_Model;
            public String pic;
            public int buyCount;
            public boolean check;
        }
    }
}
