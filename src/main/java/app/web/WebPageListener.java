/*
 * Callbacks that WebPageClient and WebProgressClient deliver to a page host.
 */
package app.web;

public interface WebPageListener {

    void onError();

    void onPageFinished();

    void onPageStarted(String url);

    boolean shouldOverride(String url);

    void onProgress(float progress);
}
