/*
 * Stand-in for the in-house helper library's HTTP session (not served by any registry): the
 * cookies of one series of requests.
 */
package com.toolkit.core.util;

import java.net.CookieManager;

public class ApiSession {
    final CookieManager cookies = new CookieManager();
}
