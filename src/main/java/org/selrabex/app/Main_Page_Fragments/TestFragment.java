/*
 * Builds the test tab, whose layout root is the RecyclerView itself. It asks the portal through
 * PortalList for the tests of the logged-in email and turns each FinalData entry into an
 * eleven-field test_card_example. The adapter also gets the context and the email, which the tests
 * show being used in the download link and the result screen's extras.
 */
package org.selrabex.app.Main_Page_Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import org.selrabex.app.Adapters.TestCardsAdapter;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.R;
import org.selrabex.app.ViewHolders.test_card_example;

public class TestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast works only because fragment_test's root view is a RecyclerView.
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_test, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final Context context = getActivity();
        final String Email = new Shared().getDefaults("LoginedEmail", context);

        // Uri.encode escapes reserved characters, so "@" becomes "%40" and the address stays a
        // single query value.
        PortalList.load(context, "getTests=Tests&Email=" + Uri.encode(Email), new PortalList.Receiver() {
            @Override
            public void onItems(JSONArray items) throws JSONException {
                ArrayList<test_card_example> tests = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // The keys are matched by position to the constructor, so ExamID fills
                    // TEstNumber and the last three fill the Download, Upload and Result flags.
                    tests.add(new test_card_example(item.getString("ExamID"), item.getString("TestName"),
                            item.getString("Course"), item.getString("Subject"), item.getString("Details"),
                            item.getString("Marks"), item.getString("Date"), item.getString("Time"),
                            item.getString("Download"), item.getString("Upload"), item.getString("Result")));
                }
                // Set only after a successful load; until then the list has no adapter.
                recyclerView.setAdapter(new TestCardsAdapter(tests, context, Email));
            }
        });
        return recyclerView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
