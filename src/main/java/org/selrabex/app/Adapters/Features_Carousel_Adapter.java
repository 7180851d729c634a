/*
 * Supplies a ViewPager with a fixed set of slides, each pairing an image address with the caption
 * at the same index. instantiateItem inflates a slide, loads its image with Picasso and adds it to
 * the container. destroyItem removes it again, and isViewFromObject matches a page to the view
 * that instantiateItem returned.
 */
package org.selrabex.app.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.selrabex.app.R;

public class Features_Carousel_Adapter extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Must hold as many entries as Slide_Titles, because getCount uses this array's length and
     * instantiateItem indexes both arrays with the same position.
     */
    private String[] Slide_Images={
            "https://www.testportal.example/Images/App/Slider_Image_1.png",
            "https://www.testportal.example/Images/App/Slider_Image_2.png",
            "https://www.testportal.example/Images/App/Slider_Image_3.png"
    };
    private String[] Slide_Titles={
            "Highest Pass Percentage from 4 years",
            "Known for Quality and Innovation",
            "India's No. 1 Online Test Series for CA Exams"
    };
    public Features_Carousel_Adapter(Context context) {
        this.context=context;
    }
    @Override
    public int getCount() {
        return Slide_Images.length;
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return  view==object;
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View view=layoutInflater.inflate(R.layout.slide_layout_carousel,container,false);
        ImageView slide_image=view.findViewById(R.id.carousel_slide_image);
        TextView slide_Title=view.findViewById(R.id.carousel_slide_text1);
        // fit() waits until the ImageView is measured, then centerCrop scales the image to fill it
        // and trims the overflow.
        Picasso.get().load(Slide_Images[position]).fit().centerCrop().into(slide_image);
        slide_Title.setText(Slide_Titles[position]);
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem( ViewGroup container, int position, Object object) {
        // The cast relies on the root of the slide layout being a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }
}
