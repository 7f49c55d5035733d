/*
 * Read-only shape for a JSON reply of the form data.dataList[], each item carrying just a name and
 * a slug; Gson fills the private fields by name, so they must match the JSON keys.
 */
package com.app.nftstore.models;

import java.util.List;

public class CollectionDropDownRes {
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

            public String getName() {
                return name;
            }

            public String getSlug() {
                return slug;
            }
        }
    }
}
