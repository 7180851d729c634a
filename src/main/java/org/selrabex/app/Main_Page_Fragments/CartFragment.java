/*
 * Builds the cart tab. It has a button that opens the ShoppingCart screen and a list of packages
 * for sale, fetched through PortalList with the getPackages query. Each FinalData entry becomes a
 * cart_cart_example, with the keys mapped by position onto the constructor's subject, course,
 * type, price and id parameters. The list gets its adapter only after a successful reply.
 */
package org.selrabex.app.Main_Page_Fragments;

import android.content.Intent;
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

import org.selrabex.app.Adapters.CartCardsAdapter;
import org.selrabex.app.R;
import org.selrabex.app.ShoppingCart;
import org.selrabex.app.ViewHolders.cart_cart_example;

public class CartFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.Cart_Recycler);
        // Set now so the list can lay out as soon as the adapter arrives from the callback.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        view.findViewById(R.id.Cart_ShoppingCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries no extras.
                startActivity(new Intent(getActivity(), ShoppingCart.class));
            }
        });

        PortalList.load(getActivity(), "getPackages=Packages", new PortalList.Receiver() {
            @Override
            public void onItems(JSONArray items) throws JSONException {
                ArrayList<cart_cart_example> packages = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Arguments are matched by position and all are strings, so swapping two keys
                    // still compiles but shows the wrong field. PName lands in SubjectName and Pid
                    // in PackageID.
                    packages.add(new cart_cart_example(item.getString("PName"), item.getString("PCourse"),
                            item.getString("PType"), item.getString("PPrice"), item.getString("Pid")));
                }
                // Unlike the notes adapter, this one is given no context.
                recyclerView.setAdapter(new CartCardsAdapter(packages));
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
