/*
 * Shows a grid of image thumbnails and lets the user toggle which ones are selected, keeping a
 * flag on each ResItem and a mark over its cell. The adapter draws each cell from the same list by
 * position, so the marks survive cell reuse while scrolling. When back is pressed, the selected
 * indexes go into the "wallpaper" preferences under "girls". If nothing is selected, only a
 * warning toast is shown and the stored list is left as it was. The activity closes in both cases.
 */
package bighead.wallpaper.beauty;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bighead.wallpaper.data.Backgrounds;
import bighead.wallpaper.data.ResItem;

import cn.elrimex.livewallpaper.menhuanshouhui128.R;
import cn.elrimex.utils.BitmapUtils;
import cn.elrimex.utils.StoreUtils;

import java.util.List;

public class ChooseGirlActivity extends Activity {

    private List<ResItem> items;
    private GridView mGridView;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen width is kept for sizing the grid cells and the decoded bitmaps in getView.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // The thumbnails come through Backgrounds.getGirlResId, which needs init in this process
        Backgrounds.init(this);
        // The items must be loaded before the adapter is attached, because getCount reads the
        // list's size.
        items = Backgrounds.loadGirlArrayList(this);

        setContentView(R.layout.choose_girl);

        mGridView = (GridView) findViewById(R.id.gridView1);
        mGridView.setAdapter(new MyImageAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                    long id) {
                // Toggle the selection and its mark
                items.get(index).isSelected = !items.get(index).isSelected;
                // The clicked view is the tapped cell itself, so only its mark is changed and the
                // grid is not redrawn.
                View image = view.findViewById(R.id.imageView2);

                if (items.get(index).isSelected) {
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * The same position indexes both items and Backgrounds.getGirlResId, so each item lines up
     * with the thumbnail at that place.
     */
    class MyImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RelativeLayout view;
            // A recycled cell keeps whatever it last showed. The code below resets the image and
            // the mark on every call, so nothing is carried over from the cell's earlier position.
            if (convertView == null) {
                view = (RelativeLayout) LayoutInflater.from(
                        ChooseGirlActivity.this).inflate(
                        R.layout.choose_girl_item, null);
            } else {
                view = (RelativeLayout) convertView;
            }

            ImageView iv = (ImageView) view.findViewById(R.id.imageView1);

            // The URI is built from the android.resource scheme, the package name and the numeric
            // resource id, and BitmapUtils loads the thumbnail from it.
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + getPackageName() + "/"
                    + Backgrounds.getGirlResId(position));

            // Each cell is a third of the screen width minus 10 px. For a 720 px wide screen that
            // gives 230 x 230, while the bitmap is requested at a quarter of the width, 180 x 180.
            iv.setLayoutParams(new RelativeLayout.LayoutParams(
                    screenWidth / 3 - 10, screenWidth / 3 - 10));
            iv.setImageBitmap(BitmapUtils.getBitmap(ChooseGirlActivity.this,
                    uri, screenWidth / 4, screenWidth / 4));

            View imageView = view.findViewById(R.id.imageView2);

            // The mark is set in both directions here, since a reused cell may still show the
            // previous item's mark.
            if (items.get(position).isSelected) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        final SharedPreferences pref = getSharedPreferences("wallpaper",
                Context.MODE_PRIVATE);
        List<Integer> indexes = Backgrounds.loadSelectedGirlIndexArray(items);

        // An empty selection is not saved, so the previously stored "girls" list stays in effect.
        if (indexes.size() == 0) {
            Toast.makeText(this, R.string.warning_nothing_selected,
                    Toast.LENGTH_SHORT).show();
        } else {
            StoreUtils.saveIntArray(pref, "girls", indexes);
        }

        // The superclass call runs in both branches, so back always closes the activity, even when
        // nothing is selected.
        super.onBackPressed();
    }
}
