/*
 * Holds web-services security crypto settings as a Hashtable. Each instance starts with a crypto
 * provider entry. setKeyStore and setTrustStore each add three entries and fold their type and
 * path into a digest-based uniqueID, while addUser and getUser store and fetch WSSUserInfo records
 * under prefixed keys. The id changes only through the two store setters, so a table filled
 * through the copying constructor keeps an empty id.
 */
package jeus.webservices.wssecurity;

import com.tmax.ws.security.components.crypto.WSSSecretKeyInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertStore;
import java.util.Hashtable;

import jeus.util.security.encrypt.Base64Coder;

/**
 * Crypto settings keyed by the string constants below. Users are stored under _userinfo_prefix +
 * userName, so user names share one key space with the settings.
 */
public class WSSProperties extends Hashtable {
  public static final String DEFAULT_CRYPTO_PROVIDER = "com.tmax.ws.security.components.crypto.SimpleWSSecurityItf";
  public static final String CRYPTO_PROVIDER = "com.tmax.ws.security.crypto.provider";

  public static final String KEYSTORE_TYPE    = "com.tmax.ws.security.crypto.keystore.type";
  public static final String KEYSTORE_STOREPASS   = "com.tmax.ws.security.crypto.keystore.password";
  public static final String KEYSTORE_PATH    = "com.tmax.ws.security.crypto.keystore.file";

  public static final String TRUSTSTORE_TYPE    = "com.tmax.ws.security.crypto.truststore.type";
  public static final String TRUSTSTORE_STOREPASS   = "com.tmax.ws.security.crypto.truststore.password";
  public static final String TRUSTSTORE_PATH          = "com.tmax.ws.security.crypto.truststore.file";

  public static final String CERTSTORE                = "com.tmax.ws.security.crypto.cert.certstore";

  public static final String _userinfo_prefix = "com.tmax.ws.security.crypto.user.info.";

  private String id = "";
  static MessageDigest sha;
  static {
    // One digest instance is shared by every WSSProperties, so the store setters lock it. If the
    // algorithm is unavailable, sha stays null and the store setters below cannot compute an id.
    try { sha = MessageDigest.getInstance("SHA"); } catch(NoSuchAlgorithmException ex) { ex.printStackTrace(); }
  }
  
  /**
   * Delegates to the provider constructor before copying, so a CRYPTO_PROVIDER entry in ht
   * replaces the default; the id stays empty whatever ht holds.
   */
  public WSSProperties(Hashtable ht) {
    this(DEFAULT_CRYPTO_PROVIDER);
    this.putAll(ht);
  }

  public WSSProperties() {
    this(DEFAULT_CRYPTO_PROVIDER);
  }

  public String uniqueID() {
    return id;
  }

  /**
   * Hashtable rejects null values, so a null provider throws NullPointerException here.
   */
  public WSSProperties(String cryptoProvider) {
    put(CRYPTO_PROVIDER, cryptoProvider);
  }

  /**
   * Each call chains the previous id into the digest, so the id depends on every store set so far
   * and on their order. The first call hashes "" + type + path; a later call hashes that Base64
   * result + its own type + path. The store password never enters the id.
   */
  public void setKeyStore(String keystorePath, String type, String storePass) {
    // A null argument makes put throw before the id is touched, though entries already put by
    // earlier lines stay.
    put(KEYSTORE_TYPE, type);
    put(KEYSTORE_STOREPASS, storePass);
    put(KEYSTORE_PATH, keystorePath);

    synchronized (sha) {
      // getBytes uses the platform default charset, so non-ASCII paths can give different ids
      // under differently configured JVMs.
      id = Base64Coder.byteArrayToBase64(sha.digest((this.id + type + keystorePath).getBytes()));
    }
  }

  public void setTrustStore(String truststorePath, String type, String storePass) {
    put(TRUSTSTORE_TYPE, type);
    put(TRUSTSTORE_STOREPASS, storePass);
    put(TRUSTSTORE_PATH, truststorePath);

    // Uses the same chaining as setKeyStore, so setKeyStore then setTrustStore yields a different
    // id than the reverse order.
    synchronized (sha) {
      id = Base64Coder.byteArrayToBase64(sha.digest((this.id + type + truststorePath).getBytes()));
    }
  }

  public void addUser(String userName, String alias) {
    // A duplicate name is refused with an unchecked exception rather than overwritten; both
    // overloads apply the same check.
    if (this.containsKey(_userinfo_prefix + userName))
      throw new RuntimeException("'" + userName + "' is already exist");
    // Only the name and alias are supplied; the password, key password and secret are passed as
    // null.
    this.put(_userinfo_prefix + userName, new WSSUserInfo(userName, null, alias, null, null));
  }

  public void addUser(String userName, String userPass, String alias, String keyPass, WSSSecretKeyInfo secret) {
    if (containsKey(_userinfo_prefix + userName))
      throw new RuntimeException("'" + userName + "' is already exist");
    this.put(_userinfo_prefix + userName, new WSSUserInfo(userName, userPass, alias, keyPass, secret));
  }

  public WSSUserInfo getUser(String userName) {
    // Checked first because the concatenation below would otherwise look up the key ending in
    // "null"; an unknown name also yields null.
    if(userName == null) return null;
    return (WSSUserInfo)get(_userinfo_prefix + userName);
  }

  public void addCertValidator(CertStore certstore) {
    // There is one CERTSTORE key, so a later call replaces the earlier CertStore.
    put(CERTSTORE, certstore);
  }
}
