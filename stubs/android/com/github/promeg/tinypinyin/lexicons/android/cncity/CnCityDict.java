// Stand-in for TinyPinyin's Chinese city lexicon: a dictionary with no words of its own.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

public final class CnCityDict {
    private static final CnCityDict INSTANCE = new CnCityDict();

    public static CnCityDict getInstance(Context context) {
        return INSTANCE;
    }
}
