/*
 * Shows three plans, each with Syllabus, Fees and Buy Now buttons. All three buttons of one kind
 * call the same handler, so which plan was pressed makes no difference. Syllabus and Fees open
 * WebViewActivity on a fixed page with a matching title, and Buy Now opens ShoppingCart.
 */
package org.selrabex.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class PlansActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);
        getSupportActionBar().setTitle("Plans");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Nine buttons are wired in three groups of three; the digit in each view id is not passed
        // on to any handler.
        Button Syllabus1 = findViewById(R.id.SyllabusClick1);
        Syllabus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyllabusClick();
            }
        });
        Button Syllabus2 = findViewById(R.id.SyllabusClick2);
        Syllabus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyllabusClick();
            }
        });
        Button Syllabus3 = findViewById(R.id.SyllabusClick3);
        Syllabus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyllabusClick();
            }
        });

        Button Fees1 = findViewById(R.id.FeesClick1);
        Fees1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeesClick();
            }
        });
        Button Fees2 = findViewById(R.id.FeesClick2);
        Fees2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeesClick();
            }
        });
        Button Fees3 = findViewById(R.id.FeesClick3);
        Fees3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeesClick();
            }
        });

        Button Buy1 = findViewById(R.id.BuyNow1);
        Buy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartClick();
            }
        });
        Button Buy2 = findViewById(R.id.BuyNow2);
        Buy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartClick();
            }
        });
        Button Buy3 = findViewById(R.id.BuyNow3);
        Buy3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartClick();
            }
        });
    }

    /**
     * PageURL and PageName are the exact extra keys that WebViewActivity reads as the address to
     * load and the action-bar title, so the names must match on both sides.
     */
    public void SyllabusClick(){
        Intent intent = new Intent(PlansActivity.this,WebViewActivity.class);
        intent.putExtra("PageURL","https://www.exam-portal.example/Syllabus.php");
        intent.putExtra("PageName","Syllabus");
        startActivity(intent);
    }

    /**
     * Uses the same two extra keys as SyllabusClick, with only the page and title changed.
     */
    public void FeesClick(){
        Intent intent = new Intent(PlansActivity.this,WebViewActivity.class);
        intent.putExtra("PageURL","https://www.exam-portal.example/Fees.php");
        intent.putExtra("PageName","Fees");
        startActivity(intent);
    }

    /**
     * Passes no extras; ShoppingCart loads the cart itself using the stored login email.
     */
    public void CartClick(){
        startActivity(new Intent(PlansActivity.this, ShoppingCart.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back and is reported as handled.
        onBackPressed();
        return true;
    }
}
