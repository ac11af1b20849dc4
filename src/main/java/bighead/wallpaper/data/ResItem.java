/*
 * Pairs a resource id with whether the user has it selected.
 */
package bighead.wallpaper.data;

public class ResItem {
    public int resId;
    public boolean isSelected;
    public ResItem(int resId, boolean isSelected){
        this.resId = resId;
        this.isSelected = isSelected;
    }
}
