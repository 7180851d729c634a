/*
 * Registration form. Name, mobile, email and password must all be non-empty, and email and mobile
 * must pass Validations. The form is then posted, tagged "Register", to the same script the login
 * screen uses, with ConnectionMethod made by Conveter from "CheckRegister". CheckRegister handles
 * the reply string: "" or "3" shows an error, "1" means already registered and opens
 * LoginActivity, "2" means success and opens VerificationActivity with the entered email. Any
 * other value only hides the progress bar.
 */
package org.selrabex.app.Starters;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.selrabex.app.Connections.BackGroundHelper_Con;
import org.selrabex.app.Connections.StringSHAMaker;
import org.selrabex.app.Extras.Validations;
import org.selrabex.app.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        final EditText Name = findViewById(R.id.Register_Name);
        final EditText Mobile = findViewById(R.id.Register_Mobile);
        final EditText Email = findViewById(R.id.Register_Email);
        final EditText Password = findViewById(R.id.Register_Password);
        Button Register = findViewById(R.id.Register_button);
        TextView login = findViewById(R.id.Move_To_Login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(RegisterActivity.this,LoginActivity.class);
                startActivity(login);
            }
        });
        // Final so the click handler can show it; CheckRegister hides it again.
        final ProgressBar pr = findViewById(R.id.Register_Progress);
        // One Validations instance is made per screen and reused on every click.
        final Validations validate = new Validations();
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = Email.getText().toString();
                String pass = Password.getText().toString();
                String name = Name.getText().toString();
                String mobile = Mobile.getText().toString();
                // Emptiness is checked before format, so a blank field and a badly formed one get
                // slightly different messages.
                if(name.equals("") || email.equals("") || pass.equals("") || mobile.equals("")){
                    Snackbar.make(findViewById(R.id.Register_LayoutActivity),"Please enter correct details",Snackbar.LENGTH_LONG).show();
                } else if(validate.validateEmail(email) && validate.validateMobile(mobile)){
                    StringSHAMaker shaMaker = new StringSHAMaker();
                    String connectionMethod = shaMaker.Conveter("CheckRegister");
                    String connectionMessage = shaMaker.Conveter("SelraBex-App");
                    // An empty result from Conveter blocks the request, just as on the login
                    // screen.
                    if(!connectionMethod.equals("") && !connectionMessage.equals("")) {
                        try {
                            // Body layout is RegisterEmail, RegisterPassword, RegisterName,
                            // RegisterMobile, ConnectionMethod, ConnectionMessage, each pair
                            // joined by '&' and every part percent-encoded.
                            String data= URLEncoder.encode("RegisterEmail", "UTF-8") + "="
                                    + URLEncoder.encode(email, "UTF-8") + "&"
                                    + URLEncoder.encode("RegisterPassword", "UTF-8") + "="
                                    + URLEncoder.encode(pass, "UTF-8") + "&"
                                    + URLEncoder.encode("RegisterName", "UTF-8") + "="
                                    + URLEncoder.encode(name, "UTF-8")+ "&"
                                    + URLEncoder.encode("RegisterMobile", "UTF-8") + "="
                                    + URLEncoder.encode(mobile, "UTF-8")+ "&"
                                    + URLEncoder.encode("ConnectionMethod", "UTF-8") + "="
                                    + URLEncoder.encode(connectionMethod, "UTF-8") + "&"
                                    + URLEncoder.encode("ConnectionMessage", "UTF-8") + "="
                                    + URLEncoder.encode(connectionMessage, "UTF-8");
                            // Shown only once the body encodes without error, so a failed encoding
                            // leaves no spinner running.
                            pr.setVisibility(View.VISIBLE);
                            BackGroundHelper_Con helper_con = new BackGroundHelper_Con(RegisterActivity.this);
                            // Same endpoint as login; the tag "Register" and the CheckRegister
                            // method value tell this request apart.
                            helper_con.execute(data,"Register","https://www.exam-portal.example/iAdmin/SafeZone/App/CheckLogin.php");
                        } catch (UnsupportedEncodingException e) {
                            Snackbar.make(findViewById(R.id.Register_LayoutActivity),"Some Error Occured. Please try again",Snackbar.LENGTH_LONG).show();
                        }
                    } else
                    {
                        Snackbar.make(findViewById(R.id.Register_LayoutActivity),"Some Error Occured. Please try again",Snackbar.LENGTH_LONG).show();
                    }
                } else{
                    Snackbar.make(findViewById(R.id.Register_LayoutActivity),"Please Enter Correct details",Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * result must not be null. Matching is exact, so "2\n" matches no branch and only the bar is
     * hidden.
     */
    public void CheckRegister(String result) {
        ProgressBar pr = findViewById(R.id.Register_Progress);
        pr.setVisibility(View.GONE);
        // An empty reply is treated as a failed request.
        if(result.equals("")){
            Snackbar.make(findViewById(R.id.Register_LayoutActivity),"Some Error Occured. Please try again",Snackbar.LENGTH_LONG).show();
        } else if(result.equals("1")){
            // The account already exists, so the user is sent to the login screen instead.
            Snackbar.make(findViewById(R.id.Register_LayoutActivity),"Already Registered",Snackbar.LENGTH_LONG).show();
            Intent main = new Intent(RegisterActivity.this,LoginActivity.class);
            startActivity(main);
        } else if(result.equals("2")){
            Snackbar.make(findViewById(R.id.Register_LayoutActivity),"Registration Successfull!!",Snackbar.LENGTH_LONG).show();
            // The email is read from the field when the reply arrives, not from the text that was
            // submitted.
            EditText email = findViewById(R.id.Register_Email);
            Intent verify = new Intent(RegisterActivity.this,VerificationActivity.class);
            verify.putExtra("UserEmail",email.getText().toString());
            startActivity(verify);
        }else if(result.equals("3")) {
            // Code "3" shows a general error.
            Snackbar.make(findViewById(R.id.Register_LayoutActivity),"Some Error Occured",Snackbar.LENGTH_LONG).show();
        }
    }
}
