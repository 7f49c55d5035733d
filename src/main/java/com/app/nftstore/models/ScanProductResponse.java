/*
 * Read-only shape for a reply carrying a message and a data object whose only field is tokenId;
 * Gson leaves either null when its key is absent.
 */
package com.app.nftstore.models;

public class ScanProductResponse {
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tokenId;

        public String getTokenId() {
            return tokenId;
        }
    }
}
