/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: GenericTreeNode.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.util;

import java.util.Enumeration;
import java.util.Vector;

/** A plain tree node holding a user object, an ordered child list and a parent link (001 ProductTree's nodes). */
public class GenericTreeNode {
    private final Vector children = new Vector();
    private GenericTreeNode parent;
    private Object userObject;

    public void addChild(GenericTreeNode child) {
        insertChild(child, children.size());
    }
    public void insertChild(GenericTreeNode child, int index) {
        if (child.parent != null)
            child.parent.removeChild(child);
        child.parent = this;
        children.insertElementAt(child, Math.min(index, children.size()));
    }
    public void removeChild(GenericTreeNode child) {
        if (children.removeElement(child))
            child.parent = null;
    }
    public void removeAllChildren() {
        for (int i = 0; i < children.size(); i++)
            ((GenericTreeNode) children.elementAt(i)).parent = null;
        children.removeAllElements();
    }
    public Enumeration children() {
        return ((Vector) children.clone()).elements();
    }
    public Object getUserObject() {
        return userObject;
    }
    public void setUserObject(Object o) {
        userObject = o;
    }
    public int getChildCount() {
        return children.size();
    }
    public GenericTreeNode getChildAt(int i) {
        return (GenericTreeNode) children.elementAt(i);
    }
    public GenericTreeNode getParent() {
        return parent;
    }
    public GenericTreeNode getFirstChild() {
        return children.isEmpty() ? null : (GenericTreeNode) children.firstElement();
    }
    public GenericTreeNode getLastChild() {
        return children.isEmpty() ? null : (GenericTreeNode) children.lastElement();
    }
    public GenericTreeNode getNextSibling() {
        if (parent == null)
            return null;
        int i = parent.children.indexOf(this);
        return i + 1 < parent.children.size() ? (GenericTreeNode) parent.children.elementAt(i + 1) : null;
    }
    public GenericTreeNode getPreviousSibling() {
        if (parent == null)
            return null;
        int i = parent.children.indexOf(this);
        return i > 0 ? (GenericTreeNode) parent.children.elementAt(i - 1) : null;
    }
}
