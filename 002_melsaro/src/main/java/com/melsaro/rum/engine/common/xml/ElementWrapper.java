package com.melsaro.rum.engine.common.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Wraps a DOM element: creates or parses a document and reads/writes the text of child elements.
 */
public class ElementWrapper
{
    private final Element element;

    private ElementWrapper(Element element)
    {
        this.element = element;
    }

    /**
     * Creates a new document holding only the root element.
     * @param rootName name of the root element
     * @return the root element
     * @throws XMLException if no document builder is available
     */
    public static ElementWrapper createNewDocument(String rootName) throws XMLException
    {
        Document doc = newBuilder().newDocument();
        Element root = doc.createElement(rootName);
        doc.appendChild(root);
        return new ElementWrapper(root);
    }

    /**
     * Parses an XML string.
     * @param xml the document text
     * @return the document's root element
     * @throws XMLException if the text is not well formed XML
     */
    public static ElementWrapper parse(String xml) throws XMLException
    {
        if (xml == null)
            throw new XMLException("No XML to parse");
        try
        {
            Document doc = newBuilder().parse(new InputSource(new StringReader(xml)));
            return new ElementWrapper(doc.getDocumentElement());
        }
        catch (Exception e)
        {
            throw new XMLException("Failed to parse XML: " + e.getMessage(), e);
        }
    }

    /**
     * @return this element and its children as XML text
     * @throws XMLException if the element can't be written
     */
    public String writeToString() throws XMLException
    {
        try
        {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(out));
            return out.toString();
        }
        catch (TransformerException e)
        {
            throw new XMLException("Failed to write XML: " + e.getMessage(), e);
        }
    }

    /**
     * Sets the text of the first child element of that name, adding the child when missing.
     * A null value removes the child.
     */
    public void setChildValue(String name, String value)
    {
        Element child = getChild(name);
        if (value == null)
        {
            if (child != null)
                element.removeChild(child);
            return;
        }
        if (child == null)
        {
            child = element.getOwnerDocument().createElement(name);
            element.appendChild(child);
        }
        child.setTextContent(value);
    }

    /**
     * @return the text of the first child element of that name, or null when there is none
     */
    public String getChildValue(String name)
    {
        Element child = getChild(name);
        return child == null ? null : child.getTextContent();
    }

    private Element getChild(String name)
    {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node node = children.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName()))
                return (Element) node;
        }
        return null;
    }

    private static DocumentBuilder newBuilder() throws XMLException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            throw new XMLException("No XML parser: " + e.getMessage(), e);
        }
    }
}
