/*
 * Registers a security provider named "AndroidKeyStore" so that code asking for that key store, or
 * for an AES key generator, runs on a JVM host in tests. Generator takes the alias from a
 * KeyGenParameterSpec in engineInit. On engineGenerateKey it makes a random AES key and records it
 * under that alias. Store answers lookups, listing and deletion from the same static map. install
 * must run before either service is requested, and each call empties the map.
 */
package com.easy.take;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** The device's Android Keystore, which the host lacks: AES keys made for an alias, kept in memory. */
public class HostKeyStore extends Provider {
    /**
     * Shared by every Generator and Store instance, so a key made through KeyGenerator is visible
     * through any KeyStore loaded afterwards. Generating again for the same alias replaces the
     * earlier key.
     */
    private static final Map<String, Key> keys = new HashMap<>();

    private HostKeyStore() {
        super("AndroidKeyStore", "1.0", "keys kept in memory");
        // The JCA creates these classes by reflection from the names registered here, which is why
        // both nested classes are public, static and have default constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Puts a fresh, empty key store in place of any earlier one. */
    static void install() {
        // Security.addProvider does nothing when a provider of the same name is already installed,
        // so the old one is removed first. Clearing the map drops keys left by an earlier test.
        Security.removeProvider("AndroidKeyStore");
        keys.clear();
        Security.addProvider(new HostKeyStore());
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other spec type fails this cast. The alias is held until engineGenerateKey
            // stores the key under it.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes give a 256-bit AES key, drawn fresh on each call.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            keys.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        /**
         * The map already holds the contents, so load has nothing to read. It only lets KeyStore
         * mark itself initialised, which KeyStore requires before any other call.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry is a secret key, so this matches containsAlias, and the certificate
            // queries below answer null or false.
            return keys.containsKey(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Entries enter only through Generator, so setting one directly is rejected.
            throw new UnsupportedOperationException("keys are made by the key generator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key generator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("no certificates");
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is written out; keys last only until the next install.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }
}
