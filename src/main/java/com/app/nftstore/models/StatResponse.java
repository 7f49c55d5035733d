/*
 * Read-only shape for a statistics reply whose data object holds five int totals: items, sold,
 * checked in, scanned and collections. Because these are primitives, a key missing from the JSON
 * leaves its total at 0 rather than null.
 */
package com.app.nftstore.models;

public class StatResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int totalItems;
        private int totalSold;
        private int totalCheckedIn;
        private int totalScanned;
        private int totalCollections;

        public int getTotalItems() {
            return totalItems;
        }

        public int getTotalSold() {
            return totalSold;
        }

        public int getTotalCheckedIn() {
            return totalCheckedIn;
        }

        public int getTotalScanned() {
            return totalScanned;
        }

        public int getTotalCollections() {
            return totalCollections;
        }
    }
}
