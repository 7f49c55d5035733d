/*
 * Read-only shape for a profile reply whose data object holds the first and last name, profile
 * image URL, phone and postal fields country, state, city, address and zip. All are strings filled
 * by Gson from matching JSON keys, and any key missing from the reply leaves its field null. The
 * postal and phone field names match those of StoreListResponse.DataBean.
 */
package com.app.nftstore.models;

public class UpdateProfileResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String firstName;
        private String lastName;
        private String profileImageUrl;
        private String phone;
        private String country;
        private String state;
        private String city;
        private String address;
        private String zip;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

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
    }
}
