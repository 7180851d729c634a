/*
 * Lists the items in the shopping cart screen and removes one when its button is pressed. The
 * constructor receives the cart activity and the current total. Each removal first posts the
 * package id and the user's email to the server. It then subtracts the row's price from the
 * running total, writes the new total into the activity's totalprice view and drops the row from
 * the list. The total lives in this adapter, so the displayed value stays right only while every
 * removal goes through this listener.
 */
package org.selrabex.app.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.selrabex.app.Connections.BackGroundHelper_Con;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.Connections.StringSHAMaker;
import org.selrabex.app.MainActivity;
import org.selrabex.app.R;
import org.selrabex.app.ShoppingCart;
import org.selrabex.app.ViewHolders.shopping_card_example;

public class ShoppingCardAdapter extends RecyclerView.Adapter<ShoppingCardAdapter.ExampleViewHolder> {
    /**
     * Shared by reference with the caller; RemoveSelectedItem edits it in place.
     */
    private ArrayList<shopping_card_example> exampleArrayList;
    private static Context mContext;
    ShoppingCart CART;
    ShoppingCart sc=new ShoppingCart();
    Shared shared=new Shared();
    String Email;
    /**
     * Running total as a whole number, starting from the value passed to the constructor.
     */
    int Price=0;
    public ShoppingCardAdapter(ArrayList<shopping_card_example> exampleArrayList,ShoppingCart sc,int TotalPrice) {
        this.exampleArrayList=exampleArrayList;
        this.CART=sc;
        // Static, so it holds the activity of the most recently built adapter.
        mContext=sc;
        Price=TotalPrice;
    }
    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Read each time a holder is created, using the same preference key as CartCardsAdapter;
        // remove clicks use the value read last.
        Email=shared.getDefaults("LoginedEmail",MainActivity.ContextofApplication());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_card_example, parent, false);
        return new ExampleViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ExampleViewHolder holder, final int position) {
        final shopping_card_example currentItem=exampleArrayList.get(position);
        holder.PackageId.setText(currentItem.getPackageId());
        holder.Subject.setText(currentItem.getSubject());
        holder.Course.setText(currentItem.getCourse());
        holder.Type.setText(currentItem.getType());
        holder.Price.setText(currentItem.getPrice());
        holder.RemoveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringSHAMaker maker = new StringSHAMaker();
                String ConnectionMethod=maker.Conveter("CheckLogin");
                String ConnectionMessage=maker.Conveter("YOUR_APP_MESSAGE");
                String data;
                try{
                    // Here the email key is spelled EMail and the package id goes under
                    // UpdateShoppingPackages; the two connection fields are built the same way as
                    // in the add request.
                    data= URLEncoder.encode("EMail", "UTF-8") + "=" + URLEncoder.encode(Email, "UTF-8") + "&" +
                            URLEncoder.encode("UpdateShoppingPackages", "UTF-8") + "=" + URLEncoder.encode(holder.PackageId.getText().toString(), "UTF-8")+ "&" +
                            URLEncoder.encode("ConnectionMethod", "UTF-8") + "=" + URLEncoder.encode(ConnectionMethod, "UTF-8") + "&" +
                            URLEncoder.encode("ConnectionMessage", "UTF-8") + "=" + URLEncoder.encode(ConnectionMessage, "UTF-8");
                    // mContext is the cart screen that the adapter was built for.
                    BackGroundHelper_Con helper=new BackGroundHelper_Con(mContext);
                    helper.execute(data,"ShopCart","https://www.testportal.example/iAdmin/SafeZone/App/Cart.php");
                    // Deduct the removed item's price from the displayed total
                    Price=Price-Integer.parseInt(holder.Price.getText().toString());
                    // For a total of 1500 and a row priced 500, the line above leaves 1000, which
                    // is written here. If the price text is not a plain integer, parseInt throws
                    // after the request has already been sent.
                    CART.totalprice.setText(Integer.toString(Price));
                    // Runs last, so the row's price text is read before the row is removed.
                    RemoveSelectedItem(position);
                }catch (UnsupportedEncodingException ex){
                    ex.printStackTrace();
                }
            }
        });
    }
    public void RemoveSelectedItem(int RemovePosition)
    {
        // notifyItemRemoved animates the removal. notifyItemRangeChanged then rebinds the rows
        // from RemovePosition onward, so their click listeners capture their shifted positions.
        exampleArrayList.remove(RemovePosition); notifyItemRemoved(RemovePosition); notifyItemRangeChanged(RemovePosition,exampleArrayList.size());
    }
    @Override
    public int getItemCount() {
        return exampleArrayList.size();
    }
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public TextView PackageId,Subject, Course, Type,Price;
        Button RemoveItem;
        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);
            PackageId=itemView.findViewById(R.id.Shoppingcart_PackageID);
            Subject=itemView.findViewById(R.id.card_ShoppingcartSubjectname);
            Course=itemView.findViewById(R.id.card_ShoppingcartCourseName);
            Type=itemView.findViewById(R.id.card_ShoppingcardTypeName);
            Price=itemView.findViewById(R.id.cart_ShoppingPackagePrice);
            RemoveItem=itemView.findViewById(R.id.card_ShoppingcartRemove);
        }
    }
}
