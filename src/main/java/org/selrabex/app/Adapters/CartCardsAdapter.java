/*
 * Shows one card per cart_cart_example in a RecyclerView and lets the user send that card's
 * package to the server's cart. Each holder's views are looked up once, then refilled in
 * onBindViewHolder. The button's listener reads the package id back from the bound TextView, so
 * the text set during binding is the value that gets sent. At click time the logged-in email is
 * read from Shared, and a URL-encoded form body is handed to BackGroundHelper_Con.
 */
package org.selrabex.app.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.selrabex.app.Connections.BackGroundHelper_Con;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.Connections.StringSHAMaker;
import org.selrabex.app.MainActivity;
import org.selrabex.app.R;
import org.selrabex.app.ViewHolders.cart_cart_example;

public class CartCardsAdapter extends RecyclerView.Adapter<CartCardsAdapter.ExampleViewHolder>{
    private ArrayList<cart_cart_example> exampleArrayList;
    /**
     * Keeps the views of one card so a recycled row does not repeat its findViewById lookups.
     */
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public TextView SubjectName, CourseName, TypeName,Price,PackageId;
        public Button AddToCart;
        public ExampleViewHolder(View itemView) {
            super(itemView);
            SubjectName=itemView.findViewById(R.id.card_cartSubjectname);
            CourseName=itemView.findViewById(R.id.card_cartCourseName);
            TypeName=itemView.findViewById(R.id.card_cardTypeName);
            AddToCart=itemView.findViewById(R.id.card_cartAddToCart);
            PackageId=itemView.findViewById(R.id.cart_PackageID);
            Price=itemView.findViewById(R.id.cart_PackagePrice);
        }
    }
    /**
     * Keeps the caller's list by reference, so changes the caller makes appear only after the
     * adapter is notified.
     */
    public CartCardsAdapter(ArrayList<cart_cart_example> examples) {
        exampleArrayList=examples;
    }
    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_card_example, parent, false);
        return new ExampleViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ExampleViewHolder holder, int position) {
        final cart_cart_example currentItem=exampleArrayList.get(position);
        holder.SubjectName.setText(currentItem.getSubjectName());
        holder.CourseName.setText(currentItem.getCourseName());
        holder.TypeName.setText(currentItem.getTypeName());
        holder.Price.setText(currentItem.getPrice());
        holder.PackageId.setText(currentItem.getPackageID());
        // A new listener is set on every bind, replacing the one left from whatever item this
        // recycled holder showed before.
        holder.AddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringSHAMaker maker = new StringSHAMaker();
                // Both control values go through the converter before encoding, so the server
                // receives the converted strings, not these literals.
                String ConnectionMethod=maker.Conveter("CheckLogin");
                String ConnectionMessage=maker.Conveter("YOUR_APP_MESSAGE");
                Context AppContext= MainActivity.ContextofApplication();
                // Read on each click, so a login change after the card was bound is still picked
                // up.
                String LogedEmail=new Shared().getDefaults("LoginedEmail",AppContext);
                String data;
                try{
                    data= URLEncoder.encode("Email", "UTF-8") + "=" + URLEncoder.encode(LogedEmail, "UTF-8") + "&" +
                            URLEncoder.encode("AddNew", "UTF-8") + "=" + URLEncoder.encode(holder.PackageId.getText().toString(), "UTF-8")+ "&" +
                            URLEncoder.encode("ConnectionMethod", "UTF-8") + "=" + URLEncoder.encode(ConnectionMethod, "UTF-8") + "&" +
                            URLEncoder.encode("ConnectionMessage", "UTF-8") + "=" + URLEncoder.encode(ConnectionMessage, "UTF-8");
                    // A new helper is made for each click and given the form body, a second
                    // argument and the endpoint address.
                    BackGroundHelper_Con helper=new BackGroundHelper_Con(AppContext);
                    helper.execute(data,"Nothing","https://www.testportal.example/iAdmin/SafeZone/App/Cart.php");
                    // Shown as soon as the request is handed off, without waiting for the server's
                    // reply.
                    Toast.makeText(v.getContext(), "Added", Toast.LENGTH_LONG).show();
                }catch (UnsupportedEncodingException ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return exampleArrayList.size();
    }
}
