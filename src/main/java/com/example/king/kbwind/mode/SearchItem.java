/*
 * Gson model for a product search reply: a page of products, filter indices with letter-grouped
 * categories, and price and sales sort options.
 */
package com.example.king.kbwind.mode;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class SearchItem {

    public SearchData data;

    public class SearchData {
        public List<ProductItem> productLists;
        public List<Indices> indices;
        /**
         * priceSort and salesSort keep their lists in fields named 价格 and 销量, which must match the
         * reply's keys exactly for Gson to fill them.
         */
        public Price priceSort;
        public Sales salesSort;

        public class ProductItem{
            public String  id;
            public String  subTitle;
            public String  pic;
            public Double price;
            public Double originalPrice;
            public int  shopTypeId;
            public String  shopType;
            public int stockCount;
            public int  commentCount;
            public int  timeLimited;
            public String  brandName;
            public String  summary;

        }

        public class Indices {
            public String cid;
            public String title;
            /**
             * otherPrice is a plain list of strings, unlike the nested category lists.
             */
            public List<String> otherPrice;
            public String select_name;
            public List<Categories> letter_Categories;
            public class Categories {
                public String letter;
                public List<CategoriesItem> _Categories;
                public class CategoriesItem implements IndexableEntity{
                    public String id;
                    public String title;

                    /**
                     * Categories are indexed by title, and the pinyin setter ignores its value.
                     */
                    @Override
                    public String getFieldIndexBy() {
                        return title;
                    }

                    @Override
                    public void setFieldIndexBy(String indexField) {
                        title = indexField;
                    }

                    @Override
                    public void setFieldPinyinIndexBy(String pinyin) {

                    }
                }
            }
        }

        public class Price{
            public List<PriceItem> 价格;
            /**
             * PriceItem is package-private unlike SalesItem, so its type can be named only inside
             * this package.
             */
            class PriceItem{
                public String id;
                public String sort;
            }
        }

        public class Sales{
            public List<SalesItem> 销量;
            public class SalesItem{
                public String id;
                public String sort;
            }
        }

    }
}
