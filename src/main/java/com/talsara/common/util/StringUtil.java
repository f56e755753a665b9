package com.talsara.common.util;

public class StringUtil {

    public static String getFileExtend(String fileName) {
        // Keeps the text after the last dot and puts the dot back, so "a.tar.gz" gives ".gz". A
        // name without a dot has no extension.
        return fileName == null || !fileName.contains(".") ? "" : "." + fileName.replaceAll("^.*\\.", "");
    }

    public static boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    public static String getFileName(String filePath) {
        // Strips up to the last backslash only, so "dir\\f.txt" gives "f.txt".
        return filePath == null ? "" : filePath.replaceAll("^.*\\\\", "");
    }

    public static String getRandomStr(int size) {
        String randomString = "";
        char randomChar;
        while (size-- > 0) {
            // Uppercase letters A to Z.
            randomChar = (char) ((Math.random() * 26) + 65);
            randomString += randomChar;
        }
        return randomString;
    }

    public static boolean equals(Object obj1, Object obj2) {
        // Compares string forms, so null equals "null" and 1 equals "1".
        return (obj1 + "").equals(obj2 + "");
    }

}
