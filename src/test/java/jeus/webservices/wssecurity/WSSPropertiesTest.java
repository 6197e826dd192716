/*
 * Checks that WSSProperties collects store and user settings under an id built from the stores,
 * that the id stays per instance when threads build instances at once, and that a user name can be
 * added only once.
 */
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
        // Taken after only the keystore is set, so the later comparison shows the truststore also
        // enters the id.
        String keyStoreId = props.uniqueID();
        props.setTrustStore("trust.jks", "JKS", "changeit");
        props.addUser("alice", "secret", "alice-key", "keypass", null);

        assertFalse(keyStoreId.length() == 0);
        assertNotEquals(keyStoreId, props.uniqueID());
        assertEquals("trust.jks", props.get(WSSProperties.TRUSTSTORE_PATH));
        assertEquals("alice-key", props.getUser("alice").getAlias());
        // A crypto provider is present although none was set, so the default is filled in.
        assertEquals(WSSProperties.DEFAULT_CRYPTO_PROVIDER, props.get(WSSProperties.CRYPTO_PROVIDER));

        WSSProperties same = new WSSProperties();
        same.setKeyStore("server.jks", "JKS", "other password");
        same.setTrustStore("trust.jks", "JKS", "other password");
        // Same paths and types with other passwords give the same id, so passwords do not enter
        // it.
        assertEquals(props.uniqueID(), same.uniqueID());
    }

    /** Instances that set their stores at the same time each get the id of their own stores. */
    @Test
    public void storesSetAtTheSameTimeKeepTheirIds() throws Exception {
        // Each thread's expected id, computed before the threads start; wrong is set once any
        // instance gets another id.
        final String[] ids = new String[2];
        final boolean[] wrong = new boolean[1];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final int n = t;
            WSSProperties props = new WSSProperties();
            props.setKeyStore("store" + n + ".jks", "JKS", "changeit");
            ids[n] = props.uniqueID();
            threads[n] = new Thread() {
                public void run() {
                    // Up to 20000 instances per thread, stopping early once a mismatch is seen.
                    for (int i = 0; i < 20000 && !wrong[0]; i++) {
                        WSSProperties props = new WSSProperties();
                        props.setKeyStore("store" + n + ".jks", "JKS", "changeit");
                        wrong[0] |= !ids[n].equals(props.uniqueID());
                    }
                }
            };
            threads[n].start();
        }
        threads[0].join();
        threads[1].join();
        assertFalse(wrong[0]);
    }

    @Test
    public void aSecondUserOfTheSameNameIsRefused() {
        WSSProperties props = new WSSProperties();
        props.addUser("bob", "bob-key");
        try {
            // A second add with the same name, even with other details, must throw.
            props.addUser("bob", "pw", "other-key", "kp", null);
            fail("duplicate user accepted");
        } catch (RuntimeException expected) {
            // The first user's alias must survive the refused add.
            assertEquals("bob-key", props.getUser("bob").getAlias());
        }
    }
}
