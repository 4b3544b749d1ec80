/*
 * Gson model for a list of types, each with a title and letter-grouped items indexed by title for
 * an indexed list.
 */
package com.example.king.kbwind.mode;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class SpareParts {
    public List<Type> data;
    public class Type{
        public String title ;
        public List<Categories> letter_Categories;
        public class Categories{
            public String letter ;
            public List<Item> _Categories ;
            public class Item implements IndexableEntity{
               public  String title ;

                @Override
                public String getFieldIndexBy() {
                    return title;
                }

                @Override
                public void setFieldIndexBy(String indexField) {
                    title = indexField;
                }

                /**
                 * The pinyin setter ignores its value; setFieldIndexBy replaces the title.
                 */
                @Override
                public void setFieldPinyinIndexBy(String pinyin) {

                }
            }
        }
    }

}
