// Stand-in for TinyPinyin's Pinyin: turns text into upper-case pinyin through pinyin4j.
package com.github.promeg.pinyinhelper;

import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static Config newConfig() {
        return new Config();
    }

    // pinyin4j knows every character, so the dictionaries add nothing.
    public static void init(Config config) {
    }

    public static String toPinyin(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            try {
                String[] p = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                // Characters without a reading are upper-cased here; TinyPinyin returns them as
                // they are.
                sb.append(p == null || p.length == 0 ? String.valueOf(Character.toUpperCase(c)) : p[0]);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public static final class Config {
        public Config with(CnCityDict dict) {
            // The dictionary is dropped; TinyPinyin uses it for the readings of polyphonic
            // characters in its words.
            return this;
        }
    }
}
