/*
 * The reply to createOrder, holding one URL that is null if absent.
 */
package net.cytenix.alphacomm.network.dto;

public class UrlDto {

    private String url;

    public String getUrl() {
        return url;
    }
}
