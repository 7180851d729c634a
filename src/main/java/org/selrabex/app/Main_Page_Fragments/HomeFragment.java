/*
 * Builds the home tab entirely from values written in the code: an image slider of three pictures,
 * three feature cards and a button to the plans screen. The class itself makes no network request;
 * it only hands picture URLs to the adapters. Both adapters are set while the view is created, so
 * the content is in place at the first layout, unlike the tabs that wait for PortalList.
 */
package org.selrabex.app.Main_Page_Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.selrabex.app.Adapters.ImageAdapter;
import org.selrabex.app.Adapters.Main_Features_Adapter;
import org.selrabex.app.PlansActivity;
import org.selrabex.app.R;
import org.selrabex.app.ViewHolders.Main_Features_Example;

public class HomeFragment extends Fragment {
    /**
     * Shared base of every picture URL. It must end in "/" because file names are appended to it
     * directly.
     */
    private static final String IMAGES = "https://www.testportal.example/Images/App/";
    /**
     * The array order is the slide order, and its length of three is the pager's page count.
     */
    private String[] Slider_Images = {
            IMAGES + "Home_Slider_1.png",
            IMAGES + "Home_Slider_2.png",
            IMAGES + "Home_Slider_3.png"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        ViewPager slider = view.findViewById(R.id.Home_Slider);
        slider.setAdapter(new ImageAdapter(getActivity(), Slider_Images));

        ArrayList<Main_Features_Example> features = new ArrayList<>();
        // Constructor arguments are title, description and picture URL, in that order.
        features.add(new Main_Features_Example("Test Series", "Chapter-wise and full-syllabus tests, checked by experts", IMAGES + "Feature_Tests.png"));
        features.add(new Main_Features_Example("Notes", "Notes for every subject, ready to download", IMAGES + "Feature_Notes.png"));
        features.add(new Main_Features_Example("Results", "A detailed result for every answer paper you upload", IMAGES + "Feature_Results.png"));
        RecyclerView recyclerView = view.findViewById(R.id.Home_Features);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Set synchronously, so the three cards exist without any loading step.
        recyclerView.setAdapter(new Main_Features_Adapter(features));

        view.findViewById(R.id.Home_Plans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plans screen with no extras.
                startActivity(new Intent(getActivity(), PlansActivity.class));
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
