/*
 * Registration panel built on ThreeEditsPanel that adds a format check on the third edit box when
 * the user leaves the panel. queryExit accepts only when the parent's check passes and
 * checkMaintenanceNumber accepts the value. A rejected value shows an error dialog and makes
 * queryExit return false.
 */
package com.melsaro.install.wizard.panel;

import com.installshield.util.UserInputRequest;
import com.installshield.wizard.WizardBeanEvent;

import java.util.StringTokenizer;

public class RegistrationInformationPanel extends ThreeEditsPanel {

    // Validations:
    // Maint. Num. must be two tokens separated by a '-': e.g. 1234-1234567890
    // First four character must be numeric and not start with 9 (e.g. 2234)
    // Second token must be 10 characters long and numeric (e.g. 1234567890)
    //
    // the third edit box holds the maintenance number

    public boolean queryExit(WizardBeanEvent evt) {
        // The parent's check runs first, so the number is validated, and its dialog shown, only
        // when the parent has already accepted.
        if (super.queryExit(evt))
            return checkMaintenanceNumber(getEdit3());
        else
            return false;
    }

    private boolean checkMaintenanceNumber(String maintNumber) {
        // The tokenizer skips empty tokens, so repeated, leading or trailing dashes are ignored:
        // "1234--1234567890" still yields two tokens, while "12-34-1234567890" yields three and is
        // rejected.
        StringTokenizer strTokens = new StringTokenizer(maintNumber, "-",
                false);
        if (strTokens.countTokens() == 2) {
            String first4Numbers = strTokens.nextToken();
            String next10Numbers = strTokens.nextToken();
            // Example: "2234-1234567890" passes, "9234-1234567890" fails only because it starts
            // with 9, and "234-1234567890" fails on length.
            if (first4Numbers.length() == 4 && next10Numbers.length() == 10
                    && isNumeric(first4Numbers) && isNumeric(next10Numbers)
                    && first4Numbers.charAt(0) != '9'
                    ) {
                return true;
            } else {
                // Both failure branches build the same dialog, whose message key takes
                // $P(displayName) as an argument, and both return false.
                getWizard().getUI().userInputRequested(
                        new UserInputRequest(
                                resolveString("$L(com.melsaro.install.strings, ERROR)"),
                                resolveString(
                                        "$L(com.melsaro.install.strings, RegistrationInformationPanel.IllegalMaintNumber,$P(displayName))"),
                                4,
                                new String[] { resolveString("$L(com.melsaro.install.strings, OK)")
                                },
                                resolveString("$L(com.melsaro.install.strings, OK)")));
                return false;
            }
        } else {
            getWizard().getUI().userInputRequested(
                    new UserInputRequest(
                            resolveString("$L(com.melsaro.install.strings, ERROR)"),
                            resolveString(
                                    "$L(com.melsaro.install.strings, RegistrationInformationPanel.IllegalMaintNumber,$P(displayName))"),
                            4,
                            new String[] { resolveString("$L(com.melsaro.install.strings, OK)")
                            },
                            resolveString("$L(com.melsaro.install.strings, OK)")));
            return false;
        }
    }

    /**
     * Each character is parsed on its own as an integer, so one character that parseInt rejects
     * makes the text non-numeric; an empty string returns true.
     */
    private boolean isNumeric(String text) {
        try {
            for (int i = 0; i < text.length(); i++) {
                Integer.parseInt(text.substring(i, i + 1));
            }
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
