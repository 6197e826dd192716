package jeus.webservices.descriptor.jeusdd.client;

import jeus.xml.binding.jeusDD.NameValueType;

/**
 * A stub property of a port-info: a name and its value.
 */
public class NameValue {

    private String name;
    private String value;

    public NameValue(NameValueType nameValue) {
        name = nameValue.getName();
        value = nameValue.getValue();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
