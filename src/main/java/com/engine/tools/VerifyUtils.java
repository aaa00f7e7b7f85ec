package com.engine.tools;

import java.util.regex.Pattern;

/**
 * Checks of contact data typed by the user.
 */
public class VerifyUtils {

    private static final Pattern EMAIL = Pattern
            .compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str.trim()).matches();
    }
}
