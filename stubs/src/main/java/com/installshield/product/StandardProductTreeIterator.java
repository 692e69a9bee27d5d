/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: StandardProductTreeIterator.
 * Only the members this project calls; see README ("Stand-ins").
 */
package com.installshield.product;

import com.installshield.util.GenericTreeNode;

/**
 * Pre-order iterator over the beans of a product tree (from a given root, or the whole tree), optionally accepting
 * only the beans of one type; see {@link ProductTreeIterator} for begin/getNext/end.
 */
public class StandardProductTreeIterator implements ProductTreeIterator {
    private final ProductBean root;
    private final Class type;
    /** The mark before the first bean that begin() returns (as in ISMP: getNext(begin()) may be the root itself). */
    private final ProductBean beforeFirst = new ProductBean() {
    };

    public StandardProductTreeIterator(ProductTree tree) {
        this(tree.getRoot(), null);
    }

    StandardProductTreeIterator(ProductBean root, Class type) {
        this.root = root;
        this.type = type;
    }

    public ProductBean begin() {
        return beforeFirst;
    }
    public ProductBean end() {
        return null;
    }
    public ProductBean getNext(ProductBean b) {
        if (b == beforeFirst)
            return root == null ? end() : accepts(root) ? root : getNext(root);
        GenericTreeNode n = b == null ? null : b.node;
        while (n != null) {
            n = nextInPreOrder(n);
            if (n != null && n.getUserObject() instanceof ProductBean && accepts((ProductBean) n.getUserObject()))
                return (ProductBean) n.getUserObject();
        }
        return end();
    }

    private boolean accepts(ProductBean b) {
        return type == null || type.isInstance(b);
    }

    private GenericTreeNode nextInPreOrder(GenericTreeNode n) {
        if (n.getFirstChild() != null)
            return n.getFirstChild();
        GenericTreeNode stop = root == null ? null : root.node;
        for (GenericTreeNode cur = n; cur != null && cur != stop; cur = cur.getParent()) {
            if (cur.getNextSibling() != null)
                return cur.getNextSibling();
        }
        return null;
    }
}
