/*
 * Builds the list of animation resources of type "anim" named dadatu01, dadatu02 and so on,
 * restores the user's selection of them from the "wallpaper" preferences, and picks or resolves
 * animations from that selection. init must run first: it fills mAnimList with every animation
 * found and mAnimSelectList with the positions of the selected ones, which getNextAnimationIndex
 * draws from and getAnimationResId maps back to resource ids.
 */
package bighead.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import cn.elrimex.animation.IAnimation;
import cn.elrimex.utils.MathUtils;
import cn.elrimex.utils.StoreUtils;

import java.util.ArrayList;
import java.util.List;

public class Animations<T extends IAnimation> {
    private static final String TAG = "Animations";
    /**
     * Positions in mAnimList of the selected animations, in ascending order; set only by init and
     * not refreshed afterwards.
     */
    private List<Integer> mAnimSelectList;
    private List<ResItem> mAnimList;
    public T mCurrentGif;
    
    public void init(Context context){
        mAnimList = loadItems(context, "dadatu", "anim");
        mAnimSelectList = loadSelectedGifList(mAnimList);
    }
    
    private List<ResItem> loadItems(Context context, String name, String type) {
        List<ResItem> data = new ArrayList<ResItem>();

        // temp arraylist: store all resids
        ArrayList<Integer> tempResIds = new ArrayList<Integer>();
        Resources r = context.getResources();
        int i = 0;
        // Probes increasing two-digit suffixes until the first missing name; e.g. if dadatu01 to
        // dadatu03 exist and dadatu04 does not, three items are built and a dadatu05 after the gap
        // is never found.
        for (;;) {
            String resName = name + getIndex(++i);
            int resId = r.getIdentifier(resName, type, context.getPackageName());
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
        // On first run every animation is marked selected and that full selection is stored under
        // "gifs". Later runs restore the selection from the stored positions, skipping any past the
        // animations found now.
        if (pref.getBoolean("firstcreateGif", true)) {
            pref.edit().putBoolean("firstcreateGif", false).commit();
            for (ResItem item : data) {
                item.isSelected = true;
            }
            StoreUtils.saveIntArray(pref, "gifs", loadSelectedGifList(data));
        } else {
            ArrayList<Integer> arrayList = StoreUtils.loadIntArray(pref,
                    "gifs");
            for (int index : arrayList) {
                if (index < data.size()) {
                    data.get(index).isSelected = true;
                }
            }
        }
        return data;
    }
    
    private List<Integer> loadSelectedGifList(List<ResItem> gif) {
        ArrayList<Integer> temp = new ArrayList<Integer>();
        for (int i = 0, size = gif.size(); i < size; i++) {
            ResItem gifDescription = gif.get(i);
            if (gifDescription.isSelected) {
                temp.add(i);
            }
        }
        return temp;
    }
    /**
     * Pads to at least two digits: 7 becomes "07", while 12 and 100 stay as they are.
     */
    private String getIndex(int index) {
        return index < 10 ? "0" + index : Integer.toString(index);
    }
    
    /**
     * return selected gif index.
     * 
     * @param currentGifIndex just handle random mode.
     */
    public int getNextAnimationIndex(int currentGifIndex) {
        // No selection gives -1 and one gives that animation's index; with more, positions are
        // redrawn while they equal currentGifIndex, and the animation index stored at the drawn
        // position is returned, e.g. selection [0, 2, 5] with currentGifIndex 1 yields 0 or 5.
        int selectedIndex = -1;
        List<Integer> list = mAnimSelectList;
        if (list.size() == 0) {
            selectedIndex = -1;
        } else if (list.size() == 1) {
            selectedIndex = list.get(0);
        } else {
            int tempInt = 0;
            do {
                tempInt = MathUtils.random(0, list.size() - 1);
            } while (tempInt == currentGifIndex);
            selectedIndex = list.get(tempInt);
        }
        return selectedIndex;
    }
    
    public int getAnimationResId(int index){
        int resId = 0;
        try{
            // An out-of-range index is caught and logged, and 0 is returned in place of a resource
            // id.
            resId = mAnimList.get(index).resId;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
}
