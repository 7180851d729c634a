/*
 * Lists the logged-in user's cart packages and turns them into an order. onCreate reads the stored
 * email, sets up the RecyclerView and the Pay Now button, then calls ShowMyPackages, which passes
 * a form-encoded request body to BackGroundHelper_Con. ShowPackages, which is public and takes raw
 * response text, parses a package list into the shared examples list, sums the prices into
 * totalprice and attaches the adapter. Pay Now uses the total's text as its emptiness check, then
 * POSTs a create-order request with Volley and forwards the returned order fields to
 * PaymentOptions.
 */
package org.selrabex.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.selrabex.app.Adapters.ShoppingCardAdapter;
import org.selrabex.app.Connections.BackGroundHelper_Con;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.Connections.StringSHAMaker;
import org.selrabex.app.ViewHolders.shopping_card_example;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart extends AppCompatActivity {

    Context context;

    String Email;

    Button MoveToPayment;

    /**
     * Holds the cart total as plain digits; Pay Now reads this text to decide whether there is
     * anything to order.
     */
    public TextView totalprice;

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * ShowPackages appends to this list and nothing here clears it.
     */
    final ArrayList<shopping_card_example> examples = new ArrayList<>();

    ProgressDialog progressDialog;

    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        getSupportActionBar().setTitle("Shopping Cart");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Shared shared = new Shared();

        Email = shared.getDefaults("LoginedEmail",this);

        recyclerView = findViewById(R.id.Shopping_Recycler);
        layoutManager = new LinearLayoutManager(this);
        // Tells RecyclerView that changes to the adapter's content do not change the list's own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        totalprice = findViewById(R.id.TotalPrice_PayNow);

        MoveToPayment = findViewById(R.id.PayNow_FullButton);

        MoveToPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total stays empty until ShowPackages succeeds, and it is "0" when the
                // package array was empty, so either case blocks ordering.
                if (totalprice.getText().toString().equals("") || totalprice.getText().toString().equals(null) || totalprice.getText().toString().equals("0")){
                    Toast.makeText(ShoppingCart.this, "Cart is Empty",Toast.LENGTH_LONG).show();
                }else{
                    // Only the email is sent; the order is built on the server side from that
                    // user.
                    String url = "https://www.exam-portal.example/iAdmin/SafeZone/App/PaymentSettings.php?Email="+Uri.encode(Email)+"&CreateOrder=Order";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try{
                                //Converting the response to a JSONObject
                                Log.d("Response",response);
                                // The response must be a JSON object with a Status field, plus a
                                // Data object when Status is "400"; a missing key or invalid JSON
                                // throws and lands in the catch below.
                                JSONObject inputJSONObject = new JSONObject(response);

                                //Reading the Status field
                                String Status = inputJSONObject.getString("Status");

                                //Checking For Status
                                if (Status.equals("400")){
                                    //Order details
                                    JSONObject mainJSONObject = inputJSONObject.getJSONObject("Data");

                                    // All six fields must be present or getString throws. Of the
                                    // extras forwarded, PaymentOptions reads only OrderNumber.
                                    String Name = mainJSONObject.getString("Name");
                                    String Mobile = mainJSONObject.getString("Mobile");
                                    String Amount = mainJSONObject.getString("Amount");
                                    String OrderNumber = mainJSONObject.getString("OrderNumber");
                                    String TransactionID = mainJSONObject.getString("TransactionID");
                                    String Product = mainJSONObject.getString("Product");

                                    Intent intent = new Intent(ShoppingCart.this,PaymentOptions.class);
                                    intent.putExtra("Name",Name);
                                    intent.putExtra("Amount",Amount);
                                    intent.putExtra("Mobile",Mobile);
                                    intent.putExtra("TransactionID",TransactionID);
                                    intent.putExtra("OrderNumber",OrderNumber);
                                    intent.putExtra("Product",Product);
                                    startActivity(intent);

                                }else{
                                    Toast.makeText(ShoppingCart.this, "Please Try Again",Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                                // Any parsing or key failure is reported with the same toast the
                                // server-reject branch uses.
                                e.printStackTrace();
                                Toast.makeText(ShoppingCart.this, "Please Try Again",Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ShoppingCart.this, "Try Again",Toast.LENGTH_LONG).show();
                        }
                    });
                    if (requestQueue == null) {
                        // Lazily created and stopped in onDestroy if it exists.
                        requestQueue = Volley.newRequestQueue(ShoppingCart.this);
                    }
                    requestQueue.add(stringRequest);
                }
            }
        });

        // Starts loading the cart once per onCreate, after the views it later fills have been
        // looked up.
        ShowMyPackages(Email);

    }

    public void ShowMyPackages(final String Email){
        //Generating hashed connection parameters
        String ConnectionMethod = "";
        String ConnectionMessage = "";
        StringSHAMaker stringSHAMaker = new StringSHAMaker();
        // Only the outputs of Conveter are sent, never the literal strings.
        ConnectionMethod = stringSHAMaker.Conveter("CheckLogin");
        ConnectionMessage = stringSHAMaker.Conveter("ExamPortal-App");

        //Server Request
        String type = "ShoppingPackages";
        String Param = "EMail";
        String Param2 = "ConnectionMethod";
        String Param3 = "ConnectionMessage";
        String toPass = "Packages";
        String toPass2 = ConnectionMethod;
        String toPass3 = ConnectionMessage;

        try {
            String data = URLEncoder.encode(Param, "UTF-8") + "=" + URLEncoder.encode(Email, "UTF-8") + "&"+
                    URLEncoder.encode(type, "UTF-8") + "=" + URLEncoder.encode(toPass, "UTF-8") +"&"+
                    URLEncoder.encode(Param2, "UTF-8") + "=" + URLEncoder.encode(toPass2, "UTF-8")+"&"+
                    URLEncoder.encode(Param3, "UTF-8") + "=" + URLEncoder.encode(toPass3, "UTF-8");
            BackGroundHelper_Con backgroundWorker = new BackGroundHelper_Con(ShoppingCart.this);
            backgroundWorker.execute(data,"ShoppingCart","https://www.exam-portal.example/iAdmin/SafeZone/App/Cart.php");

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }

    /**
     * Parses a cart response in which Status "1" means FinalData holds the packages. Any other
     * Status leaves the list, total and adapter unchanged, so Pay Now still sees an empty total.
     * For example, two items priced "150" and "250" give prices 400, and the total shows "400".
     */
    public void ShowPackages(String Result){

        //Declaring totalprice variable
        int prices = 0;

        try {
            JSONObject inputJSONObject = new JSONObject(Result);

            //Converting JSONObject to String retriving status
            String Status = inputJSONObject.getString("Status");

            if (Status.equals("1")){

                JSONArray jsonArray = inputJSONObject.getJSONArray("FinalData");

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject item = jsonArray.getJSONObject(i);
                    String PackageId = item.getString("Pid");
                    String PackageName = item.getString("PName");
                    String Course = item.getString("PCourse");
                    String Type = item.getString("PType");
                    String Price = item.getString("PPrice");
                    examples.add(new shopping_card_example(PackageName,Course,Price,PackageId,Type));

                    // Each PPrice must be a whole-number string, because parseInt rejects a value
                    // such as "99.50" with a NumberFormatException.
                    prices = prices + Integer.parseInt(Price);
                }

                //Got All the Details... Now Showing them in Recycler view
                //Setting them in Adapter
                totalprice.setText(Integer.toString(prices));
                // The adapter receives the list, this activity and the computed total.
                adapter = new ShoppingCardAdapter(examples,this,prices);
                recyclerView.setAdapter(adapter);
            }

        } catch (JSONException e) {
            // Items appended before a parse failure stay in the list, but no adapter is attached
            // in this path.
            e.printStackTrace();
            Toast.makeText(this, "Please Try Again",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The queue is null if Pay Now never sent a request; stopping it keeps queued requests
        // from being processed after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back and is reported as handled.
        onBackPressed();
        return true;
    }
}
