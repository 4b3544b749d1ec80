/*
 * Groups brand items under letter headings, and each Item exposes signName as the text an
 * indexable list sorts and indexes by.
 */
package com.example.king.kbwind.mode;

import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

public class Ultimate {

    public List<Firms> data;

    public class Firms {

        public String letter;
        public List<Item> _Firms;

        public class Item implements IndexableEntity {

            public String id;
            public String signName;
            public String fL_Logo;

            @Override
            public String getFieldIndexBy() {
                return signName;
            }

            @Override
            public void setFieldIndexBy(String s) {
                signName = s;
            }

            /**
             * The pinyin value handed in here is dropped, so only signName is kept.
             */
            @Override
            public void setFieldPinyinIndexBy(String s) {

            }
        }
    }
}
