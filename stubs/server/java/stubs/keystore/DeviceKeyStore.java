/*
 * Puts two JCA providers into the running JVM. AndroidKeyStore reads and deletes private-key
 * entries in one static map, which its RSA pair generator fills under each spec's alias.
 * AndroidOpenSSL maps RSA with PKCS1 padding onto the JDK's cipher class.
 */
package stubs.keystore;

import android.security.KeyPairGeneratorSpec;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the device keystore, which the JVM host lacks: provider "AndroidKeyStore" (a key
 * store kept in memory for the life of the JVM, like the device's across app starts, and an RSA
 * pair generator that takes a KeyPairGeneratorSpec) and provider "AndroidOpenSSL" (RSA ciphers
 * done by the JDK's SunJCE).
 */
public final class DeviceKeyStore {
    static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();

    private DeviceKeyStore() {
    }

    /** Registers both providers (again when an earlier class loader registered them). */
    public static void install() {
        Provider p = Security.getProvider("AndroidKeyStore");
        if (p != null && p.getClass().getClassLoader() == DeviceKeyStore.class.getClassLoader()) {
            return;
        }
        Security.removeProvider("AndroidKeyStore");
        Security.removeProvider("AndroidOpenSSL");
        Provider keyStore = new Provider("AndroidKeyStore", "1.0", "device keystore stand-in") {
        };
        keyStore.put("KeyStore.AndroidKeyStore", Store.class.getName());
        keyStore.put("KeyPairGenerator.RSA", Generator.class.getName());
        Provider openSsl = new Provider("AndroidOpenSSL", "1.0", "RSA through SunJCE") {
        };
        openSsl.put("Cipher.RSA/ECB/PKCS1Padding", "com.sun.crypto.provider.RSACipher");
        Security.addProvider(keyStore);
        Security.addProvider(openSsl);
    }

    /** The key store: entries by alias. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) { return ENTRIES.get(alias); }
        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getPrivateKey();
        }
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getCertificateChain();
        }
        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getCertificate();
        }
        /**
         * Gives null for every alias in this stub, whereas Android's key store gives the entry's
         * creation date.
         */
        @Override
        public Date engineGetCreationDate(String alias) { return null; }
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override
        public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override
        public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override
        public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override
        public int engineSize() { return ENTRIES.size(); }
        @Override
        public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override
        public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override
        public void engineStore(java.io.OutputStream stream, char[] password) { }
        @Override
        public void engineLoad(java.io.InputStream stream, char[] password) { }
    }

    /** Makes a JDK RSA pair and keeps it under the spec's alias. */
    public static final class Generator extends KeyPairGeneratorSpi {
        private KeyPairGeneratorSpec spec;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyPairGeneratorSpec) params;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyPairGeneratorSpec is needed");
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                g.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = g.generateKeyPair();
                ENTRIES.put(spec.getKeystoreAlias(), new KeyStore.PrivateKeyEntry(pair.getPrivate(),
                        new Certificate[] {new KeyCertificate(pair.getPublic())}));
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A certificate that only carries the public key. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        /**
         * Gives the public key's encoding rather than an encoded X.509 certificate.
         */
        @Override
        public byte[] getEncoded() {
            return key.getEncoded();
        }

        /**
         * Accepts any key without checking a signature, unlike a real certificate's verify.
         */
        @Override
        public void verify(PublicKey k) {
        }

        @Override
        public void verify(PublicKey k, String sigProvider) {
        }

        @Override
        public String toString() {
            return "KeyCertificate " + key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }
    }
}
