/*
 * Builds a request signature: the parameters are joined in sorted key order, a secret key is
 * appended, and the string is hashed to lowercase hex MD5.
 */
package com.qcloud.qpush.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignUtil {
    public static String getSignature(Map<String, String> parmas, String secretkey){
        // Keys are sorted in case-sensitive String order, so "B" comes before "a", and a null key
        // throws. Pairs are joined without a separator, e.g. {b=2, a=1} with secret "k" gives
        // "a=1b=2k".
        TreeMap<String,String> treeMap = new TreeMap(parmas);
        Set set = treeMap.entrySet();
        StringBuilder stringBuilder = new StringBuilder();

        for(Iterator iterator = set.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            stringBuilder.append((String)entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append((String)entry.getValue());
        }
        String checkstr = stringBuilder.append(secretkey).toString();
        return parseStrToMd5L32(checkstr);
    }

    public static String parseStrToMd5L32(String str){
        String reStr = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : bytes){
                // Masking to 0..255 undoes sign extension, and the padding keeps two digits per
                // byte (0x0a becomes "0a"), giving 32 characters. The method returns null if MD5
                // is unavailable.
                int bt = b&0xff;
                if (bt < 16){
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            reStr = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return reStr;
    }
}
