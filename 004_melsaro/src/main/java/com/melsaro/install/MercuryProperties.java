/*
 * Abstract base that joins a wizard action with PropertyListAccessible and declares no members of
 * its own.
 */
package com.melsaro.install;

import com.installshield.wizard.WizardAction;

public abstract class MercuryProperties
    extends WizardAction
    implements PropertyListAccessible {
}
