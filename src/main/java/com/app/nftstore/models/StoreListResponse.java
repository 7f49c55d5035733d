/*
 * Read-only shape for a reply whose data object holds a profile image URL, phone and postal fields
 * (country, state, city, address, zip) and a companyUsers list. Each companyUsers entry wraps a
 * store object with uuid, domain, name and a logo object holding fileUrl. The nested static
 * classes follow the JSON nesting, so a store's logo is read as
 * getData().getCompanyUsers().get(i).getStore().getLogo().getFileUrl(). Gson fills the private
 * fields by key; any absent object along that chain comes back null and the next call on it
 * throws.
 */
package com.app.nftstore.models;

import java.util.List;

public class StoreListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String profileImageUrl;
        private String phone;
        private String country;
        private String state;
        private String city;
        private String address;
        private String zip;
        /**
         * Null when the reply has no companyUsers key, and empty when it has an empty array.
         */
        private List<CompanyUsersBean> companyUsers;

        public String getProfileImageUrl() {
            return profileImageUrl;
        }

        public String getPhone() {
            return phone;
        }

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getZip() {
            return zip;
        }

        public List<CompanyUsersBean> getCompanyUsers() {
            return companyUsers;
        }

        /**
         * Each entry carries only the nested store object; any other JSON keys on it are ignored.
         */
        public static class CompanyUsersBean {
            private StoreBean store;

            public StoreBean getStore() {
                return store;
            }

            /**
             * The uuid and domain strings identify one store; name and logo are display data for
             * it.
             */
            public static class StoreBean {
                private String uuid;
                private String domain;
                private String name;
                private LogoBean logo;

                public String getUuid() {
                    return uuid;
                }

                public String getDomain() {
                    return domain;
                }

                public String getName() {
                    return name;
                }

                public LogoBean getLogo() {
                    return logo;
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
}
