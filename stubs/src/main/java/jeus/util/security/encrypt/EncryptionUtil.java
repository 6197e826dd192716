// Stand-in for the host server's password encryption: this host keeps no keys.
package jeus.util.security.encrypt;

public class EncryptionUtil {

    /**
     * A plain password is returned as it is; an encrypted one ("{ALGORITHM}data") cannot be
     * decrypted here, since this host has none of the server's keys.
     */
    public static String decryptPassword(String password) throws DecryptionException {
        if (password != null && password.startsWith("{") && password.indexOf('}') > 0) {
            throw new DecryptionException("No key to decrypt a " + password.substring(0, password.indexOf('}') + 1) + " password");
        }
        return password;
    }
}
