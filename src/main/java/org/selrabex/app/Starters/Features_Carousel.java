/*
 * Runs a three-page introduction pager with a row of dot indicators and one button that either
 * moves to the next page or, on the last page, stores the key "Carousel" with value "Done" through
 * Shared and opens LoginActivity. The page-change listener is the only place that updates
 * mCurrentPage, redraws the dots and relabels the button. The click handler reads mCurrentPage to
 * choose between advancing and finishing, so the two must stay in step.
 */
package org.selrabex.app.Starters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.selrabex.app.Adapters.Features_Carousel_Adapter;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.Extras.ZoomOutPageTransformer;
import org.selrabex.app.R;

public class Features_Carousel extends AppCompatActivity {
    ViewPager mviewPager;
    Features_Carousel_Adapter madapter;
    TextView[] dots;
    LinearLayout nDotLayout;
    Button nextButton;
    /**
     * Index of the page shown, 0 until the first page change; the button reads it to decide what
     * to do.
     */
    int mCurrentPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features__carousel);

        mviewPager = findViewById(R.id.Features_Carousel_ViewPager);
        nDotLayout = findViewById(R.id.nDotLayout);
        nextButton = findViewById(R.id.caoursel_nextButton);

        mviewPager.setPageTransformer(true,new ZoomOutPageTransformer());
        madapter = new Features_Carousel_Adapter(this);
        mviewPager.setAdapter(madapter);
        // The listener is not called for the starting page, so page 0's dot is highlighted here by
        // hand.
        addDotIndicators(0);
        mviewPager.addOnPageChangeListener(pageChangeListener);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 2 is the last of the three pages that addDotIndicators draws, so this index
                // and that dot count must change together.
                if(mCurrentPage == 2){
                    Shared shared = new Shared();
                    shared.setDefaults("Carousel","Done",Features_Carousel.this);
                    Intent intent = new Intent(Features_Carousel.this,LoginActivity.class);
                    startActivity(intent);
                }
                else {
                    // The field is not incremented here; moving the pager fires onPageSelected,
                    // which sets mCurrentPage to the new index (for example 0 becomes 1).
                    mviewPager.setCurrentItem(mCurrentPage + 1);
                }
            }
        });
    }
    public void addDotIndicators(int position){
        // Rebuilds all three dots on every call; clearing the layout first stops the dots from
        // piling up, three per page change.
        dots = new TextView[3];
        nDotLayout.removeAllViews();
        for(int i = 0; i<dots.length;i++){
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.colorBlack));

            nDotLayout.addView(dots[i]);
        }
        // position must be 0 to 2, or indexing the array throws; the chosen dot is recoloured over
        // the black default.
        if(dots.length>0){
            dots[position].setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addDotIndicators(position);
            mCurrentPage = position;

            // Pages 0 and 1 show "Next" and page 2 shows "Finish", so swiping back from the last
            // page restores "Next".
            if(position<=1){
                nextButton.setEnabled(true);
                nextButton.setText("Next");
            }
            else if(position == 2){
                nextButton.setText("Finish");
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
