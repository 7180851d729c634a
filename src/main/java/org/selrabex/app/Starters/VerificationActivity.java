/*
 * Collects a user's address, mobile number and course, gets a one-time code sent to that number,
 * and then submits the code together with those details. Every server call posts a URL-encoded
 * form that starts with the same ConnectionMethod and ConnectionMessage pair, handing
 * BackGroundHelper_Con a tag string and an endpoint alongside it. The public methods
 * getCoursesData, Send_OTP_Done and Submit_OTP_Done each take a result string and fill the course
 * list, react to the send step, or finish verification. OTP_Mobile is the state shared between the
 * send and submit steps, and it stays empty until a send result starts with "2".
 */
package org.selrabex.app.Starters;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.selrabex.app.Connections.BackGroundHelper_Con;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.Connections.StringSHAMaker;
import org.selrabex.app.Extras.Validations;
import org.selrabex.app.MainActivity;
import org.selrabex.app.R;

public class VerificationActivity extends AppCompatActivity {

    /**
     * Number the code was sent to, set only by Send_OTP_Done on a "2" result; while it is empty,
     * the OTP button shows "OTP is not Valid" and posts nothing.
     */
    String OTP_Mobile = "";
    /**
     * Email of the user being verified, taken from the launching intent and sent with both the
     * send and submit requests; after a "1" submit result it is saved as LoginedEmail.
     */
    String UserEMail = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        // getExtras() returns null when the intent carries no extras, so the activity must be
        // started with a "UserEmail" extra.
        UserEMail = getIntent().getExtras().getString("UserEmail");

        final EditText Address = findViewById(R.id.Verify_Address);
        final EditText Mobile = findViewById(R.id.Verify_Mobile);
        final Spinner spinner = findViewById(R.id.Verify_Course);
        final Button Send_Button = findViewById(R.id.Send_button);
        final TextView Change = findViewById(R.id.Verify_Change);
        final EditText Verify_OTP = findViewById(R.id.Verify_OTP);
        final  Button OTP_Button = findViewById(R.id.Verify_OTP_Button);

        // The form starts in its entry state: only the send button shows, and the code field, its
        // button and the change link stay hidden until a valid send.
        Change.setVisibility(View.GONE);
        OTP_Button.setVisibility(View.GONE);
        Verify_OTP.setVisibility(View.GONE);
        //getting String from class
        StringSHAMaker stringSHAMaker = new StringSHAMaker();
        // Both values come from fixed inputs and are computed once here, then reused by the course
        // request and by all three click handlers below.
        final String Converted = stringSHAMaker.Conveter("CheckLogin");
        final String Message = stringSHAMaker.Conveter("SelraBex-App");

        try {
            // Gives a body such as
            // ConnectionMethod=<Converted>&ConnectionMessage=<Message>&getCourses=Course;
            // URLEncoder.encode throws the checked UnsupportedEncodingException, so the try block
            // is required even though UTF-8 is always available.
            String data = URLEncoder.encode("ConnectionMethod", "UTF-8") + "=" + URLEncoder.encode(Converted, "UTF-8") + "&" +
                    URLEncoder.encode("ConnectionMessage", "UTF-8") + "=" + URLEncoder.encode(Message, "UTF-8") + "&" +
                    URLEncoder.encode("getCourses", "UTF-8") + "=" + URLEncoder.encode("Course", "UTF-8");
            BackGroundHelper_Con bc = new BackGroundHelper_Con(VerificationActivity.this);
            // The array holds the form body, a tag string and the endpoint URL, in that order; the
            // course list is requested as soon as the screen opens, before any click.
            bc.execute(new String[]{data,"getCourses","https://www.exam-portal.example/iAdmin/SafeZone/App/getData.php"});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Send_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //validations
                Validations validations = new Validations();

                // Empty fields are rejected first, so Validations.validateMobile only sees the
                // number when both address and mobile have text.
                if(Address.getText().toString().equals("") || Mobile.getText().toString().equals("")){
                    Snackbar.make(findViewById(R.id.Verification_ActivityLayout), "Please Enter Correct details", Snackbar.LENGTH_LONG).show();
                }else if(validations.validateMobile(Mobile.getText().toString())){

                    // The form is locked and switched to code entry before the server answers;
                    // Send_OTP_Done undoes this on a "1" or "3" result.
                    Send_Button.setVisibility(View.GONE);
                    Change.setVisibility(View.VISIBLE);
                    OTP_Button.setVisibility(View.VISIBLE);
                    Verify_OTP.setVisibility(View.VISIBLE);
                    Address.setEnabled(false);
                    Mobile.setEnabled(false);
                    spinner.setEnabled(false);

                    try {
                        // Only the email and the typed mobile number go with this request; the
                        // address and course are sent later with the code.
                        String data = URLEncoder.encode("ConnectionMethod", "UTF-8") + "=" + URLEncoder.encode(Converted, "UTF-8") + "&" +
                                URLEncoder.encode("ConnectionMessage", "UTF-8") + "=" + URLEncoder.encode(Message, "UTF-8") + "&" +
                                URLEncoder.encode("Send_OTP", "UTF-8") + "=" + URLEncoder.encode("Course", "UTF-8") + "&" +
                                URLEncoder.encode("VEmail", "UTF-8") + "=" + URLEncoder.encode(UserEMail, "UTF-8") + "&" +
                                URLEncoder.encode("VMobile", "UTF-8") + "=" + URLEncoder.encode(Mobile.getText().toString(), "UTF-8");
                        BackGroundHelper_Con bc = new BackGroundHelper_Con(VerificationActivity.this);
                        bc.execute(new String[]{data, "Send_OTP_Done", "https://www.exam-portal.example/iAdmin/SafeZone/App/CheckLogin.php"});
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    Snackbar.make(findViewById(R.id.Verification_ActivityLayout), "Please Enter valid Mobile Number", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Puts the form back in its entry state so the details can be edited and a new code
        // requested.
        Change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Send_Button.setVisibility(View.VISIBLE);
                Change.setVisibility(View.GONE);
                OTP_Button.setVisibility(View.GONE);
                Verify_OTP.setVisibility(View.GONE);
                Address.setEnabled(true);
                Mobile.setEnabled(true);
                spinner.setEnabled(true);
            }
        });
        OTP_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // an OTP must have been sent before an entry goes to the server, which checks it
                if(!OTP_Mobile.isEmpty() && !Verify_OTP.getText().toString().isEmpty()){
                    try {
                        // Posts every collected detail plus the typed code in one form; the course
                        // is whatever the spinner currently has selected.
                        String data = URLEncoder.encode("ConnectionMethod", "UTF-8") + "=" + URLEncoder.encode(Converted, "UTF-8") + "&" +
                                URLEncoder.encode("ConnectionMessage", "UTF-8") + "=" + URLEncoder.encode(Message, "UTF-8") + "&" +
                                URLEncoder.encode("VerifyDone", "UTF-8") + "=" + URLEncoder.encode("Done", "UTF-8") + "&" +
                                URLEncoder.encode("VMobile", "UTF-8") + "=" + URLEncoder.encode(Mobile.getText().toString(), "UTF-8") + "&" +
                                URLEncoder.encode("VAddress", "UTF-8") + "=" + URLEncoder.encode(Address.getText().toString(), "UTF-8") + "&" +
                                URLEncoder.encode("VEmail", "UTF-8") + "=" + URLEncoder.encode(UserEMail, "UTF-8") + "&" +
                                URLEncoder.encode("VCourse", "UTF-8") + "=" + URLEncoder.encode(spinner.getSelectedItem().toString(), "UTF-8") + "&" +
                                URLEncoder.encode("VOTP", "UTF-8") + "=" + URLEncoder.encode(Verify_OTP.getText().toString(), "UTF-8");
                        BackGroundHelper_Con bc = new BackGroundHelper_Con(VerificationActivity.this);
                        bc.execute(new String[]{data, "Submit_OTP_Done", "https://www.exam-portal.example/iAdmin/SafeZone/App/CheckLogin.php"});
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    Snackbar.make(findViewById(R.id.Verification_ActivityLayout), "OTP is not Valid", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Splits a comma-separated list into spinner entries, e.g. "Maths,Physics" gives two items; an
     * empty string yields one empty item, because String.split returns the whole input when no
     * comma is found.
     */
    public void getCoursesData(String data){
        Spinner spinner = findViewById(R.id.Verify_Course);
        String[] spinnerList = data.split(",");
        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.support_simple_spinner_dropdown_item,spinnerList);
        spinner.setAdapter(adapter);
    }

    /**
     * Finds the form views again because the ones in onCreate are locals there; only the text
     * before the first '@' picks the branch, and any code other than "1", "2" or "3" leaves the
     * form in code entry.
     */
    public void Send_OTP_Done(String data){
        EditText Address = findViewById(R.id.Verify_Address);
        EditText Mobile = findViewById(R.id.Verify_Mobile);
        Spinner spinner = findViewById(R.id.Verify_Course);
        final Button Send_Button = findViewById(R.id.Send_button);
        TextView Change = findViewById(R.id.Verify_Change);
        EditText Verify_OTP = findViewById(R.id.Verify_OTP);
        Button OTP_Button = findViewById(R.id.Verify_OTP_Button);

        String[] Details = data.split("@");

        // On "1" and on "3" the form goes back to its entry state, so the user can change the
        // details and send again.
        if(Details[0].equals("1")){
            Snackbar.make(findViewById(R.id.Verification_ActivityLayout), "Mobile Number already Registered", Snackbar.LENGTH_LONG).show();
            Send_Button.setVisibility(View.VISIBLE);
            Change.setVisibility(View.GONE);
            OTP_Button.setVisibility(View.GONE);
            Verify_OTP.setVisibility(View.GONE);
            Address.setEnabled(true);
            Mobile.setEnabled(true);
            spinner.setEnabled(true);
        }else if(Details[0].equals("2")){
            // the OTP itself goes only to the mobile; this keeps the number that it was sent to
            OTP_Mobile = Mobile.getText().toString();
            // The send click already locked these fields; locking them again keeps them fixed
            // while the code is entered.
            Address.setEnabled(false);
            Mobile.setEnabled(false);
            spinner.setEnabled(false);

        }else if(Details[0].equals("3")){
            Snackbar.make(findViewById(R.id.Verification_ActivityLayout), "Please try again", Snackbar.LENGTH_LONG).show();
            Send_Button.setVisibility(View.VISIBLE);
            Change.setVisibility(View.GONE);
            OTP_Button.setVisibility(View.GONE);
            Verify_OTP.setVisibility(View.GONE);
            Address.setEnabled(true);
            Mobile.setEnabled(true);
            spinner.setEnabled(true);
        }
    }

    /**
     * A result such as "1@Name" saves the email and the text after the '@' as the logged-in user
     * and opens MainActivity, so a "1" result must carry that second part or Details[1] is out of
     * bounds; "2" only shows a retry message and leaves the form in code entry.
     */
    public void Submit_OTP_Done(String data){
        String[] Details = data.split("@");
        if(Details[0].equals("1")){
            Snackbar.make(findViewById(R.id.Verification_ActivityLayout), "Verification Successfull.", Snackbar.LENGTH_LONG).show();
            Shared shared =new Shared();
            shared.setDefaults("LoginedEmail",UserEMail,this);
            shared.setDefaults("LoginedName",Details[1],this);
            startActivity(new Intent(this,MainActivity.class));
        }else if(Details[0].equals("2")){
            Snackbar.make(findViewById(R.id.Verification_ActivityLayout), "Please try again", Snackbar.LENGTH_LONG).show();
        }
    }
}
