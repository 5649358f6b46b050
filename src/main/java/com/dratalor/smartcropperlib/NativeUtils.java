/*
 * AES/ECB/PKCS5Padding file encryption and decryption in independent chunks, plus tagged log
 * helpers. encryptFile seals each read of up to 4096 bytes with its own doFinal. The decrypt
 * methods undo one 4112-byte encrypted chunk at a time, so these sizes must stay in step. Errors
 * are printed and swallowed, which can leave a partial or empty destination file.
 */
package com.dratalor.smartcropperlib;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NativeUtils {

    public static final int TOAST_PASSWORD_ERROR=0;

    public static final String TAG="vendor_ailib";

    private static final String AES_KEY = "YOUR_AES_KEY_16B";//密钥


    public static void encryptFile(String srcPath, String desPath,String key) {
        try (FileInputStream in = new FileInputStream(srcPath);
             FileOutputStream out = new FileOutputStream(desPath)) {
            // 获取输入输出流
            byte buf[] = new byte[4096];
            // 初始化加密器
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);

            // 加密
            int number = in.read(buf);
            while (number > 0) {
                // PKCS5 always pads, so a full 4096-byte read becomes 4096 + 16 = 4112 bytes and a
                // 1000-byte tail becomes 1008.
                byte enc[] = cipher.doFinal(buf, 0, number);
                out.write(enc);
                number = in.read(buf);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void decryptFile(String srcPath, String desPath,String key) {
        try (FileInputStream in = new FileInputStream(srcPath);
             FileOutputStream out = new FileOutputStream(desPath)) {
            // 获取输入输出流
            byte buf[] = new byte[4112];
            // 初始化解密器
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);

            // 解密
            int number = in.read(buf);
            while (number > 0) {
                byte enc[] = cipher.doFinal(buf, 0, number);
                out.write(enc);
                number = in.read(buf);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void decryptStream(InputStream in, String desPath, String key) {
        try (InputStream input = in;
             FileOutputStream out = new FileOutputStream(desPath)) {
            // 获取输出流
            byte buf[] = new byte[4112];
            // 初始化解密器
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);

            // 解密
            int number = readFully(input, buf);
            while (number > 0) {
                byte enc[] = cipher.doFinal(buf, 0, number);
                out.write(enc);
                number = readFully(input, buf);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int total = 0;
        int n;
        // Stops when the buffer is full or read returns 0 or -1. Reads of 1000 then 3112 bytes
        // give 4112, and an exhausted stream gives 0, which ends the caller's loop.
        while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0) {
            total += n;
        }
        return total;
    }

    /**
     * Each log helper joins the method name and message with a colon under the shared TAG.
     */
    public static void logE(String method, String log) {
        Log.e(TAG, method + ":" + log);
    }

    public static void logI(String method, String log) {
        Log.i(TAG, method + ":" + log);
    }

    public static void logV(String method, String log) {
        Log.v(TAG, method + ":" + log);
    }

}
