// Stand-in for the vendor's WS-Security secret key entry of a user (a type only here).
package com.tmax.ws.security.components.crypto;

public class WSSSecretKeyInfo {
}
