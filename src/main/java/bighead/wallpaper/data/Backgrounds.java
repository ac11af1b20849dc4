/*
 * Loads the background drawables pic01, pic02 and so on into static lists shared by all callers,
 * restores the user's selection from the "wallpaper" preferences under "girls", and steps through
 * that selection forward, backward or at random. init must be called before the stepping methods
 * or getGirlResId. The stepping methods read currentIndex as a position in the selection but
 * return a background index, which getGirlResId turns into a resource id.
 */
package bighead.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.widget.Toast;

import cn.elrimex.utils.StoreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Backgrounds {
    private static List<ResItem> mGirlList;
    private static List<Integer> mGirlSelectList;
    private static Random mRandom;

    public static void init(Context context){
        mGirlList = loadGirlArrayList(context);
        mGirlSelectList = loadSelectedGirlIndexArray(mGirlList);
    }
    
    public static List<ResItem> loadGirlArrayList(Context context) {
        List<ResItem> data = new ArrayList<ResItem>();

        // temp arraylist: store all resids
        ArrayList<Integer> tempResIds = new ArrayList<Integer>();
        Resources r = context.getResources();
        int i = 0;
        // Stops at the first missing name, so backgrounds count only up to the first gap after
        // pic01.
        for (;;) {
            String resName = "pic" + getIndex(++i);
            int resId = r.getIdentifier(resName, "drawable", context.getPackageName());
            if (resId != 0) {
                tempResIds.add(resId);
            } else {
                int length = tempResIds.size();
                for (i = 0; i < length; i++) {
                    data.add(new ResItem(tempResIds.get(i), false));
                }
                break;
            }
        }
        SharedPreferences pref = context.getSharedPreferences(
                "wallpaper", Context.MODE_PRIVATE);
        ArrayList<Integer> arrayList = StoreUtils.loadIntArray(pref, "girls");
        // An empty stored array counts as no saved selection: every background is selected and
        // that full set is saved.
        if (arrayList.size() == 0) {
            for (ResItem item : data) {
                item.isSelected = true;
            }
            StoreUtils.saveIntArray(pref, "girls", loadSelectedGirlIndexArray(data));
        } else {
            boolean notMatch = false;
            int length = data.size();
            // Each stored position is marked; the first one at or past the current count stops the
            // loop and triggers the reset below.
            for (int index : arrayList) {
                if (index >= length) {
                    notMatch = true;
                    break;
                }
                data.get(index).isSelected = true;
            }
            if (notMatch) {
                //stored selection does not fit the current backgrounds:
                //this will delete the intarray and reset to default.
                for (ResItem item : data) {
                    item.isSelected = true;
                }
                StoreUtils.deleteIntArray(pref, "girls");
                // The long toast tells the user, in Chinese, that the background count changed
                // between versions and the selection was reset.
                Toast.makeText(context, "检测到新版本和老版本背景数量不一致， 背景选中状态已重置到默认状态。", Toast.LENGTH_LONG).show();
            }
        }
        return data;
    }
    private static String getIndex(int index) {
        return index < 10 ? "0" + index : Integer.toString(index);
    }
    public static List<Integer> loadSelectedGirlIndexArray(List<ResItem> girlArray) {
        ArrayList<Integer> temp = new ArrayList<Integer>();
        for (int i = 0, size = girlArray.size(); i < size; i++) {
            ResItem resItem = girlArray.get(i);
            if (resItem.isSelected) {
                temp.add(i);
            }
        }
        return temp;
    }
    /**
     * Returns the background at the next selection position, wrapping to the first when
     * currentIndex is the last position or out of range; with selection [1, 4, 6], currentIndex 1
     * gives 6, and 2 or -1 gives 1. The selection must not be empty.
     */
    public static int getNextIndex(int currentIndex) {
        final List<Integer> mSelectArray = mGirlSelectList;
        int nextIndex = 0;
        if (currentIndex < mSelectArray.size() - 1 && currentIndex >= 0) {
            nextIndex = mSelectArray.get(currentIndex + 1);
        } else {
            nextIndex = mSelectArray.get(0);
        }
        return nextIndex;
    }
    /**
     * A currentIndex from 1 to the selection size returns the background one position earlier,
     * anything else the last one; with [1, 4, 6], 2 gives 4, while 3 and 0 both give 6.
     */
    public static int getPreIndex(int currentIndex) {
        final List<Integer> mSelectArray = mGirlSelectList;
        int preIndex = 0;
        if (currentIndex > 0 && currentIndex <= mSelectArray.size()) {
            preIndex = mSelectArray.get(currentIndex - 1);
        } else {
            preIndex = mSelectArray.get(mSelectArray.size() - 1);
        }
        return preIndex;
    }
    public static int getNextRandomIndex(int currentIndex) {
        final List<Integer> mSelectArray = mGirlSelectList;
        int index = 0;
        // Created lazily on first use and seeded from the calling thread's CPU time in
        // milliseconds.
        if (mRandom == null) {
            mRandom = new Random(SystemClock.currentThreadTimeMillis());
        }
        if (mSelectArray.size() == 1) {
            index = mSelectArray.get(0);
        } else {
            do {
                index = mRandom.nextInt(mSelectArray.size());
            } while (index == currentIndex);
            index = mSelectArray.get(index);
        }
        return index;
    }
    
    public static int getGirlResId(int index){
        int resId = 0;
        try{
            resId = mGirlList.get(index).resId;
        }catch (Exception e) {
            // An out-of-range index falls back to the first background instead of failing.
            resId = mGirlList.get(0).resId;
        }
        return resId;
    }
}
