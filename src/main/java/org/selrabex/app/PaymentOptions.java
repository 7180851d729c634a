/*
 * Lets the user report a payment for an order by entering a transaction number under one of two
 * methods. The order number comes from the launching Intent and the email from the LoginedEmail
 * value in Shared. Each button first checks that its own field is not empty, then POSTs to the
 * payment-settings endpoint with every value in the URL query; the two requests differ only in
 * PaymentMethod (3 or 4) and the UpdatePayment label. A response body of exactly "400" counts as
 * success and opens a confirmation dialog that leads to MainActivity, while any other body or a
 * network error shows a toast. Both buttons share one lazily created Volley queue, which is
 * stopped in onDestroy.
 */
package org.selrabex.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.selrabex.app.Connections.Shared;

public class PaymentOptions extends AppCompatActivity {

    /**
     * Both fields are overwritten in onCreate; getStringExtra returns null when the Intent has no
     * OrderNumber extra.
     */
    String OrderNumber = "";
    String Email = "";
    /**
     * Created on the first button click and then reused by both buttons.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        getSupportActionBar().setTitle("Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        OrderNumber = intent.getStringExtra("OrderNumber");

        Email = new Shared().getDefaults("LoginedEmail",this);

        // Declared final because the anonymous click listeners below read them.
        final EditText PaytMCode = findViewById(R.id.PaymentOptions_CodePayTM);
        final EditText BankCode = findViewById(R.id.PaymentOptions_CodeBank);

        Button Paytm = findViewById(R.id.PaymentOptions_PayTM);
        Paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PayTmCode = PaytMCode.getText().toString();
                // Only a completely empty field is rejected; a field that contains only spaces is
                // sent.
                if (PayTmCode.equals("")){
                    Toast.makeText(PaymentOptions.this, "Please Enter Transaction Number", Toast.LENGTH_LONG).show();
                }else {
                    // Email and the transaction number go through Uri.encode so that characters
                    // such as spaces or & do not break the query; for example, "ab 12&x" becomes
                    // "ab%2012%26x". OrderNumber is inserted without encoding.
                    String url = "https://www.exam-portal.example/iAdmin/SafeZone/App/PaymentSettings.php?Email="+Uri.encode(Email)+"&OrderNumber="+OrderNumber+"&PaymentMethod=3&TransactionNumber="+Uri.encode(PayTmCode)+"&UpdatePayment=Paytm";
                    // Sent as POST, but all the data travels in the URL query, because no request
                    // body is set.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The whole body must be exactly the text 400; anything else,
                            // including extra whitespace, takes the else branch.
                            if (response.equals("400")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentOptions.this);
                                builder.setMessage("Thanks for Payment, your account is Updated once payment is verified by our Department");
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Opens MainActivity on top of the stack; this activity
                                        // itself is not finished here.
                                        startActivity(new Intent(PaymentOptions.this,MainActivity.class));
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setTitle("Payment Confirmation");
                                alertDialog.show();
                            }else{
                                // The text here differs from the error listener's text, so a
                                // rejected response and a network failure can be told apart on
                                // screen.
                                Toast.makeText(PaymentOptions.this, "Please Try again 2",Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(PaymentOptions.this, "Please Try again 3",Toast.LENGTH_LONG).show();
                        }
                    });
                    // Lazy creation means no queue exists, and none needs stopping, until a
                    // payment is actually submitted.
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(PaymentOptions.this);
                    }
                    requestQueue.add(stringRequest);
                }

            }
        });

        Button Bank = findViewById(R.id.PaymentOptions_Bank);
        Bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String BankTransactionCode = BankCode.getText().toString();
                if (BankTransactionCode.equals("")){
                    Toast.makeText(PaymentOptions.this, "Please Enter Transaction Number", Toast.LENGTH_LONG).show();
                }else {
                    // Same flow as the Paytm button, but with PaymentMethod=4 and
                    // UpdatePayment=BankTransfer.
                    String url = "https://www.exam-portal.example/iAdmin/SafeZone/App/PaymentSettings.php?Email="+Uri.encode(Email)+"&OrderNumber="+OrderNumber+"&PaymentMethod=4&TransactionNumber="+Uri.encode(BankTransactionCode)+"&UpdatePayment=BankTransfer";
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response.equals("400")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentOptions.this);
                                builder.setMessage("Thanks for Payment, your account is Updated once payment is verified by our Department");
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(PaymentOptions.this,MainActivity.class));
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.setTitle("Payment Confirmation");
                                alertDialog.show();
                            }else{
                                // Unlike the Paytm path, both failure cases here show the same
                                // text.
                                Toast.makeText(PaymentOptions.this, "Please Try again",Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(PaymentOptions.this, "Please Try again",Toast.LENGTH_LONG).show();
                        }
                    });
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(PaymentOptions.this);
                    }
                    requestQueue.add(stringRequest);
                }

            }
        });


    }

    @Override
    protected void onDestroy() {
        // The queue is null if no payment was submitted. stop halts its dispatcher threads, so
        // queued requests are not processed after the activity is gone.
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
