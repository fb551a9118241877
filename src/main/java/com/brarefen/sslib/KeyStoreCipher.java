/*
 * Encrypts and decrypts short strings with an RSA key pair held in the Android keystore under one
 * alias, returning Base64 text. The constructor opens the keystore and creates the pair if the
 * alias is missing, so the key exists before encrypt or decrypt runs; encrypt uses the
 * certificate's public key and decrypt the private key. getInstance keeps one shared instance on
 * the default alias. Both directions return null for null input or on any failure.
 */
package com.brarefen.sslib;

import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCipher {
   private static final String RSA_MODE =  "RSA/ECB/PKCS1Padding";
private String alias;
private KeyStore keyStore;
private SettingsStore config;
private static KeyStoreCipher instance;
   
	public KeyStoreCipher(final String alias, SettingsStore config) {
           super();

           // Any failure here is swallowed; a keystore that failed to load then makes every
           // encrypt and decrypt call fail inside its own catch and return null.
           try
           {
        
        	   this.config = config;
               
               keyStore = KeyStore.getInstance("AndroidKeyStore");
               keyStore.load(null);
        	   
               this.alias = alias;
               generateKey();

           } 
           catch (Exception e) 
           {
        	   
           }
   }
   
   public static KeyStoreCipher getInstance() {

       if (instance == null) {
    	   instance = new KeyStoreCipher("SSKeystore_default", SettingsStore.getInstance());
       }
       
       
       return instance;
   }

   public String encrypt(String value) {
           if (value == null)
                   return null;

           

           try 
           {

        	   KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);
    	       
    	       
    	       PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();
    	        
    	       // With PKCS#1 padding the whole input is one RSA block, so a value whose UTF-8
    	       // bytes exceed what one block holds makes the cipher fail on close and the method
    	       // return null.
    	       Cipher cipher = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
    	       cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    	        
    	       ByteArrayOutputStream outStr = new ByteArrayOutputStream();
    	       CipherOutputStream cipherOutputStream = new CipherOutputStream(outStr, cipher);
    	       cipherOutputStream.write(value.getBytes("UTF-8"));
    	       // Closing the stream runs the final cipher step; the output buffer is complete only
    	       // after this call.
    	       cipherOutputStream.close();
    	        
    	       byte[] vals = outStr.toByteArray();
    	       // Base64.DEFAULT inserts line breaks into the text; decrypt decodes with the same
    	       // flag, which accepts them.
    	       return Base64.encodeToString(vals, Base64.DEFAULT);
           } 
           catch (Exception e) 
           {
               SSLog.error(getClass(), e.toString());
               return null;
           }
   }

   public String decrypt(String value) {
           if (value == null)
                   return null;

           try {
        	   KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(alias, null);

               PrivateKey privateKey = privateKeyEntry.getPrivateKey();
    	        
               Cipher cipher = Cipher.getInstance(RSA_MODE);
               cipher.init(Cipher.DECRYPT_MODE, privateKey);
    	        
               CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)), cipher);
               ArrayList<Byte> values = new ArrayList<Byte>();
               int nextByte;
               // The stream is read one byte at a time until -1, then the collected bytes are
               // copied into an array and decoded as UTF-8.
               while ((nextByte = cipherInputStream.read()) != -1) {
                   values.add((byte)nextByte);
               }
        	   
               byte[] bytes = new byte[values.size()];

               for(int i = 0; i < bytes.length; i++) {
                   bytes[i] = values.get(i).byteValue();
               }

               return new String(bytes, 0, bytes.length, "UTF-8");

           } 
           catch (Exception e) 
           {
               SSLog.error(getClass(), e.toString());
               return null;
           }
   }
   
   protected void generateKey() {

       try {

    	   // An existing entry under the alias is kept, so values encrypted in an earlier run stay
    	   // decryptable.
    	   if (!keyStore.containsAlias(alias)) {

	       // Create new key if needed
	       
               Calendar start = Calendar.getInstance();
               Calendar end = Calendar.getInstance();
               // The generated certificate runs from now to 1000 years later, so it does not
               // expire in practice.
               end.add(Calendar.YEAR, 1000);
               KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(BaseApplication.getInstance().getAppContext())
                       .setAlias(alias)
                       .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                       .setSerialNumber(BigInteger.ONE)
                       .setStartDate(start.getTime())
                       .setEndDate(end.getTime())
                       .build();
               KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
               generator.initialize(spec);
               generator.generateKeyPair();
           }

       }
       catch (Exception e) {
       }
	   
   }
}
