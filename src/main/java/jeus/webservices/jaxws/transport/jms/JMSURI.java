package jeus.webservices.jaxws.transport.jms;

import javax.jms.DeliveryMode;
import javax.naming.Context;
import java.net.URI;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * Reads binding settings from a jms: URI plus a Properties set. Values parsed from the URI are
 * written into the caller's Properties object and replace entries already there.
 */
public class JMSURI {
    private static final String deliveryMode = "deliveryMode";
    private static final String destinationName = "destinationName";
    private static final String jndiConnectionFactoryName =
            "jndiConnectionFactoryName";
    private static final String jndiInitialContextFactory =
            "jndiInitialContextFactory";
    private static final String jndiURL = "jndiURL";
    private static final String jndiContextParameter = "jndiContextParameter";
    private static final String replyToName = "replyToName";
    private static final String topicReplyToName = "topicReplyToName";
    private static final String priority = "priority";
    //For SOAPJMS.
    private static final String targetService = "targetService";
    private static final String timeToLive = "timeToLive";
    private static final String jndiCntxParmNamePrefix = "jndi-";
    private final URI uri;
    private Properties bindingProperties;

    public JMSURI(URI uri, Properties bindingProperties) {
        this.uri = uri;
        this.bindingProperties = bindingProperties;
        // Parsing runs once, here, so every getter already sees the URI-derived values.
        parseUri();
    }

    public String getScheme() {
        return uri.getScheme();
    }

    public String getJndiConnectionFactoryName() {
        return (String) getBindingProperty(jndiConnectionFactoryName);
    }

    /**
     * Order of lookup is the binding property, then the system property, then the built-in
     * default.
     */
    public String getJndiInitialContextFactory() {
        return (String) getBindingProperty(jndiInitialContextFactory,
                System.getProperty(Context.INITIAL_CONTEXT_FACTORY,
                        "jeus.jndi.JEUSContextFactory"));
    }

    public String getJndiURL() {
        return (String)
                getBindingProperty(jndiURL,
                        System.getProperty(Context.PROVIDER_URL,
                                "127.0.0.1:9736"));
    }

    public Hashtable<Object, Object> getJndiContextParameters() {
        Hashtable<Object, Object> jndiContextParameters =
                new Hashtable<Object, Object>();
        // A "jndi-<name>" key gives the JNDI environment property <name>.
        for (Map.Entry<Object, Object> e : bindingProperties.entrySet()) {
            if (e.getKey().toString().startsWith(jndiCntxParmNamePrefix))
                jndiContextParameters.put(e.getKey().toString().substring(jndiCntxParmNamePrefix.length()), e.getValue());
        }
        return jndiContextParameters;
    }

    public String getDestinationName() {
        return (String) getBindingProperty(destinationName);
    }

    public String getTargetService() {
        // A path on the URI wins over the targetService property. An opaque URI such as jms:jndi:Q
        // has no path, so the property is used.
        return uri.getPath() != null ? uri.getPath() :
                (String) getBindingProperty(targetService);
    }

    /**
     * @return 0 if not defined, 1 for non persistent, 2 for persistent.
     */
    public int getDeliveryMode() {
        String deliveryModeStr = (String) getBindingProperty(deliveryMode);
        if (deliveryModeStr == null) {
            return 0;
        }

        // Only the exact, case-sensitive "PERSISTENT" gives persistent delivery; any other value
        // gives non-persistent.
        return deliveryModeStr.equals("PERSISTENT") ? DeliveryMode.PERSISTENT :
                DeliveryMode.NON_PERSISTENT;
    }

    /**
     * return the timeToLive in milsec if defined, or -1.
     */
    public long getTimeToLive() {
        String timeToLiveStr = (String) getBindingProperty(timeToLive);
        if (timeToLiveStr == null)
            return -1;
        // A value that is not a number throws NumberFormatException.
        return Long.parseLong(timeToLiveStr);
    }

    /**
     * return the priority if defined, or -1.
     */
    public int getPriority() {
        String priorityStr = (String) getBindingProperty(priority);
        if (priorityStr == null)
            return -1;
        return Integer.parseInt(priorityStr);
    }

    public String getReplyToName() {
        return (String) getBindingProperty(replyToName);
    }

    public String getTopicReplyToName() {
        // topicReplyToName is used only when replyToName is absent.
        return getReplyToName() == null ?
                (String) getBindingProperty(topicReplyToName) : null;
    }

    public String getRequestURI() {
        return "jms:jndi:" + getDestinationName();
    }

    public String toString() {
        return uri.toString();
    }

    //if there is no such property, null is returned; else value is returned.
    public Object getBindingProperty(String key) {
        return bindingProperties.get(key);
    }

    private Object getBindingProperty(String key, String defaultValue) {
        return bindingProperties.getProperty(key, defaultValue);
    }

    /**
     * Example: "jms:jndi:MyQueue?priority=4" has the specific part "jndi:MyQueue?priority=4". Here
     * idx0=4 and idx1=12, so the destination is "MyQueue". Without a '?', the destination runs to
     * the end, so "jms:jndi:MyQueue" also gives "MyQueue".
     */
    private void parseUri() {
        String specificPart = uri.getSchemeSpecificPart();

        //the destination name lies between the first ':' and the following '?' (or the end)
        //after that '?' come name=value pairs separated by &

        int idx0 = specificPart.indexOf(":");
        int idx1 = specificPart.indexOf("?", idx0);
        String jmsDest =
                (idx0 != -1) ? specificPart.substring(idx0 + 1,
                        idx1 != -1 ? idx1 : specificPart.length()) : null;

        String query = (idx1 != -1) ? specificPart.substring(idx1 + 1) : null;
        if (jmsDest != null) {
            bindingProperties.put(destinationName, jmsDest);
        }
        // getQuery is null for opaque URIs such as jms:..., so the query is cut by hand from the
        // specific part.
        String _query = uri.getQuery() != null ? uri.getQuery() : query;
        if (_query != null) {
            // Turns XML-escaped separators back into '&' before splitting.
            _query = _query.replaceAll("&amp;", "&");
            for (String keyValues : _query.split("&")) {
                String[] keyValue = keyValues.split("=", 2);
                // A piece without '=' (such as the empty one of "&&") names no value and is skipped.
                if (keyValue.length == 2)
                    bindingProperties.put(keyValue[0], keyValue[1]);
            }
        }
    }

}
