/*
 * Login screen. It asks for permissions when created, then checks that an email and password are
 * present and the email is well formed. It then posts them to a remote script through
 * BackGroundHelper_Con, tagged "Login", and shows a progress bar. CheckedLogin reads the reply as
 * a status code, optionally followed by '@' and extra text. On code "1" it stores the email, a
 * Conveter digest of the password and the returned name in Shared defaults, then opens
 * MainActivity. Other codes show a message, and "21" also opens VerificationActivity. LoginedEmail
 * and LoginedPass carry the submitted credentials from the click handler to CheckedLogin.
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

import org.selrabex.app.Connections.AskPermissions;
import org.selrabex.app.Connections.BackGroundHelper_Con;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.Connections.StringSHAMaker;
import org.selrabex.app.Extras.Validations;
import org.selrabex.app.MainActivity;
import org.selrabex.app.R;

public class LoginActivity extends AppCompatActivity {
    /**
     * Set only when a request is about to be sent, so they hold the last submitted credentials.
     * They are read by CheckedLogin on success.
     */
    String LoginedEmail = "" , LoginedPass = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Button login = findViewById(R.id.login_click);
        final EditText Email = findViewById(R.id.Login_Email);
        final EditText Passworrd = findViewById(R.id.Login_Password);
        Button register = findViewById(R.id.button_register_now);
        TextView forgot = findViewById(R.id.forgot_password);
        final ProgressBar pr = findViewById(R.id.Login_Progress);

        // creating Ask Permision class and asking permissions
        AskPermissions askPermissions = new AskPermissions(this,LoginActivity.this);
        askPermissions.askPermissions();

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgot = new Intent(LoginActivity.this,ForgotActivity.class);
                startActivity(forgot);
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the same views by id again rather than through the final locals, so it
                // gets whatever text is in the fields at click time.
                String email = ((EditText)findViewById(R.id.Login_Email)).getText().toString();
                String pass = ((EditText)findViewById(R.id.Login_Password)).getText().toString();
                Validations validations = new Validations();
                // An empty email or password stops here with a prompt, and no request is sent.
                if(email.equals("") || pass.equals("") || email.equals(null) || pass.equals(null)){
                    Snackbar.make(findViewById(R.id.Login_Activitylayout),"Please Enter details",Snackbar.LENGTH_LONG).show();
                } else if(validations.validateEmail(email)){
                    StringSHAMaker shaMaker = new StringSHAMaker();
                    String connectionMethod = shaMaker.Conveter("CheckLogin");
                    String connectionMessage = shaMaker.Conveter("SelraBex-App");
                    // An empty result from Conveter is treated as a failure, and nothing is sent.
                    if(!connectionMethod.equals("") && !connectionMessage.equals("")) {
                        // Saved before the body is built, so CheckedLogin can store them after the
                        // reply arrives.
                        LoginedEmail = email;LoginedPass = pass;
                        try {
                            // Body layout is
                            // LoginEmail=…&LoginPassword=…&ConnectionMethod=…&ConnectionMessage=…,
                            // with every part percent-encoded.
                            String data = URLEncoder.encode("LoginEmail", "UTF-8") + "="
                                    + URLEncoder.encode(email, "UTF-8") + "&"
                                    + URLEncoder.encode("LoginPassword", "UTF-8") + "="
                                    + URLEncoder.encode(pass, "UTF-8") + "&"
                                    + URLEncoder.encode("ConnectionMethod", "UTF-8") + "="
                                    + URLEncoder.encode(connectionMethod, "UTF-8") + "&"
                                    + URLEncoder.encode("ConnectionMessage", "UTF-8") + "="
                                    + URLEncoder.encode(connectionMessage, "UTF-8");
                                // Shown only after the body encodes without error; CheckedLogin
                                // hides it again.
                                pr.setVisibility(View.VISIBLE);
                                BackGroundHelper_Con helper_con = new BackGroundHelper_Con(LoginActivity.this);
                                helper_con.execute(data, "Login", "https://www.exam-portal.example/iAdmin/SafeZone/App/CheckLogin.php");

                        } catch (UnsupportedEncodingException e) {
                            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Some Error Occured. Please try again",Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.Login_Activitylayout),"Some Error Occured. Please try again",Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.Login_Activitylayout),"Please enter correct Email",Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * The progress bar is hidden before any branch, so every reply, including an unknown one,
     * clears it.
     */
    public void CheckedLogin(String result) {
        ProgressBar pr = findViewById(R.id.Login_Progress);
        pr.setVisibility(View.GONE);
        // Splitting "1@Student" gives ["1","Student"]. An empty reply gives [""], which the first
        // branch handles. Code "1" needs the name after '@', because element 1 is read.
        String[] splitString = result.split("@");
        if(splitString[0].equals("")){
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Some Error Occured. Please try again",Snackbar.LENGTH_LONG).show();
        } else if(splitString[0].equals("0")){
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Some Error Occured. Please try again",Snackbar.LENGTH_LONG).show();
        } else if(splitString[0].equals("1")){
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Login Successfull!!",Snackbar.LENGTH_LONG).show();
            Shared shared = new Shared();
            shared.setDefaults("LoginedEmail",LoginedEmail,this);
            // Stores the Conveter digest of the password, not the typed text.
            shared.setDefaults("LoginedPass",new StringSHAMaker().Conveter(LoginedPass),this);
            shared.setDefaults("LoginedName",splitString[1],this);
            Intent main = new Intent(LoginActivity.this,MainActivity.class);
            startActivity(main);

        }else if(splitString[0].equals("21")) {
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Account not Verified",Snackbar.LENGTH_LONG).show();
            EditText email = findViewById(R.id.Login_Email);
            // Code "21" passes the email now in the field to VerificationActivity as the
            // "UserEmail" extra.
            Intent verify = new Intent(LoginActivity.this,VerificationActivity.class);
            verify.putExtra("UserEmail",email.getText().toString());
            startActivity(verify);
        } else if(splitString[0].equals("22")){
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Please Verify your account through Website",Snackbar.LENGTH_LONG).show();
        }else if(splitString[0].equals("3")){
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Account is Blocked due to Suspicious activites",Snackbar.LENGTH_LONG).show();
        } else if(splitString[0].equals("4")){
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Wrong Password",Snackbar.LENGTH_LONG).show();
        } else if(splitString[0].equals("5")){
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Not Registered",Snackbar.LENGTH_LONG).show();
        }  else {
            // Any code not listed above, for example "2" or "6", ends here.
            Snackbar.make(findViewById(R.id.Login_Activitylayout),"Try again",Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of returning to an earlier screen, such
        // as the carousel or the register screen.
        moveTaskToBack(true);
    }
}
