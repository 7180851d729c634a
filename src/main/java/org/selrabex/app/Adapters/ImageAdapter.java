/*
 * Pages through image addresses in a ViewPager. Each page is a bare ImageView that Picasso fills,
 * and the view itself serves as the page key.
 */
package org.selrabex.app.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageAdapter extends PagerAdapter{
    /**
     * Replaced by the constructor argument; a null argument would make getCount throw.
     */
    private String[] mImageIds = new String[]{};
    private Context mContext;
    public ImageAdapter(Context context, String[] ImageIds) {
        mContext = context;
        mImageIds=ImageIds;
    }
    @Override
    public int getCount() {
        return mImageIds.length;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        Picasso.get().load(mImageIds[position]).fit().into(imageView);
        // Inserted at index 0, ahead of the container's existing children.
        container.addView(imageView, 0);
        return imageView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
