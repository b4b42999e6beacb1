/*
 * Holds a regex for web addresses whose last character cannot be a dot, comma or colon.
 */
package com.talnodex.util;

import java.util.regex.Pattern;

public class LinkPatterns {

    public static final Pattern WEB_URL = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+([\\w\\-.,@?^=%&:/~+#]*[\\w\\-@?^=%&/~+#])?");
}
