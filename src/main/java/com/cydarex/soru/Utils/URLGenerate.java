/*
 * Each public method fixes a page name and its parameter names, then hands them to one varargs
 * helper together with its own arguments as the values. The helper alternates names and values,
 * and no state is kept between calls. For example, setUserURL("k1") yields the base followed by
 * user.php?apicode=k1.
 */
package com.cydarex.soru.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the quiz server addresses: base + page + ".php?" + name=value pairs, each value
 * URL-encoded as UTF-8. The base is the Java system property "soru.api", read at each call.
 */
public class URLGenerate {
    /**
     * The property is read on every call, so changing soru.api while the process runs points all
     * later URLs at another server. The literal is used only while the property is unset.
     */
    public static String getBaseURL() {
        return System.getProperty("soru.api", "https://quizapp.example/nouserquiz/api/");
    }

    public static String setRegisterGuestURL(String sinif) {
        return build("registerguest", "sinif", sinif);
    }

    public static String setUserURL(String apicode) {
        return build("user", "apicode", apicode);
    }

    public static String setDefaultURLwithID(String page, String apicode, String id) {
        return build(page, "apicode", apicode, "id", id);
    }

    public static String setprofilurl(String apicode) {
        return build("profil", "apicode", apicode);
    }

    public static String setSendAnsURL(String apicode, String data, String toplam, String tid, String sinif) {
        return build("sendans", "apicode", apicode, "data", data, "ts", toplam, "tid", tid, "sinif", sinif);
    }

    public static String setWrongQuesURL(String apicode, String quesid, String msg) {
        return build("wrongques", "apicode", apicode, "id", quesid, "msg", msg);
    }

    public static String setRndQuesURL(String apicode, String limit, String cat) {
        return build("rndquestions", "apicode", apicode, "limit", limit, "cat", cat);
    }

    /** page, then name/value pairs. */
    private static String build(String page, String... pairs) {
        StringBuilder url = new StringBuilder(getBaseURL()).append(page).append(".php");
        try {
            // pairs holds names at even indexes and values at odd ones. String.valueOf turns a
            // null value into the text "null" before encoding. URLEncoder turns a space into '+'
            // and a literal '+', '/', '=' or line break into a %XX escape.
            for (int i = 0; i < pairs.length; i += 2) {
                url.append(i == 0 ? '?' : '&')
                        .append(pairs[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(pairs[i + 1]), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only rewraps the checked
            // exception as an unchecked one.
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
