/*
 * Stand-in for the InstallShield MultiPlatform (ISMP) host: the product service over the runner's product tree.
 * Bean properties are read and written by name (JavaBean getters/setters); the summary tells the product actions' failures of this run.
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TreeProductService implements ProductService {
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";

    private ProductTree tree() throws ServiceException {
        Wizard wizard = Wizard.getCurrent();
        if (wizard == null || wizard.getProductTree() == null)
            throw new ServiceException(314, "no product tree");
        return wizard.getProductTree();
    }

    private ProductBean bean(String beanId) throws ServiceException {
        ProductBean bean = beanId == null ? tree().getRoot() : tree().getBean(beanId);
        if (bean == null)
            throw new ServiceException(315, "no product bean " + beanId);
        return bean;
    }

    public String getProductTreeRoot(String productTreeSource) throws ServiceException {
        return tree().getRoot().getBeanId();
    }

    /** No files are packed in the runner's tree: nothing to copy. */
    public RequiredBytesTable getRequiredBytes(String productTreeSource, String beanId) throws ServiceException {
        bean(beanId);
        return new RequiredBytesTable(0);
    }

    public ProductTree getSoftwareObjectTree(String productTreeSource, String[] properties) throws ServiceException {
        return tree();
    }

    public Object getProductBeanProperty(String productTreeSource, String beanId, String property) throws ServiceException {
        return Wizard.readProperty(bean(beanId), property);
    }

    public void setProductBeanProperty(String productTreeSource, String beanId, String property, Object value) throws ServiceException {
        set(bean(beanId), property, value);
    }

    public void setRetainedProductBeanProperty(String productTreeSource, String beanId, String property, Object value) throws ServiceException {
        set(bean(beanId), property, value);
    }

    public Object getProductTreeProperty(String productTreeSource, String property) throws ServiceException {
        return Wizard.readProperty(tree(), property);
    }

    public void setRetainedProductTreeProperty(String productTreeSource, String property, Object value) throws ServiceException {
        set(tree(), property, value);
    }

    private static void set(Object target, String property, Object value) throws ServiceException {
        try {
            Wizard.writeProperty(target, property, value);
        }
        catch (Exception e) {
            throw new ServiceException(316, "cannot set " + property + ": " + e.getMessage(), e);
        }
    }

    public Properties getProductSummary(String productTreeSource, int type, String format) throws ServiceException {
        boolean uninstall = type == 4;
        List<String> failures = Wizard.getCurrent().getProductFailures();
        StringBuilder msg = new StringBuilder();
        if (failures != null && !failures.isEmpty()) {
            msg.append(LocalizedStringResolver.resolve(RESOURCES,
                uninstall ? "PureJavaProductServiceImpl.uninstallationFailed" : "PureJavaProductServiceImpl.installationFailed"));
            msg.append('\n').append(LocalizedStringResolver.resolve(RESOURCES, uninstall ? "uninstallationError" : "installationError"));
            for (String f : failures)
                msg.append('\n').append(f);
        }
        else if (failures != null)
            msg.append(tree().getRoot().getDisplayName()).append(uninstall ? " was uninstalled." : " was installed.");
        Properties p = new Properties();
        p.setProperty("summary.msg", msg.toString());
        return p;
    }

    /** The beans under beanId (the root when null), depth first, that pass the filter ("filter.class" or property values). */
    public Properties[] getProductBeanChildren(String productTreeSource, String beanId, String[] properties, Properties filter) throws ServiceException {
        List<Properties> result = new ArrayList<Properties>();
        collect(tree(), bean(beanId), properties, filter, result);
        return result.toArray(new Properties[0]);
    }

    private static void collect(ProductTree t, ProductBean parent, String[] properties, Properties filter, List<Properties> result) {
        for (ProductBean b = t.getFirstChild(parent); b != null; b = t.getNextSibling(b)) {
            if (matches(b, filter)) {
                Properties p = new Properties();
                p.setProperty("beanId", b.getBeanId());
                for (int i = 0; properties != null && i < properties.length; i++)
                    p.setProperty(properties[i], Wizard.format(Wizard.readProperty(b, properties[i])));
                result.add(p);
            }
            collect(t, b, properties, filter, result);
        }
    }

    private static boolean matches(ProductBean b, Properties filter) {
        if (filter == null)
            return true;
        for (Map.Entry<Object, Object> e : filter.entrySet()) {
            String key = String.valueOf(e.getKey());
            String want = String.valueOf(e.getValue());
            if (key.equals("filter.class")) {
                try {
                    if (!Class.forName(want).isInstance(b))
                        return false;
                }
                catch (ClassNotFoundException x) {
                    return false;
                }
            }
            else if (!want.equals(Wizard.format(Wizard.readProperty(b, key))))
                return false;
        }
        return true;
    }
}
