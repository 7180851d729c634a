package org.selrabex.app.Extras;

import android.util.Patterns;

/**
 * Field checks of the sign-up, login, forgot and verification forms.
 */
public class Validations {

    /**
     * A null email throws instead of returning false.
     */
    public boolean validateEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A 10-digit mobile number. */
    public boolean validateMobile(String mobile) {
        // Exactly ten ASCII digits over the whole string, so "+91…", spaces or dashes fail.
        return mobile.matches("[0-9]{10}");
    }
}
