/*
 * Gson model for one product's detail page, read from the data object.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class ProductInfo {

    public ProductDetails data;

    public class ProductDetails {
        public String id;           //产品id
        public String shopId;       //商家id
        /**
         * isShopFavorite is a string while isProductFavorite is an int, so the two flags arrive in
         * different forms.
         */
        public String isShopFavorite;  //是否收藏店铺 若true要改成false  否则要改成true
        public int isProductFavorite; //是否收藏产品  若true要改成false  否则要改成true
        public int timeLimited;        //是否限时折扣    1--限时折扣
        public String shopLogo;        //商家头像
        public String signName;        //商标名称
        public String subTitle;     //子标题
        public String summary;      //摘要
        public String proDetails;   //详细说明
        public String brandName;    //产品牌子
        public String deliveryTimeDay; //运送时间
        public String commentCount; //评论数
        /**
         * Both prices are boxed Doubles and stay null when absent.
         */
        public Double originalPrice;   //原价
        public Double price;           //现价
        /**
         * Each PicItem carries only a picture string.
         */
        public List<PicItem> picList;     //轮播图列表
        public String productNo;    //货号
        public String deliveryService;//送货、自提
        public String stockCount;     //库存数
        public String model;        //型号
        public String source;       //来源
        public String shopType;     //店铺类型
        public int shopTypeId;

        public class PicItem{
            public String picture;
        }

    }
}
