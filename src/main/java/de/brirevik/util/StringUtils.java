package de.brirevik.util;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtils {

    /**
     * Checks if a String is null, blank or the word "null".
     */
    public static boolean isEmpty(String string) {
        // Whitespace-only text and the exact word "null" count as empty. "null" returns true,
        // "NULL" returns false.
        return (string == null || string.trim().length() < 1 || "".equals(string) || string.equals("null"));
    }

    /**
     * short: Makes html encoded strings readable. Return a String without null
     * or html encoded
     */
    public static String formatString(String string) {
        if (string == null) {
            return "";
        }

        if (string.equals("null")) {
            return "";
        }

        // Tags are dropped and entities decoded, e.g. "a &amp; b" becomes "a & b".
        Spanned spannedString = Html.fromHtml(string);
        return spannedString.toString();
    }

    /**
     * Replace html breaks and invalid commas by an empty string
     */
    public static String checkForBR(String string) {
        // Only the exact forms "<BR>" and "<br>" are removed, along with doubled quotes. A
        // remainder of at most two characters containing a comma, e.g. ", ", becomes "".
        String s = string.replace("<BR>", "").replace("<br>", "").replace("\"\"", "");
        if (s.length() <= 2 && s.contains(",")) {
            return "";
        } else {
            return s;
        }
    }

    /**
     * number should start with +49, In case it starts with 0049 or 0, change it to +49
     * Remove all other special characters, e.g. spaces
     */
    public static String formatPhone(String phone) {
        // Every non-digit is dropped. "0511 123" gives "0511123" and then "+49511123"; "0049 511"
        // gives "+49511". An input with no digits returns "". A null input throws.
        String s = phone.replaceAll("[^\\d]", "");

        if(!"".equals(s)) {
            if (phone.trim().startsWith("+")) {
                s = "00" + s;
            }
            if (s.startsWith("0049")) {
                s = s.substring(4);
            }
            if (s.startsWith("+49")) {
                s = s.substring(3);
            }
            if (s.startsWith("0")) {
                s = s.substring(1);
            }

            s = "+49" + s;
        }

        return s;
    }

    /**
     * Replaces a string and removes every '
     */
    public static String removePrefix(String toReplace, String keyWord) {
        // Every occurrence of toReplace is removed. Apostrophes are stripped only when toReplace
        // occurred. At most one leading space is dropped.
        if (keyWord.contains(toReplace)) {
            keyWord = keyWord.replace(toReplace, "").replace("'", "");
        }
        // drop a single leading space left over after replacing
        if (keyWord.startsWith(" ")) {
            keyWord = keyWord.substring(1, keyWord.length());
        }
        return keyWord;
    }

    /**
     * Expands a template with the given arguments
     */
    public static final String expand(String template, String... arguments) {
        // Placeholders ^1 to ^9 in the template are replaced by the arguments in order.
        return TextUtils.expandTemplate(template, arguments).toString();
    }

    /**
     * Converts an InputStream to a String
     */
    public static String convertStreamToString(InputStream is) {
        // Decodes with the platform default charset. Every line gets "\n", including the last, so
        // "a\r\nb" becomes "a\nb\n". On a read error the text read so far is returned, and the
        // stream is closed in every case.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null)
                sb.append(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static String getStringFromFile(File filePath) throws Exception {
        FileInputStream fin = new FileInputStream(filePath);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * A null becomes the text "null", which isEmpty treats as empty.
     */
    public static String valueOf(Object obj) {
        return obj == null ? "null" : obj.toString();
    }
}
