/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: XSLTransformer.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.isje.commandline;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Applies an XSL file to an XML file and writes the result to an output file (which may be the XML file itself),
 * through javax.xml.transform.
 */
public class XSLTransformer {
    private final String xml;
    private final String xsl;
    private final String out;

    public XSLTransformer(String xml, String xsl, String out) {
        this.xml = xml;
        this.xsl = xsl;
        this.out = out;
    }

    public void performTransformation() throws MalformedXSLTransformationException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xsl)));
            // transform in memory first: out may be the input file
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            t.transform(new StreamSource(new File(xml)), new StreamResult(result));
            OutputStream o = new FileOutputStream(out);
            try {
                result.writeTo(o);
            } finally {
                o.close();
            }
        } catch (TransformerException e) {
            throw new MalformedXSLTransformationException("cannot apply " + xsl + " to " + xml + ": " + e.getMessageAndLocation());
        } catch (IOException e) {
            throw new MalformedXSLTransformationException("cannot write " + out + ": " + e);
        } catch (RuntimeException e) {
            throw new MalformedXSLTransformationException("cannot apply " + xsl + " to " + xml + ": " + e);
        }
    }
}
