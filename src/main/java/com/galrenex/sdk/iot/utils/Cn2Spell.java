/*
 * Sorts a country list in place by the first character of one of two initials fields and returns
 * that same list.
 */
package com.galrenex.sdk.iot.utils;

import com.galrenex.sdk.iot.bean.Country;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description:按首字母排序国家列表
 */
public class Cn2Spell {

    public static StringBuffer sb = new StringBuffer();

    //sort
    public static List<Country> getSortAsc(List<Country> list,Boolean isChina) {
        // isChina selects getInitials and otherwise getEinitials. Only the first character is
        // compared, e.g. 'B' - 'A' = 1 puts A first, and because Collections.sort is stable,
        // countries sharing a first letter keep their order. An empty initials string makes
        // charAt(0) throw.
        if (isChina){
            Collections.sort(list, new Comparator<Country>() {
                @Override
                public int compare(Country country, Country t1) {
                    return (country.getInitials().charAt(0) - t1.getInitials().charAt(0));
                }
            });
        }else {
            Collections.sort(list, new Comparator<Country>() {
                @Override
                public int compare(Country country, Country t1) {
                    return (country.getEinitials().charAt(0)- t1.getEinitials().charAt(0));
                }
            });
        }
        return list;
    }

}
