/*
 * Read-only shape for the collections reply that CollectionsFragment parses from the raw body
 * before passing getData().getDataList() to its adapter. Each list entry carries name, slug,
 * description and address strings plus two nested objects, network and logo. There are no setters;
 * Gson fills the private fields by matching JSON keys, and any key missing from the reply leaves
 * its field null.
 */
package com.app.nftstore.models;

import java.util.List;

public class CollectionListModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DataBeanList> dataList;

        public List<DataBeanList> getDataList() {
            return dataList;
        }

        public static class DataBeanList {
            private String name;
            private String slug;
            private String description;
            private String address;
            /**
             * An object, not a string: the JSON must nest it as a network object that holds its
             * own network string.
             */
            private NetworkBean network;
            /**
             * The logo's image location is read as getLogo().getFileUrl(); a missing logo object
             * makes getLogo() return null.
             */
            private LogoBean logo;

            public String getName() {
                return name;
            }

            public String getSlug() {
                return slug;
            }

            public String getDescription() {
                return description;
            }

            public String getAddress() {
                return address;
            }

            public NetworkBean getNetwork() {
                return network;
            }

            public LogoBean getLogo() {
                return logo;
            }

            public static class NetworkBean {
                private String network;

                public String getNetwork() {
                    return network;
                }
            }

            public static class LogoBean {
                private String fileUrl;

                public String getFileUrl() {
                    return fileUrl;
                }
            }
        }
    }
}
