// Stand-in for the vendor's helper of the Axis service endpoint interface writer (absent from Apache Axis 1.4).
package com.tmax.axis.wsdl.toJava;

import org.apache.axis.wsdl.symbolTable.Parameter;
import org.apache.axis.wsdl.symbolTable.Parameters;
import org.apache.axis.wsdl.toJava.Emitter;
import org.apache.axis.wsdl.toJava.Utils;

public class SEIWriterHelper {

    public static String makeFirstCharToUpper(String name) {
        return Utils.capitalizeFirstChar(name);
    }

    /**
     * The name, or the name with a number appended, that no parameter of the operation has.
     */
    public static String getUniqueParamName(Parameters parms, String name) {
        String unique = name;
        for (int n = 1; isParamName(parms, unique); n++) {
            unique = name + n;
        }
        return unique;
    }

    private static boolean isParamName(Parameters parms, String name) {
        for (int i = 0; parms.list != null && i < parms.list.size(); i++) {
            if (Utils.xmlNameToJava(((Parameter) parms.list.get(i)).getName()).equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The type that a convenience method declares for a generated type; this generation has no
     * convenience types, so every type is its own.
     */
    public static String getConvenienceType(Emitter emitter, String type) {
        return type;
    }
}
