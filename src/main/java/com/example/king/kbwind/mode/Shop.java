/*
 * Gson model for a shop page: its name, an int favourite flag, navigation items, menu groups of
 * category items, and a product list.
 */
package com.example.king.kbwind.mode;

import java.util.List;

public class Shop {
    public ShopInfo data;

    public class ShopInfo
    {
        public String shopName;
        public int isFavorite;
        public List<ShopItem> _ShopItems;
        public List<ShopMenu> response_ShopMenus; //店铺分类
        public List<ProductItem> productLists;   //产品列表展示

        public class ShopItem {
            public String navItemUrl;
            public String navItemTex;
        }

        public class ShopMenu {
            public String menuText;
            public List<MenuItems> menuItems;

            public class MenuItems {
                public String cateId;
                public String menuItemValue;
            }
        }

        public class ProductItem { //某个商家的某个产品
            public String id;   //产品id
            public String subTitle;  //子标题
            public String pic;  //产品图片
            /**
             * Prices are boxed Doubles that stay null when absent, while stock and comment counts
             * are ints.
             */
            public Double price;  //产品现价
            public Double originalPrice; //产品原价
            public int shopTypeId;  //店铺类型
            public String shopType; //店铺类型名称
            public int stockCount;   //库存数量
            public int commentCount; //评论数量
            public int timeLimited;
            public String brandName;//品牌名称
            public String summary;

        }

    }
}
