/*
 * Keeps the session in one private SharedPreferences file: every getter reads one key and every
 * setter writes one key through apply(), which updates memory at once and writes the disk later.
 * The login flag is an int and every other value is a string. clearSession removes every key, so
 * afterwards each string getter answers "" and getIs_login answers 0. Any number of instances may
 * be created, since they all open the same named file.
 */
package com.app.nftstore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's session, kept in SharedPreferences: tokens, profile, the chosen store and
 * the cached statistics of the last collection. Strings default to "".
 */
public class SessionManager {
    /**
     * Renaming this reads a different file, so sessions saved under the old name would no longer
     * be seen.
     */
    private static final String PREF_NAME = "nftstore_session";
    /**
     * These strings are the stored keys themselves; changing one leaves the value saved under the
     * old key unreadable.
     */
    private static final String AUTH_TOKEN = "auth_token";
    private static final String IS_LOGIN = "is_login";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String EMAIL_ID = "email_id";
    private static final String MOBILE = "mobile";
    private static final String IMAGE = "image";
    private static final String COUNTRY = "country";
    private static final String STATE = "state";
    private static final String CITY = "city";
    private static final String ADDRESS = "address";
    private static final String ZIP = "zip";
    private static final String STORE_NAME = "store_name";
    private static final String STORE_IMAGE = "store_image";
    private static final String STORE_UUID = "store_uuid";
    private static final String STORE_DOMAIN = "store_domain";
    private static final String STORE_TOKEN = "store_token";
    /**
     * The cached statistics are stored as strings, so callers convert numbers to and from text
     * themselves.
     */
    private static final String COLL_NAME = "coll_name";
    private static final String TOTAL_COLL = "total_coll";
    private static final String TOTAL_SCAN = "total_scan";
    private static final String TOTAL_ITEM = "total_item";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "", so the string getters never return null; putString with a null value
     * removes the key, which makes a null set read back as "".
     */
    private String get(String key) {
        return pref.getString(key, "");
    }

    /**
     * apply() returns without waiting for the disk write; a following get in the same process
     * already sees the new value.
     */
    private void set(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * Also resets the login flag, since getIs_login falls back to 0 once its key is gone.
     */
    public void clearSession() {
        pref.edit().clear().apply();
    }

    /**
     * 0 before any login and after clearSession; the tests treat 1 as logged in.
     */
    public int getIs_login() {
        return pref.getInt(IS_LOGIN, 0);
    }

    public void setIs_login(int isLogin) {
        pref.edit().putInt(IS_LOGIN, isLogin).apply();
    }

    /**
     * The token used in the Authorization header of the user-level calls in APIService.
     */
    public String getAuthToken() {
        return get(AUTH_TOKEN);
    }

    public void setAuthToken(String value) {
        set(AUTH_TOKEN, value);
    }

    public String getFirstName() {
        return get(FIRST_NAME);
    }

    public void setFirstName(String value) {
        set(FIRST_NAME, value);
    }

    public String getLastName() {
        return get(LAST_NAME);
    }

    public void setLastName(String value) {
        set(LAST_NAME, value);
    }

    public String getEmailId() {
        return get(EMAIL_ID);
    }

    public void setEmailId(String value) {
        set(EMAIL_ID, value);
    }

    public String getMobile() {
        return get(MOBILE);
    }

    public void setMobile(String value) {
        set(MOBILE, value);
    }

    public String getImage() {
        return get(IMAGE);
    }

    public void setImage(String value) {
        set(IMAGE, value);
    }

    public String getCountry() {
        return get(COUNTRY);
    }

    public void setCountry(String value) {
        set(COUNTRY, value);
    }

    public String getState() {
        return get(STATE);
    }

    public void setState(String value) {
        set(STATE, value);
    }

    public String getCity() {
        return get(CITY);
    }

    public void setCity(String value) {
        set(CITY, value);
    }

    public String getAddress() {
        return get(ADDRESS);
    }

    public void setAddress(String value) {
        set(ADDRESS, value);
    }

    public String getZip() {
        return get(ZIP);
    }

    public void setZip(String value) {
        set(ZIP, value);
    }

    public String getStoreName() {
        return get(STORE_NAME);
    }

    public void setStoreName(String value) {
        set(STORE_NAME, value);
    }

    public String getStoreImage() {
        return get(STORE_IMAGE);
    }

    public void setStoreImage(String value) {
        set(STORE_IMAGE, value);
    }

    public String getStoreUuid() {
        return get(STORE_UUID);
    }

    public void setStoreUuid(String value) {
        set(STORE_UUID, value);
    }

    public String getStoreDomain() {
        return get(STORE_DOMAIN);
    }

    public void setStoreDomain(String value) {
        set(STORE_DOMAIN, value);
    }

    /**
     * The token used in the Authorization header of the store-level calls, such as the collections
     * list.
     */
    public String getStoreToken() {
        return get(STORE_TOKEN);
    }

    public void setStoreToken(String value) {
        set(STORE_TOKEN, value);
    }

    public String getCollName() {
        return get(COLL_NAME);
    }

    public void setCollName(String value) {
        set(COLL_NAME, value);
    }

    public String getTotalColl() {
        return get(TOTAL_COLL);
    }

    public void setTotalColl(String value) {
        set(TOTAL_COLL, value);
    }

    public String getTotalScan() {
        return get(TOTAL_SCAN);
    }

    public void setTotalScan(String value) {
        set(TOTAL_SCAN, value);
    }

    public String getTotalItem() {
        return get(TOTAL_ITEM);
    }

    public void setTotalItem(String value) {
        set(TOTAL_ITEM, value);
    }
}
