// Stand-in for the host server's binding helper.
package jeus.xml.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

public class BindingHelper {

    /** The members of a mixed descriptor list that are of the given type, in document order. */
    public static List getSubList(List list, Class type) {
        List subList = new ArrayList();
        for (Object item : list) {
            Object value = item instanceof JAXBElement ? ((JAXBElement) item).getValue() : item;
            if (type.isInstance(value)) {
                subList.add(value);
            }
        }
        return subList;
    }
}
