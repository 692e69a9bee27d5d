package com.installshield.product;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.actions.UninstallerJVMResolution;
import com.installshield.product.actions.UninstallerLauncher;
import com.installshield.qjml.QJML;
import com.installshield.util.FileUtils;
import com.installshield.util.GenericTreeNode;
import com.installshield.util.OperationRejectedException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
* A ProductTree represents a product in the form of a tree of beans.
*/
public class ProductTree {
    private ProductBean root;
    private ProductTree uninstallTree = null;
    private UninstallerArchive uninstaller = new UninstallerArchive();
    private UninstallerLauncher uninstallerLauncher = new UninstallerLauncher();
    private UninstallerJVMResolution uninstallerJVMResolution = new UninstallerJVMResolution();
    private String logFile = "";
    private String selectedLocales = "";
    public static int LOCALE_OPTION_SYSTEM = 0;
    public static int LOCALE_OPTION_PROMPT = 1;
    public static int LOCALE_OPTION_SYSTEM_THEN_PROMPT = 2;
    public static int LOCALE_OPTION_SYSTEM_THEN_DEFAULT = 3;
    private int localeOption = LOCALE_OPTION_PROMPT;
    private Vector productActionListeners = new Vector();
    static Class productTreeClass;
    static Class productClass;

    /**
     * Constructs a ProductTree.
     */
    public ProductTree() {
        root = null;
        uninstaller.tree = this;
        uninstallerLauncher.tree = this;
        uninstallerJVMResolution.tree = this;
    }

    /**
     * Constructs the tree with the specified bean as the root.
     */
    public ProductTree(ProductBean rt) throws OperationRejectedException {
        this();
        setRoot(rt);
    }

    /**
     * Adds the specified ProductBean to the specified parent in the tree.
     */
    public void add(ProductBean parentBean, ProductBean bean) throws OperationRejectedException {
        if (!canAdd(parentBean, bean))
            throw new OperationRejectedException();

        parentBean.node.addChild(getNode(bean));
    }

    /**
     * Adds the specifed ProductAction to the specified component.
     */
    public void addAction(ProductComponent component, ProductAction action) throws OperationRejectedException {
        add(component, action);
    }

    /**
     * Adds the specified ProductComponent to the specified product in the tree.
     */
    public void addComponent(Product parent, ProductComponent component) throws OperationRejectedException {
        add(parent, component);
    }

    public void addComponent(Product parent, ProductComponentReference reference) throws OperationRejectedException {
        add(parent, reference);
    }

    /**
     * Adds the specified ProductComponent to the specified feature in the tree.
     */
    public void addComponent(ProductFeature parent, ProductComponent component) throws OperationRejectedException {
        add(parent, component);
    }

    public void addComponent(ProductFeature parent, ProductComponentReference reference) throws OperationRejectedException {
        add(parent, reference);
    }

    /**
     * Adds the specified ProductFeature to the specified product in the tree.
     */
    public void addFeature(Product parent, ProductFeature feature) throws OperationRejectedException {
        add(parent, feature);
    }

    /**
     * Adds the specified ProductFeature to the specified feature in the tree.
     */
    public void addFeature(ProductFeature parent, ProductFeature feature) throws OperationRejectedException {
        add(parent, feature);
    }

    /**
     * Adds a product action listener to the tree.
     *
     * @param   listener   A product action listener.
     */
    public void addProductActionListener(ProductActionListener listener) {
        productActionListeners.addElement(listener);

        // propagate edit to the uninstall tree
        if (uninstallTree != null)
            uninstallTree.addProductActionListener(listener);
    }

    /**
     * Determines whether the specified child bean can be added to the specified
     * parent bean.
     */
    public boolean canAdd(ProductBean parent, ProductBean child) {
        if (parent instanceof DynamicSuite)
            return (child instanceof DynamicProductReference);
        else if (parent instanceof StaticSuite)
            return (child instanceof StaticProductReference ||
                child.getClass() == (productClass != null ? productClass :
                (productClass = classForName("com.installshield.product.Product"))));
        else if (parent instanceof Product) {
            return (child instanceof ProductFeature ||
                child instanceof ProductComponent ||
                child instanceof ProductComponentReference);
        }
        else if (parent instanceof ProductFeature) {
            return (child instanceof ProductFeature ||
                child instanceof ProductComponent ||
                child instanceof ProductComponentReference);
        }
        else if (parent instanceof ProductComponent)
            return (child instanceof ProductAction);
        // if we don't know what this is we can't add anything to it
        else
            return false;
    }

    /**
     * Determines whether the specified bean can be removed from this ProductTree.
     */
    public boolean canRemove(ProductBean bean) {
        return true;
    }

    /**
     * Returns an enumeration object iterating over the children of the specified
     * parent bean.
     */
    public Enumeration children(ProductBean parentBean) {
        Vector vector = new Vector();
        GenericTreeNode node = getNode(parentBean);
        if (node != null) {
            Enumeration nodes = node.children();
            while (nodes.hasMoreElements())
                vector.addElement(((GenericTreeNode)nodes.nextElement()).getUserObject());
        }

        return vector.elements();
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }    
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Creates a copy of the specific ProductBean that is then returned.  The returned
     * object will have the same identifier as the original object.
     *
     * @param   bean   the original bean to copy
     */
    public static ProductBean copyBean(ProductBean bean) throws IOException {
        ProductTree tree = null;

        try {
            // if this bean is already part of a tree, the whole tree is copied
            if (bean.getProductTree() != null) {
                tree = bean.getProductTree();
            } 
            // if not part of a tree we create a tree holding the bean, so that
            // any structure under the bean is copied as well
            else {
                tree = new ProductTree();

                if (bean instanceof Product)
                    tree.setRoot(bean);
                else {
                    // create a root
                    if (bean instanceof DynamicProductReference)
                        tree.setRoot(new DynamicSuite());
                    else if (bean instanceof StaticProductReference)
                        tree.setRoot(new StaticSuite());
                    else
                        tree.setRoot(new Product());

                    if (bean instanceof ProductFeature ||
                        bean instanceof ProductComponentReference ||
                        bean instanceof DynamicProductReference ||
                        bean instanceof StaticProductReference) {
                        tree.add(tree.getRoot(), bean);
                    }
                    else if (bean instanceof ProductAction) {
                        ProductComponent c = new ProductComponent();
                        tree.add(tree.getRoot(), c);
                        tree.add(c, bean);
                    }         
                    else
                        throw new IllegalArgumentException("unknown bean type: " + 
                            bean.getClass());
                }
            }
            
            // clone the tree
            ProductTree copy = (ProductTree)QJML.clone(tree, 
                productTreeClass != null ? productTreeClass :
                (productTreeClass = classForName("com.installshield.product.ProductTree")));
            return copy.getBean(bean.getBeanId());
        }
        catch (OperationRejectedException e) {
            throw new Error();
        }
    }

    private ProductBean findProductBean(ProductBean tbean, String beanId) {
        String bid = tbean.getBeanId();

        if (bid != null && bid.equals(beanId))
            return tbean;

        // otherwise find it in children
        for (Enumeration e = children(tbean); e.hasMoreElements(); ) {
            ProductBean found = findProductBean((ProductBean)e.nextElement(),
                beanId);

            if (found != null)
                return found;
        }

        return null;
    }

    /**
     * Gets the software object from this tree that has a key (UID, install location) that
     * matches the specified values.
     *
     * @param   uid  a UID
     * @param   installLocation   an install location
     */
    public SoftwareObject findSoftwareObject(String uid, String installLocation) {
        SoftwareObject foundObj = null;
        StandardProductTreeIterator iterator = new StandardProductTreeIterator(this);

        ProductBean nBean = iterator.getNext(iterator.begin());

        while (foundObj == null && nBean != null && nBean != iterator.end()) {
            if (nBean instanceof SoftwareObject) {
                SoftwareObject so = (SoftwareObject)nBean;

                if (so.getKey().getUID().equals(uid) &&
                    FileUtils.comparePaths(getInstallLocation(nBean), installLocation)) {
                    foundObj = so;
                }
            }

            nBean = iterator.getNext(nBean);
        }

        return foundObj;
    }

    void fireProductActionEvent(ProductActionEvent evt) {
        for (int i = 0; i < productActionListeners.size(); i++) {
            ProductActionListener l = (ProductActionListener)productActionListeners.elementAt(i);
            l.productActionPerformed(evt);
        }
    }

    /**
     * Returns the bean from this tree that has the specified identifier, or null
     * if there is none.
     */
    public ProductBean getBean(String beanId) {
        return findProductBean(getRoot(), beanId);
    }

    /**
     * Returns the specified child of the specified parent in the tree.
     */
    public ProductBean getChild(ProductBean parentBean, int index) {
        return (ProductBean)((GenericTreeNode)parentBean.node.getChildAt(index)).getUserObject();
    }

    /**
     * Returns the number of children of the specified parent in the tree.
     */
    public int getChildCount(ProductBean parentBean) {
        return parentBean.node.getChildCount();
    }

    /**
     * Gets the index of the specified bean in the ProductTree.
     */
    public int getChildIndex(ProductBean parentBean) {
        GenericTreeNode parent = (GenericTreeNode)parentBean.node.getParent();
        int idx = 0;
        while (parent != null && idx < parent.getChildCount()) {
            Object nextChild = ((GenericTreeNode)parent.getChildAt(idx)).getUserObject();
            if (nextChild.equals(parentBean))
                return idx;
            idx++;
        }

        return -1;
    }

    /**
     * Gets the first child of the specified bean in the ProductTree.
     */
    public ProductBean getFirstChild(ProductBean parentBean) {
        GenericTreeNode child = parentBean.node.getFirstChild();
        return (child == null ? null : (ProductBean)child.getUserObject());
    }

    /**
     * Returns the install failure option for the specified bean.
     */
    public int getInstallFailureOption(ProductBean tbean) {
        // get the install failure option of this bean
        int installFailureOption = 1;
        if (tbean != null && tbean instanceof GenericSoftwareObject)
            installFailureOption = ((GenericSoftwareObject)tbean).getInstallFailureOption();

        // unless the option is 3, a parent option other than 1 takes precedence
        if (tbean != null && installFailureOption != 3) {
            int parentOption = getInstallFailureOption(getParent(tbean));

            if (parentOption != 1)
                installFailureOption = parentOption;
        }

        return installFailureOption;
    }

    /**
     * Gets the calculated install location for the specified bean (i.e. a fully
     * resolved path).  If the bean does not have an install location specified,
     * it walks up the tree to get the install location of the nearest parent.
     */
    public String getInstallLocation(ProductBean tbean) {
        String installLocation = null;

        if (tbean instanceof Locatable)
            installLocation = ((Locatable)tbean).getInstallLocation();

        if (installLocation == null ||
            installLocation.trim().length() == 0) {
            // if no install location specified then get
            // the path of the nearest parent
            return getParentInstallLocation(tbean);
        }
        else {
            installLocation = tbean.resolveString(FileUtils.normalizeFileName(installLocation.trim())).trim();

            // resolved install location may already be a full path
            if (FileUtils.isAbsolute(installLocation))
                return installLocation;

            // the bean does have an install location, but may 
            // not have a parent (e.g. root product)
            if (getParent(tbean) != null)
                return FileUtils.createFileName(getParentInstallLocation(tbean), 
                    installLocation);

            // a bean without a parent that is not the root is placed
            // relative to the root's install location
            if (tbean != root && root instanceof SoftwareObject)
                return FileUtils.createFileName(getInstallLocation(root), 
                    installLocation);

            // by default we'll add it to the user's current dir
            return FileUtils.createFileName(new File("").getAbsolutePath(), 
                installLocation);
        }    
    }

    /**
     * Gets the last child of the specified bean in the ProductTree.
     */
    public ProductBean getLastChild(ProductBean parentBean) {
        GenericTreeNode child = parentBean.node.getLastChild();
        return (child == null ? null : (ProductBean)child.getUserObject());
    }

    /**
     * Gets the level of the specified bean in the ProductTree.
     */
    public int getLevel(ProductBean tbean) {
        int level = 1;

        ProductBean parent = getParent(tbean);
        ProductBean root = getRoot();

        if (parent != null &&
            parent != root) {
            level += getLevel(parent);
        }

        return level;
    }

    /**
     * Gets an integer description of how to handle locale resources.
     */
    public int getLocaleOption() {
        return localeOption;
    }

    /**
     * Returns the log file where information logged during product actions is written.
     *
     * @return   the path to a log file.
     */
    public String getLogFile() {
        return logFile;
    }

    /**
     * Returns the next sibling of the specified bean in the tree.
     */
    public ProductBean getNextSibling(ProductBean bean) {
        GenericTreeNode sibling = bean.node.getNextSibling();
        return (sibling == null ? null : (ProductBean)sibling.getUserObject());
    }

    /**
     * Gets the GenericTreeNode object from the specified ProductBean.  If no object is
     * found, a new instance of a GenericTreeNode will be returned.
     */
    private GenericTreeNode getNode(ProductBean bean) {
        GenericTreeNode node = bean.node;

        if (node == null)
            node = new GenericTreeNode();

        updateBean(bean, node);
        return node;
    }

    /**
     * Returns the parent bean of the specified bean in the tree.
     */
    public ProductBean getParent(ProductBean bean) {
        GenericTreeNode gtn = (GenericTreeNode)bean.node.getParent();
        return (gtn == null ? null : (ProductBean)gtn.getUserObject());
    }

    /**
     * Gets the install location of the specified beans parent.
     */
    private String getParentInstallLocation(ProductBean tbean) {
        ProductBean parent = getParent(tbean);

        if (parent != null) {
            // get the installLocation of our parent
            return getInstallLocation(parent);
        }
        else {
            // this bean has no parent, so simply return current dir
            return (new File("").getAbsolutePath()).trim();
        }
    }

    /**
     * Returns the bean that precedes the specified bean in the tree.
     */
    public ProductBean getPreviousSibling(ProductBean bean) {
        GenericTreeNode prevSibling = bean.node.getPreviousSibling();
        return (prevSibling == null ? null : (ProductBean)prevSibling.getUserObject());
    }

    /**
     * Gets the remove option for the specified product bean.
     */
    public int getRemoveOption(ProductBean tbean) {
        // get the remove option of this bean
        int removeOption = 0;
        if (tbean != null && tbean instanceof GenericSoftwareObject)
            removeOption = ((GenericSoftwareObject)tbean).getRemoveOption();

        // an unset option is taken from the parent
        if (tbean != null && removeOption == 0) {
            int parentOption = getRemoveOption(getParent(tbean));

            if (parentOption != 0)
                removeOption = parentOption;
        }

        // if nothing was set, return the default
        if (removeOption == 0)
            return 4;

        return removeOption;
    }

    /**
     * Returns the replace failure option for the specified bean.
     */
    public int getReplaceFailureOption(ProductBean tbean) {
        // get the replace failure option of this bean
        int replaceFailureOption = 1;
        if (tbean != null && tbean instanceof GenericSoftwareObject)
            replaceFailureOption = ((GenericSoftwareObject)tbean).getReplaceFailureOption();

        // unless the option is 3, a parent option other than 1 takes precedence
        if (tbean != null && replaceFailureOption != 3) {
            int parentOption = getReplaceFailureOption(getParent(tbean));

            if (parentOption != 1)
                replaceFailureOption = parentOption;
        }

        return replaceFailureOption;
    }

    /**
     * Gets the replace option for the specified product bean.
     */
    public int getReplaceOption(ProductBean tbean) {
        // get the replace option of this bean
        int replaceOption = 0;
        if (tbean != null && tbean instanceof GenericSoftwareObject)
            replaceOption = ((GenericSoftwareObject)tbean).getReplaceOption();

        // an unset option is taken from the parent
        if (tbean != null && replaceOption == 0) {
            int parentOption = getReplaceOption(getParent(tbean));

            if (parentOption != 0)
                replaceOption = parentOption;
        }

        // if nothing was set, return the default
        if (replaceOption == 0)
            return 4;

        return replaceOption;
    }

    /**
     * Gets the root of the ProductTree.
     */
    public ProductBean getRoot() {
        return root;
    }

    /**
     * Gets a string of the locales that were selected during installation.
     */
    public String getSelectedLocales() {
        return selectedLocales;
    }

    /**
     * Gets the uninstall version of this product tree.
     */
    public ProductTree getUninstallTree() {
        return uninstallTree;
    }

    /**
     * Gets the archive writer used to create the uninstaller archive.
     */
    public UninstallerArchive getUninstallerArchive() {
        return uninstaller;
    }

    /**
     * Gets the bean describing the JVM resolution of the uninstaller.
     */
    public UninstallerJVMResolution getUninstallerJVMResolution() {
        return uninstallerJVMResolution;
    }

    /**
     * Gets the launcher that should be used to launch the uninstaller
     * for the product in this tree.
     */
    public UninstallerLauncher getUninstallerLauncher() {
        return uninstallerLauncher;
    }

    /**
     * Inserts the specified ProductBean at the specified position in the parent.
     */
    public void insert(ProductBean parent, int idx, ProductBean bean) throws OperationRejectedException {
        if (!canAdd(parent, bean))
            throw new OperationRejectedException();

        parent.node.insertChild(getNode(bean), idx);
    }

    /**
     * Indicates whether the specified bean is a descendant of the specified ancestor.
     */
    public boolean isDescendant(ProductBean ancestor, ProductBean bean) {
        return isDescendant(ancestor.node, bean.node);
    }

    /**
     * Indicates whether the specified node is a descendant of the specified ancestor.
     */
    private boolean isDescendant(GenericTreeNode ancestor, GenericTreeNode node) {
        boolean descendant = false;
        Enumeration children = ancestor.children();

        while (children.hasMoreElements() && !descendant) {
            GenericTreeNode next = (GenericTreeNode)children.nextElement();
            if (next == node)
                descendant = true;
            else
                descendant = isDescendant(next, node);
        }

        return descendant;
    }

    /**
     * Indicates whether or not this is a replace operation.  That is, this method
     * will determine whether this tree has a child UninstallTree.
     *
     * @return   true if the bean's tree has an uninstall tree; false otherwise.
     */
    public static boolean isReplaceInstall(ProductBean bean) {
        return isReplaceInstall(bean.getProductTree());
    }

    /**
     * Indicates whether or not this is a replace operation.  That is, this method
     * will determine whether this tree has a child UninstallTree.
     *
     * @return   true if the tree has an uninstall tree; false otherwise.
     */
    public static boolean isReplaceInstall(ProductTree tree) {
        return tree.getUninstallTree() != null;
    }

    /**
     * Removes the specified ProductBean from the tree.
     */
    public void remove(ProductBean bean) throws OperationRejectedException {
        if (!canRemove(bean))
            throw new OperationRejectedException();

        ((GenericTreeNode)bean.node.getParent()).removeChild(bean.node);
    }

    /**
     * Removes all children of the specified bean.
     */
    public void removeAllChildren(ProductBean bean) throws OperationRejectedException {
        GenericTreeNode node = bean.node;
        if (node == null)
            throw new OperationRejectedException();

        node.removeAllChildren();
    }

    /**
     * Removes a product action listener from the tree.
     *
     * @param   listener   A product action listener.
     */
    public void removeProductActionListener(ProductActionListener listener) {
        productActionListeners.removeElement(listener);

        // propagate edit to the uninstall tree
        if (uninstallTree != null)
            uninstallTree.removeProductActionListener(listener);
    }

    /**
     * Resolves a software object key to the actual software object in the tree.
     */
    public SoftwareObject resolveKey(SoftwareObjectKey key) {
        StandardProductTreeIterator iterator = new StandardProductTreeIterator(this);
        ProductBean nBean = iterator.getNext(iterator.begin());

        while (nBean != iterator.end()) {
            if (nBean instanceof SoftwareObject) {
                if (((SoftwareObject)nBean).getKey().equals(key))
                    return (SoftwareObject)nBean;
            }

            nBean = iterator.getNext(nBean);
        }

        // not found
        return null;
    }

    /**
     * Sets the specified bean as the child of the specified parent at the
     * specified index.
     */
    public void setChild(ProductBean parent, int idx, ProductBean bean) throws OperationRejectedException {
        updateBean(bean, (GenericTreeNode)parent.node.getChildAt(idx));
    }

    /**
     * Sets an integer description of how to handle locale resources.
     */
    public void setLocaleOption(int o) {
        localeOption = o;
    }

    /**
     * Sets the log file where information logged during product actions is written.
     *
     * @param   s   the path to a log file.
     */
    public void setLogFile(String s) {
        logFile = s;
    }

    /**
     * Sets the root of the tree.
     */
    public void setRoot(ProductBean bean) throws OperationRejectedException {
        root = bean;
        if (root != null)
            updateBean(root, getNode(root));
    }

    /**
     * Sets a string of the locales that were selected during installation.
     */
    public void setSelectedLocales(String locString) {
        selectedLocales = locString;
    }

    /**
     * Sets the uninstaller tree/options.
     *
     * @param   uninstallTree   the uninstaller tree.
     */
    public void setUninstallTree(ProductTree uninstallTree) {
        this.uninstallTree = uninstallTree;
    }

    /**
     * Sets the archive writer used to create the uninstaller archive.
     */
    public void setUninstallerArchive(UninstallerArchive uninstaller) {
        this.uninstaller = uninstaller;
        if (this.uninstaller != null)
            this.uninstaller.tree = this;
    }

    /**
     * Sets the bean describing the JVM resolution of the uninstaller.
     */
    public void setUninstallerJVMResolution(UninstallerJVMResolution uninstaller) {
        this.uninstallerJVMResolution = uninstaller;
        if (this.uninstallerJVMResolution != null)
            this.uninstallerJVMResolution.tree = this;
    }

    /**
     * Sets the launcher that should be used to launch the uninstaller
     * for the product in this tree.
     */
    public void setUninstallerLauncher(UninstallerLauncher uninstaller) {
        this.uninstallerLauncher = uninstaller;
        if (this.uninstallerLauncher != null)
            this.uninstallerLauncher.tree = this;
    }

    /**
     * Updates the tree nodes in the specified bean.
     */
    private void updateBean(ProductBean bean, GenericTreeNode node) {
        node.setUserObject(bean);
        bean.node = node;

        updateTree(bean);
    }

    /**
     * Updates the tree for the specified bean.
     */
    private void updateTree(ProductBean bean) {
        for (ProductBean child = getFirstChild(bean); child != null; child = getNextSibling(child))
            updateTree(child);

        bean.tree = this;
    }
}
