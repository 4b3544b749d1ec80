/*
 * Gson model for a letter-grouped list: each Firms entry has a letter and its items. The items
 * implement IndexableEntity keyed on signName for an indexed list.
 */
package com.example.king.kbwind.mode;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class KBCloud {
    public List<Firms> data;

    public class Firms {
        public String letter;
        public List<Item> _KBCloud;

        public class Item implements IndexableEntity{
            public String id;
            public String cD_Logo;
            public String signName; //厂家名字
            public int cbAuth; //判断是否已经被添加
            @Override
            public String getFieldIndexBy() {
                return signName;
            }

            @Override
            public void setFieldIndexBy(String indexField) {
                signName = indexField;
            }

            /**
             * The pinyin value is ignored, so only signName drives indexing.
             */
            @Override
            public void setFieldPinyinIndexBy(String pinyin) {

            }
        }
    }
}
