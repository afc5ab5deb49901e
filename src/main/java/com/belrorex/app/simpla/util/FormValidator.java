/*
 * Checks text typed into EditText fields on forms. Every check reads the field text trimmed, so
 * surrounding spaces neither count toward lengths nor break matches. validatePassword reuses
 * validateLength as its first step.
 */
package com.belrorex.app.simpla.util;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Each check trims the input, puts its message on the failing field with setError and returns
 * false. A bound of 0 is no bound.
 */
public class FormValidator {
    private static final int PASSWORD_MIN_LENGTH = 6;

    public boolean validateEmail(EditText input, String invalidMsg, boolean allowEmpty, String emptyMsg) {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            if (allowEmpty) {
                return true;
            }
            input.setError(emptyMsg);
            return false;
        }
        // The whole trimmed text must match the platform e-mail pattern; an empty text never
        // reaches this check.
        if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            input.setError(invalidMsg);
            return false;
        }
        return true;
    }

    public boolean validateLength(EditText input, String emptyMsg, int min, int max, String tooShortMsg, String tooLongMsg) {
        int length = input.getText().toString().trim().length();
        if (length == 0) {
            input.setError(emptyMsg);
            return false;
        }
        // Example: with min 6, "abc" gives length 3, so tooShortMsg is set; " abc " also gives 3
        // after trimming.
        if (min > 0 && length < min) {
            input.setError(tooShortMsg);
            return false;
        }
        if (max > 0 && length > max) {
            input.setError(tooLongMsg);
            return false;
        }
        return true;
    }

    public boolean validatePassword(EditText password, EditText confirm, String emptyMsg, String mismatchMsg, String invalidMsg) {
        // A max of 0 turns off the upper bound, so the null too-long message is never set. A
        // password such as "abc12" fails with invalidMsg.
        if (!validateLength(password, emptyMsg, PASSWORD_MIN_LENGTH, 0, invalidMsg, null)) {
            return false;
        }
        // Only the confirm field gets the mismatch message, and the comparison is on the trimmed
        // texts.
        if (!password.getText().toString().trim().equals(confirm.getText().toString().trim())) {
            confirm.setError(mismatchMsg);
            return false;
        }
        return true;
    }

    // The phone number is optional; when one is given it needs a dialing code.
    public boolean validatePhone(EditText phone, EditText dialingCode, String phoneMsg, String dialingMsg) {
        String number = phone.getText().toString().trim();
        if (number.isEmpty()) {
            return true;
        }
        // Both checks always run, so both fields can show errors at once. Example: "+1-684" passes
        // the dialing pattern, while "+1234567" fails because at most five characters may follow
        // the first digit.
        boolean valid = true;
        if (!number.matches("\\d{4,15}")) {
            phone.setError(phoneMsg);
            valid = false;
        }
        if (!dialingCode.getText().toString().trim().matches("\\+?\\d[\\d-]{0,5}")) {
            dialingCode.setError(dialingMsg);
            valid = false;
        }
        return valid;
    }
}
