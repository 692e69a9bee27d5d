/*
 * Bean that pairs a link target with a link name and exposes both through getters and setters for
 * property-based access. The no-argument constructor sets both values to empty strings.
 */
package com.melsaro.install;

import com.installshield.qjml.PropertyAccessible;

public class Link implements PropertyAccessible {

    public Link() {
        this("","");
    }

    public Link(String target,String linkname) {
        setTarget (target);
        setLinkname(linkname);
    }


    public void setTarget (String val) {
        this.target = val;
    }

    public void setLinkname(String val) {
        this.linkname = val;
    }

    public String getTarget () {
        return this.target;
    }

    public String getLinkname() {
        return this.linkname;
    }
    
    private String target;
    private String linkname;
    
}
