/*
 * Builds an HttpCookie from name and value and sets its path and domain in one call.
 */
package cookies;

import java.net.HttpCookie;

public final class CookieFactory {

    public static HttpCookie create(String name, String value, String path, String domain) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setPath(path);
        cookie.setDomain(domain);
        return cookie;
    }
}
