/*
 * Read-only shape for a single product's detail reply: a top-level message plus a data object.
 * Data holds the token's name, id, prices, chain and two addresses, and three nested objects:
 * collection with a name, property with a state, and metadata with a description, a placeholder
 * image URL and a list of attributes. The nested static classes mirror the JSON nesting one to
 * one, so a trait is read as getData().getMetadata().getAttributes().get(i).getTrait_type(). Gson
 * fills the private fields by key, and any absent key or object is left null.
 */
package com.app.nftstore.models;

import java.util.List;

public class NFTDetailsResponse {
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String tokenId;
        /**
         * Both prices are kept as strings, so any arithmetic or formatting must parse them first.
         */
        private String priceETH;
        private String priceUSD;
        private String blockChain;
        private String cryptoAddress;
        private String contractAddress;
        private CollectionBean collection;
        private PropertyBean property;
        private MetadataBean metadata;

        public String getName() {
            return name;
        }

        public String getTokenId() {
            return tokenId;
        }

        public String getPriceETH() {
            return priceETH;
        }

        public String getPriceUSD() {
            return priceUSD;
        }

        public String getBlockChain() {
            return blockChain;
        }

        public String getCryptoAddress() {
            return cryptoAddress;
        }

        public String getContractAddress() {
            return contractAddress;
        }

        public CollectionBean getCollection() {
            return collection;
        }

        public PropertyBean getProperty() {
            return property;
        }

        public MetadataBean getMetadata() {
            return metadata;
        }

        public static class CollectionBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class PropertyBean {
            private String state;

            public String getState() {
                return state;
            }
        }

        public static class MetadataBean {
            private String description;
            private String placeholderUrl;
            /**
             * Null when the reply has no attributes key; an empty JSON array gives an empty list
             * instead.
             */
            private List<AttributesBean> attributes;

            public String getDescription() {
                return description;
            }

            public String getPlaceholderUrl() {
                return placeholderUrl;
            }

            public List<AttributesBean> getAttributes() {
                return attributes;
            }

            public static class AttributesBean {
                /**
                 * The snake_case field names and getters are kept because Gson without a naming
                 * policy matches field names to JSON keys literally.
                 */
                private String display_type;
                private String trait_type;
                private String value;

                public String getDisplay_type() {
                    return display_type;
                }

                public String getTrait_type() {
                    return trait_type;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
