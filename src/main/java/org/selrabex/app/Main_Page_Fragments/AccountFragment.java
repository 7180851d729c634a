/*
 * Builds the account tab. It fills the name and email from the stored login values, then asks the
 * portal, through PortalList, for the notes list and shows each note as a row. The reply comes
 * back asynchronously, so the RecyclerView has a layout manager from the start but gets its
 * adapter only once a successful reply has been parsed. A stored value that is absent comes back
 * as null and shows as empty text.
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
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import org.selrabex.app.Adapters.NotesAdapter;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.R;
import org.selrabex.app.ViewHolders.Notes_Holder;

public class AccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Captured once so the later callback uses the same context for the adapter.
        final Context context = getActivity();
        Shared shared = new Shared();
        ((TextView) view.findViewById(R.id.Account_Name)).setText(shared.getDefaults("LoginedName", context));
        ((TextView) view.findViewById(R.id.Account_Email)).setText(shared.getDefaults("LoginedEmail", context));

        final RecyclerView recyclerView = view.findViewById(R.id.Account_Notes);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The query string selects which list getData.php returns.
        PortalList.load(context, "getNotes=Notes", new PortalList.Receiver() {
            @Override
            public void onItems(JSONArray items) throws JSONException {
                ArrayList<Notes_Holder> notes = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // getString throws JSONException when an entry lacks a key. PortalList catches
                    // it and shows its retry toast, so the rows parsed so far are discarded and no
                    // adapter is set.
                    notes.add(new Notes_Holder(item.getString("Subject"), item.getString("Course"),
                            item.getString("Details"), item.getString("Category"), item.getString("File")));
                }
                // The adapter is set only here, so the list stays empty until the load succeeds.
                recyclerView.setAdapter(new NotesAdapter(notes, context));
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
