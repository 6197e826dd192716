package jeus.webservices.wssecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class WSSPropertiesTest {

    @Test
    public void storesAndUsersAreCollectedUnderAnIdDerivedFromTheStores() {
        WSSProperties props = new WSSProperties();
        props.setKeyStore("server.jks", "JKS", "changeit");
        String keyStoreId = props.uniqueID();
        props.setTrustStore("trust.jks", "JKS", "changeit");
        props.addUser("alice", "secret", "alice-key", "keypass", null);

        assertFalse(keyStoreId.length() == 0);
        assertNotEquals(keyStoreId, props.uniqueID());
        assertEquals("trust.jks", props.get(WSSProperties.TRUSTSTORE_PATH));
        assertEquals("alice-key", props.getUser("alice").getAlias());
        assertEquals(WSSProperties.DEFAULT_CRYPTO_PROVIDER, props.get(WSSProperties.CRYPTO_PROVIDER));

        WSSProperties same = new WSSProperties();
        same.setKeyStore("server.jks", "JKS", "other password");
        same.setTrustStore("trust.jks", "JKS", "other password");
        assertEquals(props.uniqueID(), same.uniqueID());
    }

    @Test
    public void aSecondUserOfTheSameNameIsRefused() {
        WSSProperties props = new WSSProperties();
        props.addUser("bob", "bob-key");
        try {
            props.addUser("bob", "pw", "other-key", "kp", null);
            fail("duplicate user accepted");
        } catch (RuntimeException expected) {
            assertEquals("bob-key", props.getUser("bob").getAlias());
        }
    }
}
