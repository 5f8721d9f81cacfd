/*
 * Keeps the host list as a static string array holding one entry.
 */
package app.config;

/**
 * Hosts whose links stay in the web view.
 */
public final class AllowedHosts {

    public static final String[] HOSTS = {"www.newspaper.example"};
}
