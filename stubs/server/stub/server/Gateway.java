package stub.server;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The gateway's encryption, the scheme of the app's {@code CipherLib}: a request that carries the header
 * {@code wx-signature: id=<id>,timestamp=…,signature=…} has a body of Base64(IV ‖ AES-256-GCM ciphertext ‖ tag) under
 * {@code HMAC-SHA256(secret, "encrypt")}, and its answer goes back encrypted the same way. The secrets are read
 * from {@code <data>/gateway.properties} ({@code id=} and {@code key=} lines, as the app's asset holds them).
 */
class Gateway {
    private final Map<String, byte[]> keys = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Gateway(File dataDir) throws IOException {
        File file = new File(dataDir, "gateway.properties");
        if (file.exists()) {
            Properties properties = new Properties();
            try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
                properties.load(in);
            }
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(properties.getProperty("key").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                keys.put(properties.getProperty("id"), mac.doFinal("encrypt".getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    /** The key id that a signature header names, or null when the request was not encrypted. */
    static String keyId(String header) {
        if (header == null || !header.startsWith("id=")) {
            return null;
        }
        return header.substring(3, header.indexOf(',') < 0 ? header.length() : header.indexOf(','));
    }

    String decrypt(String id, String text) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(id), new GCMParameterSpec(128, data, 0, 12));
        return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
    }

    byte[] encrypt(String id, byte[] plain) throws Exception {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(id), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encode(out);
    }

    private SecretKeySpec key(String id) {
        byte[] key = keys.get(id);
        if (key == null) {
            throw new StubServer.Reply(401, "Unknown gateway id: " + id);
        }
        return new SecretKeySpec(key, "AES");
    }
}
