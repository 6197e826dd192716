/*
 * Builds the Java source text of extra SEI method signatures: async begin/end pairs and
 * convenience variants of an operation. The private sig helpers derive every piece by slicing
 * parms.signature, the synchronous signature the generator already made. That string must
 * therefore keep the shape 'public <type> <name>(...) throws java.rmi.RemoteException'. Callers
 * get the generated callback, state and result parameter names back through StringHolders, so they
 * can refer to those arguments in method bodies.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.symbolTable.Parameter;
import com.tmax.axis.wsdl.symbolTable.Parameters;
import com.tmax.axis.wsdl.toJava.Emitter;
import com.tmax.axis.wsdl.toJava.SEIWriterHelper;

import java.util.Vector;

import javax.xml.rpc.holders.StringHolder;

public class SEIWriterHelper2 extends SEIWriterHelper {

    public static final String ASYNC_RESULT_INTF_NAME = "jeus.webservices.client.async.IAsyncResult";
    public static final String ASYNC_CALLBACK_INTF_NAME = "jeus.webservices.client.async.IAsyncCallback";

    public static String getAsyncResultInterfaceName() {
        return ASYNC_RESULT_INTF_NAME;
    }

    public static String getAsyncCallbackInterfaceName() {
        return ASYNC_CALLBACK_INTF_NAME;
    }

    /**
     * Example: for 'public int add(int a, int b) throws java.rmi.RemoteException' this gives
     * 'public jeus.webservices.client.async.IAsyncResult beginAdd(int a, int b,
     * jeus.webservices.client.async.IAsyncCallback _asyncCallback, java.lang.Object _state) throws
     * java.rmi.RemoteException', when getUniqueParamName returns the base names unchanged. Either
     * holder may be null when the caller does not need that name.
     */
    public static String makeAsyncBeginMethodSignature(Parameters parms, StringHolder callBackNameHolder,
                                                       StringHolder stateNameHolder) {
        String methodName = makeFirstCharToUpper(sigMethodName(parms));

        String params = "";
        // With no parameters, the separator is left out, so the callback becomes the first
        // argument.
        if (sigParams(parms) != null && sigParams(parms).length() > 0)
            params = params + sigParams(parms) + ", ";
        String callBackName = "_asyncCallback";
        callBackName = getUniqueParamName(parms, callBackName);
        if (callBackNameHolder != null) callBackNameHolder.value = callBackName;
        params = params + getAsyncCallbackInterfaceName() + " " + callBackName;

        String stateName = "_state";
        stateName = getUniqueParamName(parms, stateName);
        if (stateNameHolder != null) stateNameHolder.value = stateName;
        params = params + ", java.lang.Object " + stateName;

        return "public " + getAsyncResultInterfaceName() + " begin" + methodName + "(" + params +
                ") throws java.rmi.RemoteException";
    }

    /**
     * The end method keeps the operation's own return type and is named from it, e.g. endAdd for
     * add.
     */
    public static String makeAsyncEndMethodSignature(Parameters parms, StringHolder resultNameHolder) {
        String methodName = makeFirstCharToUpper(sigMethodName(parms));
        return makeAsyncEndMethodSignature(sigReturnType(parms),
                "end" + methodName,
                parms, resultNameHolder);
    }

    /**
     * Only holder (out and inout) parameters are repeated, followed by the IAsyncResult argument.
     * The operation's faults are appended after the fixed async exceptions. Example: with holder
     * parameter 'IntHolder c' and fault MyFault, the list is 'IntHolder c,
     * jeus.webservices.client.async.IAsyncResult _ar' and the throws clause ends with ', MyFault'.
     */
    public static String makeAsyncEndMethodSignature(String retType, String methodName, Parameters parms,
                                                     StringHolder resultNameHolder) {
        String holderParams = "";
        if (sigHolderParams(parms) != null && sigHolderParams(parms).length() > 0)
            holderParams = sigHolderParams(parms) + ", ";
        String resultName = "_ar";
        resultName = getUniqueParamName(parms, resultName);
        if (resultNameHolder != null) resultNameHolder.value = resultName;
        holderParams = holderParams + getAsyncResultInterfaceName() + " " + resultName;

        String signature = "public " + retType + " " + methodName + "(" + holderParams +
                ") throws java.rmi.RemoteException, java.lang.InterruptedException, " +
                "java.lang.reflect.InvocationTargetException";
        if (sigException(parms) != null && sigException(parms).length() > 0)
            signature = signature + ", " + sigException(parms);
        return signature;
    }

    /**
     * Builds the convenience method signatures: the synchronous one, the async begin one
     * (only when a parameter type differs) and the async end one (only when the return
     * type differs). Returns null if no convenience type applies.
     */
    public static String[] makeConvenienceMethodSignatures(Emitter emitter, Parameters parms) {
        boolean isConvenient = false;
        boolean isDifferentReturnType = false;
        // If getConvenienceType changes the return type, the method counts as convenient, and the
        // endConvenience signature is built later.
        String retType = getConvenienceType(emitter, sigReturnType(parms));
        if (!retType.equals(sigReturnType(parms))) {
            isConvenient = true;
            isDifferentReturnType = true;
        }

        Vector paramTypes = sigParamTypes(parms);
        boolean overrided = false;
        String parameters = "";
        // Rebuilds the parameter list with each type swapped for its convenience type where one
        // differs, keeping names and order. Entries are joined with ',' and no space, so if only
        // b's type T changes to C, 'S a, T b' becomes 'S a,C b'.
        for (int i = 0; i < paramTypes.size(); i++) {
            String paramType = (String) paramTypes.get(i);
            String cvType = getConvenienceType(emitter, paramType);
            if (!paramType.equals(cvType)) {
                parameters += cvType;
                overrided = true;
                isConvenient = true;
            } else {
                parameters += paramType;
            }
            parameters += " " + sigParamNames(parms).get(i);
            if (i >= 0 && i < paramTypes.size() - 1) // not last INDEX
            {
                parameters += ",";
            }
        }

        if (!isConvenient) {
            return null;
        }

        String methodName = makeFirstCharToUpper(sigMethodName(parms));
        // A changed parameter type makes a valid overload, so the original name is reused.
        // Otherwise only the return type differs, which Java cannot overload on, so the name gets
        // a prefix, e.g. add becomes convenienceAdd.
        if (overrided) {
            methodName = sigMethodName(parms);
        } else {
            methodName = "convenience" + makeFirstCharToUpper(sigMethodName(parms));
        }

        String exception = "java.rmi.RemoteException";
        if (sigException(parms) != null && sigException(parms).length() > 0) {
            exception = exception + ", " + sigException(parms);
        }

        String cvSig = "public " + retType + " " + methodName + "(" + parameters + ") throws " + exception;
        String cvAsyncBeginSig = null;
        String cvAsyncEndSig = null;

        // An unchanged parameter list would repeat the beginAdd signature that
        // makeAsyncBeginMethodSignature builds, so this variant appears only for overloads. Its
        // _asyncCallback and _state names are fixed here and are not passed through
        // getUniqueParamName.
        if (overrided) {
            String asyncBeginParams = parameters;
            if (parameters.length() > 0) asyncBeginParams = asyncBeginParams + ", ";
            asyncBeginParams = asyncBeginParams + getAsyncCallbackInterfaceName() +
                    " _asyncCallback, java.lang.Object _state";

            cvAsyncBeginSig = "public " + getAsyncResultInterfaceName() + " begin"
                    + makeFirstCharToUpper(methodName) + "(" + asyncBeginParams + ") throws java.rmi.RemoteException";
        }

        if (isDifferentReturnType) {
            // Example: method add gives endConvenienceAdd, whether overridden or prefixed.
            methodName = "endConvenience" + makeFirstCharToUpper(sigMethodName(parms));
            cvAsyncEndSig = makeAsyncEndMethodSignature(retType, methodName, parms, null);
        }

        // Index 0 is always set; indexes 1 and 2 stay null when their conditions above did not
        // hold.
        String[] ret = new String[3];
        ret[0] = cvSig;
        ret[1] = cvAsyncBeginSig;
        ret[2] = cvAsyncEndSig;
        return ret;
    }

    /**
     * Marks the end of the parameter list in parms.signature; sigParams and sigException both cut
     * at its first occurrence.
     */
    private static final String THROWS = ") throws java.rmi.RemoteException";

    /*
     * The parts of the signature that the generator made for the operation (Parameters.signature:
     * "    public <return type> <name>(<type> <name>, ...) throws java.rmi.RemoteException[, <fault>...]").
     */
    private static String sigMethodName(Parameters parms) {
        // Example: '    public int add(int a) throws ...' gives the head '    public int add', and
        // the text after its last space is 'add'.
        String head = parms.signature.substring(0, parms.signature.indexOf('('));
        return head.substring(head.lastIndexOf(' ') + 1);
    }

    private static String sigReturnType(Parameters parms) {
        // Trimmed so that the fixed 'public ' prefix starts at index 0; everything between that
        // prefix and the last space is the return type, e.g. 'int' or 'java.lang.String[]'.
        String head = parms.signature.substring(0, parms.signature.indexOf('(')).trim();
        return head.substring("public ".length(), head.lastIndexOf(' '));
    }

    private static String sigParams(Parameters parms) {
        // Gives 'int a, int b' for the add example and an empty string for an operation without
        // parameters.
        return parms.signature.substring(parms.signature.indexOf('(') + 1, parms.signature.indexOf(THROWS));
    }

    private static String sigException(Parameters parms) {
        // The text after the fixed throws prefix is empty when the operation declares no faults,
        // and otherwise ', F1, F2'; dropping the leading separator gives 'F1, F2'.
        String faults = parms.signature.substring(parms.signature.indexOf(THROWS) + THROWS.length());
        return faults.startsWith(", ") ? faults.substring(2) : faults;
    }

    private static Vector sigParamTypes(Parameters parms) {
        return sigParamParts(parms, 0);
    }

    private static Vector sigParamNames(Parameters parms) {
        return sigParamParts(parms, 1);
    }

    /** Part 0 (the type) or 1 (the name) of each parameter, in order. */
    private static Vector sigParamParts(Parameters parms, int part) {
        Vector parts = new Vector();
        String params = sigParams(parms);
        if (params.length() > 0) {
            // Each entry is split at its last space, so the name is the last word and a type
            // containing spaces keeps them.
            String[] each = params.split(", ");
            for (int i = 0; i < each.length; i++) {
                int space = each[i].lastIndexOf(' ');
                parts.add(part == 0 ? each[i].substring(0, space) : each[i].substring(space + 1));
            }
        }
        return parts;
    }

    /** The parameters whose type is a holder (out and inout parts), as "type name, ...". */
    private static String sigHolderParams(Parameters parms) {
        Vector types = sigParamTypes(parms);
        Vector names = sigParamNames(parms);
        String holderParams = "";
        // Relies on the i-th entry of parms.list matching the i-th parameter in the signature;
        // every entry whose mode is not IN is kept.
        for (int i = 0; i < parms.list.size(); i++) {
            if (((Parameter) parms.list.get(i)).getMode() != Parameter.IN) {
                holderParams += (holderParams.length() > 0 ? ", " : "") + types.get(i) + " " + names.get(i);
            }
        }
        return holderParams;
    }
}
