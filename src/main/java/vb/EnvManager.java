package vb;

import network.HttpClient;

/**
 * Points the API client at the base URL the server config names; an empty URL keeps the current
 * one.
 */
public class EnvManager {
    public static void setBaseUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        HttpClient.baseUrl = url;
    }
}
