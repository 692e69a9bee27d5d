/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: MalformedXSLTransformationException.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.isje.commandline;

/** The XSL could not be applied (XSLTransformer.performTransformation). */
public class MalformedXSLTransformationException extends Exception {
    public MalformedXSLTransformationException(String message) {
        super(message);
    }
}
