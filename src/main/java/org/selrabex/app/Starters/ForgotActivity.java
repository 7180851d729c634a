/*
 * Collects an email and a mobile number and, once both pass Validations, posts them as a
 * URL-encoded form to a remote script through BackGroundHelper_Con, tagged "Forget". The form also
 * carries two values made by StringSHAMaker.Conveter. CheckForgot takes the reply string: "100"
 * shows a dialog that closes this screen, "200" shows a message that the user is not registered or
 * not verified, and any other value changes nothing on screen.
 */
package org.selrabex.app.Starters;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.selrabex.app.Connections.BackGroundHelper_Con;
import org.selrabex.app.Connections.StringSHAMaker;
import org.selrabex.app.Extras.Validations;
import org.selrabex.app.R;

public class ForgotActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        TextView move = findViewById(R.id.Move_To_Login);
        Button forgot = findViewById(R.id.Forgot_button);
        final EditText Email = findViewById(R.id.Forgot_Email);
        final EditText Mobile = findViewById(R.id.Forgot_Mobile);
        move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(ForgotActivity.this,LoginActivity.class);
                startActivity(login);
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validations validations = new Validations();
                // Both fields must pass. The mobile number is checked first, and && skips the
                // email check when the mobile check fails.
                if(validations.validateMobile(Mobile.getText().toString()) && validations.validateEmail(Email.getText().toString())) {
                    StringSHAMaker shaMaker = new StringSHAMaker();
                    // The method value is made from "CheckLogin", the same input LoginActivity
                    // uses. Only the pair of form keys tells this request apart.
                    String connectionMethod = shaMaker.Conveter("CheckLogin");
                    String connectionMessage = shaMaker.Conveter("SelraBex-App");
                    try {
                        String data = URLEncoder.encode("FEMail", "UTF-8") + "="
                                + URLEncoder.encode(Email.getText().toString(), "UTF-8") + "&"
                                + URLEncoder.encode("FMobile", "UTF-8") + "="
                                + URLEncoder.encode(Mobile.getText().toString(), "UTF-8") + "&"
                                + URLEncoder.encode("ConnectionMethod", "UTF-8") + "="
                                + URLEncoder.encode(connectionMethod, "UTF-8") + "&"
                                + URLEncoder.encode("ConnectionMessage", "UTF-8") + "="
                                + URLEncoder.encode(connectionMessage, "UTF-8");
                        BackGroundHelper_Con helper_con = new BackGroundHelper_Con(ForgotActivity.this);
                        // The three arguments are the request body, the tag "Forget" and the
                        // endpoint address, in that order.
                        helper_con.execute(data, "Forget", "https://www.exam-portal.example/iAdmin/SafeZone/App/CheckLogin.php");
                    } catch (UnsupportedEncodingException e) {
                        Snackbar.make(findViewById(R.id.Login_Activitylayout),"Some Error Occured. Please try again",Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.Forgot_ActivityLayout),"Please enter valid details",Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * result must not be null. Matching is exact, so a reply such as "100 " with extra whitespace
     * takes neither branch.
     */
    public void CheckForgot(String result) {
        if(result.equals("100")){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Forgot Password");
            builder.setMessage("Your password has been sent to your Registered Mobile and Email.");
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closing this activity returns the user to whatever screen sits below it in
                    // the back stack.
                    ForgotActivity.this.finish();
                }
            });
            builder.create().show();
        } else if(result.equals("200")){
            Snackbar.make(findViewById(R.id.Forgot_ActivityLayout),"Either your are not Registered or a Verified Customer",Snackbar.LENGTH_LONG).show();
        }
    }
}
