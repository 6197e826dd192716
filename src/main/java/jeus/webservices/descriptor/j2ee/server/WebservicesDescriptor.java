package jeus.webservices.descriptor.j2ee.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jeus.servlet.deployment.descriptor.Descriptor;

/**
 *
 *
 * Descriptor for a single &lt;webservices&gt; element.  Stores a List of
 * WebserviceDescriptions, as well as a Map of WebserviceDescriptions
 * keyed on webservice-description-name.
 */
public class WebservicesDescriptor extends Descriptor {

    private String description;
    private List webserviceDescriptions;
    private Map webserviceDescriptionsByName;

    public WebservicesDescriptor() {
        webserviceDescriptions = new ArrayList();
        webserviceDescriptionsByName = new HashMap();
    }

    /**
     * Rejects a second description with the same name before changing anything, so a failed add
     * leaves the list and map consistent. At most one description with a null name fits, since
     * HashMap takes null as a key.
     */
    private void addWebserviceDescription(List webservices, Map webservicesByName, WebserviceDescription description)
            throws Exception {
        String name = description.getWebserviceDescriptionName();
        if (webservicesByName.containsKey(name))
            throw new Exception("<webservice-description-name> " + name + " already exists.");
        webservicesByName.put(name, description);
        webservices.add(description);
    }

    /**
     * Adds a WebserviceDescription object to this type
     */
    public void addWebserviceDescription(WebserviceDescription description) throws Exception {
        addWebserviceDescription(webserviceDescriptions, webserviceDescriptionsByName, description);
    }

    /**
     * Getter for a WebserviceDescription by name
     */
    public WebserviceDescription getWebserviceDescription(String name) {
        // Returns null for an unknown name.
        return (WebserviceDescription) webserviceDescriptionsByName.get(name);
    }

    /**
     * Getter for a WebserviceDescription by index
     */
    public WebserviceDescription getWebserviceDescription(int i) {
        // i must be at least 0 and less than the count, or this throws IndexOutOfBoundsException.
        return (WebserviceDescription) webserviceDescriptions.get(i);
    }

    /**
     * Getter for an iterator over all stored WebserviceDescriptions
     */
    public Iterator getWebserviceDescriptions() {
        return webserviceDescriptions.iterator();
    }

    /**
     * Getter for the list of all stored WebserviceDescriptions
     */
    public List getWebserviceDescriptionsList() {
        // The live list. Adding to or removing from it directly puts it out of step with the name
        // map.
        return webserviceDescriptions;
    }

    /**
     * Returns the count of the number of WebserviceDescriptions
     */
    public int getWebserviceDescriptionsCount() {
        return webserviceDescriptions.size();
    }

    /**
     * Setter for the list of WebserviceDescriptions, overwriting any previous values
     */
    public void setWebserviceDescriptions(List l) throws Exception {
        // Fills new collections first and replaces the fields only if every name is unique. A
        // duplicate throws and keeps the old contents. A null argument throws
        // NullPointerException.
        List webservices = new ArrayList();
        Map webservicesByName = new HashMap();

        for (Iterator it = l.iterator(); it.hasNext();) {
            addWebserviceDescription(webservices, webservicesByName, (WebserviceDescription) it.next());
        }
        webserviceDescriptions = webservices;
        webserviceDescriptionsByName = webservicesByName;
    }
}
