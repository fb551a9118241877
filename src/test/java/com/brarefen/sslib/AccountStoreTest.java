/*
 * Checks that secrets survive a simulated process restart. Values sealed by KeyStoreCipher must
 * decrypt again after the in-memory singletons are dropped. A signed-in user's stored record must
 * not hold the access token in clear, yet must restore it. SSAccountManager must persist its
 * account as a JSON map under CURRENT_ACCOUNT_KEY and remove it when the account is cleared.
 * restart() nulls each singleton's static instance field by reflection, so the next getInstance()
 * builds a new object.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brarefen.malib.Host;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** The account store and the keystore cipher its tokens go through (device keystore: stubs.keystore). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    /** What a new process start drops: the cipher, the store and the user list held in memory. */
    private static void restart() throws Exception {
        // Each listed class must declare a static field named exactly "instance"; getDeclaredField
        // throws NoSuchFieldException otherwise. The cipher is dropped too, so a newly built
        // cipher has to decrypt what the old one sealed.
        for (Class<?> c : new Class<?>[] {KeyStoreCipher.class, SettingsStore.class, UserManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void valuesAreEncryptedAndReadBackAfterRestart() throws Exception {
        // The value mixes ASCII with a non-ASCII character, so the round trip also covers
        // character encoding. The sealed form must not contain the plain text.
        String sealed = KeyStoreCipher.getInstance().encrypt("token-\u00e9-123");
        assertNotNull(sealed);
        assertFalse(sealed.contains("token"));
        assertEquals("token-\u00e9-123", KeyStoreCipher.getInstance().decrypt(sealed));
        restart();
        assertEquals("token-\u00e9-123", KeyStoreCipher.getInstance().decrypt(sealed));
        // A null input gives null rather than throwing, and decrypting input that encrypt did not
        // produce also yields null.
        assertNull(KeyStoreCipher.getInstance().encrypt(null));
        assertNull(KeyStoreCipher.getInstance().decrypt("bm90IHNlYWxlZA=="));
    }

    @Test
    public void signedInUserStaysSignedInAfterRestart() throws Exception {
        Host.signIn("localhost");
        Account before = UserManager.getInstance().getCurrentUser();
        String stored = SettingsStore.getInstance().getJson(UserManager.keyChainUsersKey).toString();
        // The stored users JSON must not contain the token, yet after restart the same token comes
        // back, so the store reads it back through decryption.
        assertFalse(stored.contains(before.accessToken));
        restart();
        Account after = UserManager.getInstance().getCurrentUser();
        assertEquals(before.getId(), after.getId());
        assertTrue(after.isLoggedIn());
        assertEquals(before.accessToken, after.accessToken);
    }

    @Test
    public void accountIsStoredAsItsMapAndCleared() {
        SSAccountManager manager = SSAccountManager.getInstance();
        GoogleAuthManager account = new GoogleAuthManager();
        manager.setAccount(account);
        assertSame(account, manager.getAccount());
        assertEquals("{}", SettingsStore.getInstance().getString(SSAccountManager.CURRENT_ACCOUNT_KEY));
        // With an account set, handleRequest answers false for this request code.
        assertFalse(manager.handleRequest(34825));
        manager.setAccount(null);
        assertNull(SettingsStore.getInstance().getString(SSAccountManager.CURRENT_ACCOUNT_KEY));

        // While the account is attached, setting its access token rewrites the stored map at once,
        // and signOut on the account detaches it from the manager.
        manager.setAccount(account);
        account.setAccessToken("token-1");
        assertEquals("{\"accessToken\":\"token-1\"}", SettingsStore.getInstance().getString(SSAccountManager.CURRENT_ACCOUNT_KEY));
        account.setAccessToken(null);
        account.signOut();
        assertNull(manager.getAccount());
    }
}
