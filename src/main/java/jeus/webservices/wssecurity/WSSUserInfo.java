package jeus.webservices.wssecurity;

import com.tmax.ws.security.components.crypto.WSSSecretKeyInfo;

/**
 * One user entry of WSSProperties: the user's name and password, the key alias and key password in
 * the keystore, and an optional secret key.
 */
public class WSSUserInfo {
  private String user;
  private String userPass;
  private String alias;
  private String keyPass;
  private WSSSecretKeyInfo secretKeyInfo;

  public WSSUserInfo(String user, String userPass, String alias, String keyPass, WSSSecretKeyInfo secretKeyInfo) {
    this.user = user;
    this.userPass = userPass;
    this.alias = alias;
    this.keyPass = keyPass;
    this.secretKeyInfo = secretKeyInfo;
  }

  public String getUser() {
    return user;
  }

  public String getUserPass() {
    return userPass;
  }

  public String getAlias() {
    return alias;
  }

  public String getKeyPass() {
    return keyPass;
  }

  public WSSSecretKeyInfo getSecretKeyInfo() {
    return secretKeyInfo;
  }
}
