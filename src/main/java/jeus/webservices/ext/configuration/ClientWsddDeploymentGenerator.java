/*
 * Builds a client-side Axis WSDD deployment from a service reference: an http transport, an empty
 * global configuration, and one service for each port in the reference's extended descriptor. For
 * each port, the descriptor's security settings become WS-Security sender handlers on the request
 * flow and receiver handlers on the response flow. The sender side is split by action. An action
 * list with no repeated Signature or Encrypt yields one combined handler. A repeated one yields a
 * chain of single-action handlers, one per signature or encryption info, ordered by the action
 * list. The per-port handler lists are instance fields: they are reset for each port, filled by
 * the config methods, and only then read by the flow methods. The two public static factories
 * touch no instance state.
 */
package jeus.webservices.ext.configuration;

import com.tmax.axis.constants.Use;
import com.tmax.axis.deployment.wsdd.WSDDDeployment;
import com.tmax.axis.deployment.wsdd.WSDDGlobalConfiguration;
import com.tmax.axis.deployment.wsdd.WSDDHandler;
import com.tmax.axis.deployment.wsdd.WSDDRequestFlow;
import com.tmax.axis.deployment.wsdd.WSDDResponseFlow;
import com.tmax.axis.deployment.wsdd.WSDDService;
import com.tmax.axis.deployment.wsdd.WSDDTransport;

import java.io.Writer;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jeus.security.util.LoggerUtil;
import jeus.util.message.JeusMessage_Security;
import jeus.util.security.encrypt.DecryptionException;
import jeus.util.security.encrypt.EncryptionUtil;
import jeus.webservices.descriptor.jeusdd.client.PortInfo;
import jeus.webservices.descriptor.jeusdd.client.ServiceClient;
import jeus.webservices.naming.ServiceReference;
import jeus.xml.binding.jeusDD.DecryptionType;
import jeus.xml.binding.jeusDD.EmbeddedKeyType;
import jeus.xml.binding.jeusDD.EncryptionInfoType;
import jeus.xml.binding.jeusDD.EncryptionInfosType;
import jeus.xml.binding.jeusDD.KeystoreType;
import jeus.xml.binding.jeusDD.SecurityReceiverType;
import jeus.xml.binding.jeusDD.SecuritySenderType;
import jeus.xml.binding.jeusDD.SignatureInfoType;
import jeus.xml.binding.jeusDD.SignatureInfosType;
import jeus.xml.binding.jeusDD.SignatureVerificationType;
import jeus.xml.binding.jeusDD.TimeStampType;
import jeus.xml.binding.jeusDD.UserNameTokenSenderType;
import jeus.xml.binding.jeusDD.WebserviceSecurityType;

public class ClientWsddDeploymentGenerator {
  /**
   * Source of the extended client descriptor (getExtDD) and of the per-port binding uses
   * (getPortUses), which are keyed by the port's local name.
   */
  private ServiceReference context;
  /** ArrayList for setting up security Request Sender Handlers */
  private ArrayList securityRequestHandlerList  = new ArrayList();
  /** ArrayList for setting up security Response Receiver Handlers */
  private ArrayList securityResponseHandlerList = new ArrayList();
  /** Temporary ArrayList for setting up security Encrypt Handlers for Sig Order */
  private ArrayList securityTempEncHandlerList = new ArrayList();
  /** Temporary ArrayList for setting up security Signature Handlers for Sig Order */
  private ArrayList securityTempSigHandlerList = new ArrayList();
  /**
   * Handler class names set as the local part of a QName in the java-provider namespace. Every
   * sender handler gets WS_SECURITY_SENDER through configHandlerByCommonInfo; receivers get
   * WS_SECURITY_RECEIVER in createReceiveHandler.
   */
  private static final String WS_SECURITY_SENDER = "com.tmax.ws.axis.security.WSDoAllSender";
  private static final String WS_SECURITY_RECEIVER = "com.tmax.ws.axis.security.WSDoAllReceiver";



  public ClientWsddDeploymentGenerator(ServiceReference reference) {
    this.context = reference;
  }


  /**
   * Assembles the transport, the global configuration and the services, in that order, and returns
   * the deployment. With no extended descriptor, the deployment still has the transport and the
   * global configuration but no services.
   */
  public WSDDDeployment makeNewDeployment() {
    WSDDDeployment deployment = new WSDDDeployment();

    WSDDTransport http = makeHttpTransport();
    deployment.deployTransport(http);

    WSDDGlobalConfiguration globalConfig = new WSDDGlobalConfiguration();
    deployment.setGlobalConfiguration(globalConfig);

    makeServices(deployment);
    writeWsddFile(deployment);
    return deployment;
  }

  private void writeWsddFile(WSDDDeployment wsdd) {
    Writer writer = null;
  }

  /**
   * The transport is named http, and its pivot is a java-provider QName whose local part names the
   * HttpURLConnectionSender class.
   */
  private WSDDTransport makeHttpTransport() {
    WSDDTransport tp = new WSDDTransport();
    tp.setName("http");
    tp.setPivotQName(new QName("http://xml.apache.org/axis/wsdd/providers/java",
      "jeus.webservices.ext.transport.http.HttpURLConnectionSender"));
    return tp;
  }


  /**
   * Deploys one WSDDService per PortInfo, named by the port's WSDL QName, and returns without
   * deploying anything when the reference has no extended descriptor. A port without security
   * settings gets a service with no request or response flow set here.
   */
  private void makeServices(WSDDDeployment wsdd) {
    ServiceClient serviceClient = context.getExtDD();
    if (serviceClient == null) {
      return;
    }

    List portList = serviceClient.getPortInfoList();

    Iterator portIterator = portList.iterator();
    while (portIterator.hasNext()) {
      PortInfo portInfo = (PortInfo) portIterator.next();

      QName portQName = portInfo.getWsdlPort();

      WSDDService service = new WSDDService();
      service.setQName(portQName);
      // The use of the port's binding, else literal (WS-I Basic Profile); getService gives it to the SOAPService.
      Use use = context.getPortUses().get(portQName.getLocalPart());
      service.setUse(use == null ? Use.LITERAL : use);
      // Axis gives the service its options from this table, which is null until a parameter is set.
      service.setOptionsHashtable(new Hashtable());


      // create security handlers for request sender and response receiver

      // initialize temporary ArrayLists for order supporting
      securityRequestHandlerList  = new ArrayList();
      securityResponseHandlerList = new ArrayList();
      securityTempEncHandlerList  = new ArrayList();
      securityTempSigHandlerList = new ArrayList();

      // Send handlers are configured first, then receive handlers; both only append to the lists
      // just reset. Without that reset, handlers from earlier ports would also be deployed on this
      // service.
      configSecuritySendHandler(portInfo);
      configSecurityReceiveHandler(portInfo);

        // add security handler to request flow
      if(securityRequestHandlerList.size() > 0) {
        addSecurityHandlerToRequestFlow(service);
      }

      // add security handler to response flow
      if(securityResponseHandlerList.size() > 0) {
        addSecurityHandlerToResponseFlow(service);
      }

      wsdd.deployService(service);
    }
  }


  /**
   * Adds at most one receiver handler, and only when the port has both a security element and a
   * response receiver.
   */
  private void configSecurityReceiveHandler(PortInfo portInfo) {
    WebserviceSecurityType  securityType = portInfo.getSecurity();
    if (securityType != null) {
      SecurityReceiverType rrType = securityType.getResponseReceiver();
      if(rrType != null) {
        // add RespRcv handler in ArrayList(for response receiver)
        securityResponseHandlerList.add(createReceiveHandler(rrType));
      }
    }
  }

  /**
   * A WS-Security receiver with the parameters of the DD's receiver: the client's response receiver, and
   * the server's request receiver (ServerSecurityGenerator).
   */
  public static WSDDHandler createReceiveHandler(SecurityReceiverType rrType) {
    WSDDHandler rrHandler = new WSDDHandler();

    rrHandler.setType(new QName("http://xml.apache.org/axis/wsdd/providers/java",WS_SECURITY_RECEIVER));
    // The action list string is passed through unchanged. The sender side instead splits it into a
    // chain when Signature or Encrypt repeats.
    rrHandler.setParameter("action", rrType.getActionList());

    // Always written, so the receiver gets an explicit true or false.
    if(!rrType.getObserveActionOrder()) {
      rrHandler.setParameter("observeActionOrderAtReceiving", "false");
    } else {
      rrHandler.setParameter("observeActionOrderAtReceiving", "true");
    }

    if(rrType.getPasswordCallbackClass() != null) {
      rrHandler.setParameter("passwordCallbackClass", rrType.getPasswordCallbackClass());
    }

    // setting timeStamp related attributes
    TimeStampType tst = rrType.getTimeStamp();
    if(tst != null) {
      BigInteger ttl = tst.getTimeToLive();
      // A timeToLive also turns on millisecond precision. signTimestamp is written only when the
      // timestamp does not require a signature; otherwise no signTimestamp parameter is set.
      if(ttl != null) {
        rrHandler.setParameter("timeToLive", ttl.toString());
        rrHandler.setParameter("precisionInMilliseconds", "true");
        if(tst.getRequireSignature() == false) {
          rrHandler.setParameter("signTimestamp", "false");
        }
      }
      // On the receiver, aberration and precision are set whether or not timeToLive is present.
      // The sender sets aberration only together with timeToLive and never sets precision.
      BigInteger abbr = tst.getAberration();
      if(abbr != null) {
        rrHandler.setParameter("aberration", abbr.toString());
      }
      BigInteger pre = tst.getPrecision();
      if(pre != null) {
        rrHandler.setParameter("precision", pre.toString());
      }
    }

    // setting decryption related attributes
    String decKeyType = null;
    String decKeystoreFilename = null;

    // Decryption and signature verification each read their own keystore. Their key type, password
    // and filename go to the dec* and sig* parameters respectively, and key type and filename are
    // set even when null.
    DecryptionType decType = rrType.getDecryption();
    if (decType != null) {
      KeystoreType ksType = decType.getKeystore();
      if (ksType != null) {
        decKeyType = ksType.getKeyType();
        rrHandler.setParameter("decKeyType", decKeyType);
        try {
          // If the stored password cannot be decrypted, the failure is logged, the password
          // parameter is left unset, and configuration continues with the rest of the
          // handler.
          rrHandler.setParameter("decKeystorePassword", EncryptionUtil.decryptPassword(ksType.getKeystorePassword()));
        } catch (DecryptionException e) {
          if(LoggerUtil.logger.isLoggable(JeusMessage_Security._73_LEVEL)) {
            LoggerUtil.logger.log(JeusMessage_Security._73_LEVEL, JeusMessage_Security._73, e);
          }
        }
        decKeystoreFilename = ksType.getKeystoreFilename();
        rrHandler.setParameter("decKeystoreFilename", decKeystoreFilename);
      }
    }

    // setting verification related attributes
    String sigKeyType = null;
    String sigKeystoreFilename = null;

    SignatureVerificationType svType = rrType.getSignatureVerification();
    if(svType != null) {
      KeystoreType ksType = svType.getKeystore();
      if(ksType != null) {
        sigKeyType = ksType.getKeyType();
        rrHandler.setParameter("sigKeyType", sigKeyType);
        try {
          rrHandler.setParameter("sigKeystorePassword", EncryptionUtil.decryptPassword(ksType.getKeystorePassword()));
        } catch (DecryptionException e) {
          if(LoggerUtil.logger.isLoggable(JeusMessage_Security._73_LEVEL)) {
            LoggerUtil.logger.log(JeusMessage_Security._73_LEVEL, JeusMessage_Security._73, e);
          }
        }
        sigKeystoreFilename = ksType.getKeystoreFilename();
        rrHandler.setParameter("sigKeystoreFilename", sigKeystoreFilename);
      }
    }
    return rrHandler;
  }


  /**
   * Chooses between one combined sender handler and a chain of single-action handlers. With no
   * repeated Signature or Encrypt, createSendHandler builds one handler and appends it to the
   * request list. Otherwise the signature and encryption infos fill the two temporary lists, and
   * reorderHandlerByDefaultAction moves them, plus handlers for the other actions, into the
   * request list. A null port, security element or request sender adds nothing.
   */
  private void configSecuritySendHandler(PortInfo pInfo) {
    WebserviceSecurityType  securityType = null;


    if (pInfo != null) {
      securityType = pInfo.getSecurity();
    } else {
      return;
    }


    if (securityType != null) {
      SecuritySenderType rsType = securityType.getRequestSender();
      if(rsType != null) {
        // For "Timestamp Signature Encrypt Signature" the second Signature makes this true, so the
        // chain path below is taken.
        boolean duplicateActionExist = checkDuplicateActionExist(rsType.getActionList());
        if(!duplicateActionExist) {
          // add ReqSnd handler in ArrayList(for request sender)
          // Set as a default handler
          securityRequestHandlerList.add(createSendHandler(rsType));
        }
        else {
          // create a separate handler for each SignatureInfoType
          SignatureInfosType sInfosType = rsType.getSignatureInfos();
          if(sInfosType != null) {
            List sInfoList = sInfosType.getSignatureInfo();
            for (int i=0; i < sInfoList.size(); i++) {
              SignatureInfoType sInfoType = (SignatureInfoType)sInfoList.get(i);

              // create ReqSndHandler for sigHandler
              WSDDHandler additionalSigHandler = new WSDDHandler();
              // The action is set before configHandlerByCommonInfo, which leaves it alone. Each
              // chained handler also gets the common user and timestamp settings. NoSerialization
              // stays in the action unless this handler ends up last in the chain.
              additionalSigHandler.setParameter("action", "Signature NoSerialization");

              // setting common attributes
              configHandlerByCommonInfo(additionalSigHandler, rsType);

              // setting signature related attributes
              configSigHandlerBySigInfoType(additionalSigHandler, sInfoType);

              // add ReqSndHandler respectively in ArrayList
              securityTempSigHandlerList.add(additionalSigHandler);
            }
          }

          // setting encryption related attributes
          EncryptionInfosType eInfosType = rsType.getEncryptionInfos();
          if(eInfosType != null) {
            List eInfoList = eInfosType.getEncryptionInfo();
            for (int i=0; i < eInfoList.size(); i++) {
              // Encryption handlers are built the same way as the signature handlers above; their
              // place in the chain comes only from the action list, not from the order of these
              // two loops.
              EncryptionInfoType eInfoType = (EncryptionInfoType)eInfoList.get(i);

              // create ReqSndHandler for eInfoHandler
              WSDDHandler additionalEncHandler = new WSDDHandler();
              additionalEncHandler.setParameter("action", "Encrypt NoSerialization");

              // setting common attributes
              configHandlerByCommonInfo(additionalEncHandler, rsType);

              // setting encryption related attributes
              configEncHandlerByEncInfoType(additionalEncHandler, eInfoType);

              // add ReqSndHandler respectively in ArrayList
              securityTempEncHandlerList.add(additionalEncHandler);
            }
          }
          // set order by defaultActionOrder
          reorderHandlerByDefaultAction(rsType, rsType.getActionList());
        }
      }
    }
  }

  /**
   * A WS-Security sender that carries all the parameters of the DD's sender in one handler: the client's
   * request sender without a repeated action, and the server's response sender (ServerSecurityGenerator).
   */
  public static WSDDHandler createSendHandler(SecuritySenderType rsType) {
    WSDDHandler rsDefaultHandler = new WSDDHandler();


    // setting common mandatory attribute
    rsDefaultHandler.setParameter("action", rsType.getActionList());


    // setting common attributes
    configHandlerByCommonInfo(rsDefaultHandler, rsType);


    // setting usernameToken attributes
    UserNameTokenSenderType untsType = rsType.getUserNameToken();
    // UsernameToken parameters are added whenever the element is present, regardless of whether
    // the action list names UsernameToken.
    if(untsType != null) {
      configUTHandlerByUserNameTokenSenderType(rsDefaultHandler, untsType);
    }

    // setting signature related attributes
    SignatureInfosType sInfosType = rsType.getSignatureInfos();
    // Every signature info, and below every encryption info, writes its parameters into this same
    // single handler.
    if(sInfosType != null) {
      List sInfoList = sInfosType.getSignatureInfo();
      for (int i=0; i < sInfoList.size(); i++) {
        SignatureInfoType sInfoType = (SignatureInfoType)sInfoList.get(i);
        configSigHandlerBySigInfoType(rsDefaultHandler, sInfoType);
      }
    }

    // setting encryption related attributes
    EncryptionInfosType eInfosType = rsType.getEncryptionInfos();
    if(eInfosType != null) {
      List eInfoList = eInfosType.getEncryptionInfo();
      for (int i=0; i < eInfoList.size(); i++) {
        EncryptionInfoType eInfoType = (EncryptionInfoType)eInfoList.get(i);
        configEncHandlerByEncInfoType(rsDefaultHandler, eInfoType);
      }
    }
    return rsDefaultHandler;
  }

  /**
   * Holds the settings shared by every sender handler: handler type, optional password callback
   * class, user, and timestamp. user is set unconditionally, so a null user is still passed to
   * setParameter. aberration is written only when timeToLive is present.
   */
  private static void configHandlerByCommonInfo(WSDDHandler handler, SecuritySenderType rsType) {
    handler.setType(new QName("http://xml.apache.org/axis/wsdd/providers/java",WS_SECURITY_SENDER));

    if(rsType.getPasswordCallbackClass() != null) {
      handler.setParameter("passwordCallbackClass", rsType.getPasswordCallbackClass());
    }
    // set mandatory userKey
    handler.setParameter("user",rsType.getUser());

    // setting timeStamp related attributes
    TimeStampType tst = rsType.getTimeStamp();
    if(tst != null) {
      BigInteger ttl = tst.getTimeToLive();
      if(ttl != null) {
        handler.setParameter("timeToLive", ttl.toString());
        handler.setParameter("precisionInMilliseconds", "true");
        if(tst.getRequireSignature() == false) {
          handler.setParameter("signTimestamp", "false");
        }
        BigInteger abbr = tst.getAberration();
        if(abbr != null) {
          handler.setParameter("aberration", abbr.toString());
        }
      }
    }
  }

  /**
   * passwordType is the enum's value() string. A null token element leaves the handler unchanged,
   * which matters when configNonDuplicateHandlerByAction meets a UsernameToken action without a
   * token element.
   */
  private static void configUTHandlerByUserNameTokenSenderType(WSDDHandler handler, UserNameTokenSenderType untsType) {
    String passwordType = null;
    if(untsType != null) {
      if(untsType.getPasswordType() != null) {
        passwordType = untsType.getPasswordType().value();
        handler.setParameter("passwordType", passwordType);
      }
      String userTokenElements = untsType.getUserTokenElements();
      if(userTokenElements != null) {
        handler.setParameter("addUTElements",userTokenElements);
      }
    }
  }
  /**
   * Returns true as soon as Signature or Encrypt appears a second time, compared
   * case-insensitively; other actions may repeat freely. The list is split on single spaces, so
   * doubled spaces yield empty tokens that match nothing. Example: "Signature Encrypt" gives
   * false, while "Encrypt Timestamp encrypt" gives true at the third token.
   */
  private boolean checkDuplicateActionExist(String actionList) {
    boolean sigActionExist = false;
    boolean encActionExist = false;

    String action[] = actionList.split(" ");
    for(int i = 0; i < action.length; i++) {
      if(action[i].equalsIgnoreCase("Signature")) {
        if(sigActionExist) {
          return true;
        }
        sigActionExist = true;
      }
      if(action[i].equalsIgnoreCase("Encrypt")) {
        if(encActionExist) {
          return true;
        }
        encActionExist = true;
      }
    }
    return false;
  }

  /**
   * Builds the request chain in action-list order. The n-th Signature token takes the n-th
   * temporary signature handler, the n-th Encrypt token takes the n-th encryption handler, and any
   * other token gets a fresh handler. Example: "UsernameToken Signature Encrypt Signature" with
   * two signature infos and one encryption info gives [UT, sig0, enc0, sig1].
   */
  private void reorderHandlerByDefaultAction(SecuritySenderType rsType, String actionListString) {
    WSDDHandler handlerToAdd;
    String action[] = actionListString.split(" ");
    int sigCount = 0;
    int encCount = 0;
    int utCount  = 0;

    for(int i = 0; i < action.length; i++) {
      // Empty tokens, produced by repeated spaces, are skipped and add no handler.
      if(!action[i].equals("")) {
        if(action[i].equalsIgnoreCase("Signature")) {
          // This is the same as sigCount < size, so a Signature token with no signature info left
          // adds nothing; the Encrypt branch behaves alike.
          if(sigCount <= securityTempSigHandlerList.size()-1) {
            securityRequestHandlerList.add(securityTempSigHandlerList.get(sigCount));
            sigCount += 1;
          }
        } else if(action[i].equalsIgnoreCase("Encrypt")) {
            if(encCount <= securityTempEncHandlerList.size()-1) {
              securityRequestHandlerList.add(securityTempEncHandlerList.get(encCount));
              encCount += 1;
            }
        } else {
          handlerToAdd = configNonDuplicateHandlerByAction(rsType, action[i]);
          securityRequestHandlerList.add(handlerToAdd);
        }
      }
    }
    // remove the NoSerialization flag from the last handler
    WSDDHandler lastHandler = (WSDDHandler) securityRequestHandlerList.get(securityRequestHandlerList.size()-1);
    // Every chained handler was created with NoSerialization in its action, and only the last one
    // loses it. The trim removes the space left behind: "Signature NoSerialization" becomes
    // "Signature " and then "Signature". The list must hold at least one handler at this point.
    String oldAction = lastHandler.getParameter("action");
    String newAction = oldAction.replaceAll("NoSerialization","");
    newAction = newAction.trim();
    lastHandler.setParameter("action",newAction);
  }

  /**
   * Single-action chain handler for any action other than Signature and Encrypt. For example,
   * "Timestamp" becomes "Timestamp NoSerialization" with the common settings. Only UsernameToken,
   * compared case-insensitively, adds further parameters.
   */
  private WSDDHandler configNonDuplicateHandlerByAction(SecuritySenderType rsType, String action) {
    WSDDHandler additionalHandler = new WSDDHandler();
    additionalHandler.setParameter("action",action + " " + "NoSerialization");
    // setting common attributes
    configHandlerByCommonInfo(additionalHandler, rsType);

    // setting order by action
    // for UserNameToken
    if(action.equalsIgnoreCase("UsernameToken")) {
      UserNameTokenSenderType untsType = rsType.getUserNameToken();
      configUTHandlerByUserNameTokenSenderType(additionalHandler, untsType);
    }
    return additionalHandler;
  }

  /**
   * Writes only the parameters present in the info; the key identifier is the enum's value()
   * string. When a keystore is given, key type and filename are always set, even if null, while
   * the password is set only if it decrypted.
   */
  private static void configSigHandlerBySigInfoType(WSDDHandler sigHandler, SignatureInfoType sInfoType) {
    // setting signature related attributes
    String signatureParts = null;
    String signatureKeyIdentifier = null;
    String sigKeyType = null;
    String sigKeystorePassword = null;
    String sigKeystoreFilename = null;

    // get signatureParts string
    if(sInfoType.getSignatureParts() != null) {
      signatureParts = sInfoType.getSignatureParts();
      sigHandler.setParameter("signatureParts",signatureParts);
    }

    // get signatureKeyIdentifier
    if(sInfoType.getKeyIdentifier() != null) {
        signatureKeyIdentifier = sInfoType.getKeyIdentifier().value();
        sigHandler.setParameter("signatureKeyIdentifier",signatureKeyIdentifier);
    }

    KeystoreType ksType = sInfoType.getKeystore();
    if(ksType != null) {
      sigKeyType = ksType.getKeyType();
      // A decryption failure leaves the password unset. Key type and filename are still set.
      try {
        sigKeystorePassword = EncryptionUtil.decryptPassword(ksType.getKeystorePassword());
      } catch (DecryptionException e) {
        if(LoggerUtil.logger.isLoggable(JeusMessage_Security._73_LEVEL)) {
          LoggerUtil.logger.log(JeusMessage_Security._73_LEVEL, JeusMessage_Security._73, e);
        }
        sigKeystorePassword = null;
      }
      sigKeystoreFilename = ksType.getKeystoreFilename();
      sigHandler.setParameter("sigKeyType", sigKeyType);
      if (sigKeystorePassword != null) {
        sigHandler.setParameter("sigKeystorePassword", sigKeystorePassword);
      }
      sigHandler.setParameter("sigKeystoreFilename", sigKeystoreFilename);
    }
  }

  /**
   * Copies each present encryption setting into its own parameter: parts, symmetric algorithm
   * (enum value()), user, and key identifier (enum value()). After these come the keystore
   * parameters, handled as for signatures, and the optional embedded-key callback class and key
   * name.
   */
  private static void configEncHandlerByEncInfoType(WSDDHandler encHandler, EncryptionInfoType eInfoType) {
    // setting encryption related attributes
    String encParts = null;
    String encSymAlgorithm = null;
    String encUser = null;
    String encKeyIdentifier = null;
    String encKeyType = null;
    String encKeystorePassword = null;
    String encKeystoreFilename = null;

    // get encryptionParts string
    if(eInfoType.getEncryptionParts() != null) {
      encParts = eInfoType.getEncryptionParts();
      encHandler.setParameter("encryptionParts",encParts);
    }

    // get encryptionAlgorithm
    if(eInfoType.getEncryptionAlgorithm() != null) {
      encSymAlgorithm = eInfoType.getEncryptionAlgorithm().value();
      encHandler.setParameter("encryptionSymAlgorithm",encSymAlgorithm);
    }

    // get encryptionUser string
    if(eInfoType.getEncryptionUser() != null) {
      encUser = eInfoType.getEncryptionUser();
      encHandler.setParameter("encryptionUser", encUser);
    }

    // get keyIdentifier string
    if(eInfoType.getKeyIdentifier() != null) {
      encKeyIdentifier = eInfoType.getKeyIdentifier().value();
      encHandler.setParameter("encryptionKeyIdentifier", encKeyIdentifier);
    }

    KeystoreType ksType = eInfoType.getKeystore();
    // get encryption information
    if(ksType != null) {
      encKeyType = ksType.getKeyType();
      try {
        // Same as for signatures: an undecryptable password is logged and left unset.
        encKeystorePassword = EncryptionUtil.decryptPassword(ksType.getKeystorePassword());
      } catch (DecryptionException e) {
        if(LoggerUtil.logger.isLoggable(JeusMessage_Security._73_LEVEL)) {
          LoggerUtil.logger.log(JeusMessage_Security._73_LEVEL, JeusMessage_Security._73, e);
        }
        encKeystorePassword = null;
      }
      encKeystoreFilename = ksType.getKeystoreFilename();
      encHandler.setParameter("encKeyType", encKeyType);
      if (encKeystorePassword != null) {
        encHandler.setParameter("encKeystorePassword", encKeystorePassword);
      }
      encHandler.setParameter("encKeystoreFilename", encKeystoreFilename);
    }

    EmbeddedKeyType embeddedKeyType = eInfoType.getEmbeddedKey();
    if(embeddedKeyType != null) {
      if(embeddedKeyType.getEmbeddedKeyCallbackClass() != null) {
        encHandler.setParameter("EmbeddedKeyCallbackClass", embeddedKeyType.getEmbeddedKeyCallbackClass());
      }
      if(embeddedKeyType.getKeyName() != null) {
        encHandler.setParameter("EmbeddedKeyName", embeddedKeyType.getKeyName());
      }
    }
  }

  /*
    This method add security handler to request flow
  */
  private void addSecurityHandlerToRequestFlow(WSDDService wsddService) {
    // An existing request flow is reused, with the security handlers appended after its handlers
    // in list order. Otherwise a new flow holds only them.
    WSDDRequestFlow reqFlow = wsddService.getRequestFlow();
    if (reqFlow == null) {
      reqFlow = new WSDDRequestFlow();
    }
    for(int i = 0; i < securityRequestHandlerList.size(); i++) {
      reqFlow.addHandler((WSDDHandler)securityRequestHandlerList.get(i));
    }
    wsddService.setRequestFlow(reqFlow);
  }

  /*
    This method add security handler to response flow
  */
  private void addSecurityHandlerToResponseFlow(WSDDService wsddService) {
    // An existing response flow is reused, otherwise a new one is created. Either way, the flow is
    // stored back on the service.
    WSDDResponseFlow resFlow = wsddService.getResponseFlow();
    if (resFlow == null) {
      resFlow = new WSDDResponseFlow();
    }
    // Walking from the last handler to the first while putting each one in front keeps the list
    // order: [A, B] becomes A, B ahead of any existing response handlers.
    for(int i = securityResponseHandlerList.size(); i > 0; i--) {
      resFlow.getHandlers().insertElementAt(securityResponseHandlerList.get(i-1), 0);
    }
    wsddService.setResponseFlow(resFlow);
  }
}
