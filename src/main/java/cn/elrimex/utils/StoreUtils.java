/*
 * Stores a list of ints in SharedPreferences as one string, with each number followed by '|', and
 * reads it back. For example, [3, 7] becomes "3|7|", and an empty list becomes an empty string.
 */
package cn.elrimex.utils;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class StoreUtils {
    public static ArrayList<Integer> loadIntArray(SharedPreferences pref, String key) {
        // A missing key reads as an empty string and yields an empty list.
        String buffer = pref.getString(key, "");
        ArrayList<Integer> ret;
        if (buffer.length() == 0) {
            ret = new ArrayList<Integer>(0);
        } else {
            // split drops the trailing empty piece, so "3|7|" gives ["3", "7"]. Pieces that fail
            // to parse, such as the empty piece from "||", are skipped instead of failing the
            // whole load.
            String[] strs = buffer.split("\\|");
            ret = new ArrayList<Integer>(strs.length);
            for (int i = 0, size = strs.length; i < size; i++) {
                if (!strs[i].equals("|")) {
                    try {
                        ret.add(Integer.parseInt(strs[i]));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return ret;
    }

    public static void saveIntArray(SharedPreferences pref, String key, List<Integer> arrayList) {
        StringBuffer buffer = new StringBuffer();
        for (int i : arrayList) {
            buffer.append(i);
            buffer.append('|');
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, buffer.toString());
        editor.commit();
    }

    public static void deleteIntArray(SharedPreferences pref, String key) {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

}
