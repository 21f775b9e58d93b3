/*
 * Response holding a list of banner items, with getBanners flattening them to their URLs.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerResponse extends BaseResponse<List<BannerResponse.BannerItem>> {

    private List<BannerItem> data;

    @Override
    public List<BannerItem> getData() {
        return data;
    }

    /**
     * Copies each item's banner_url into a new list in the same order, so two items give two
     * strings, null URLs included; it expects getData() to be non-null.
     */
    public List<String> getBanners() {
        List<String> banners = new ArrayList<>();

        for (BannerItem item : getData()) {
            banners.add(item.banner_url);
        }
        return banners;
    }

    public class BannerItem implements Serializable {
        public int banner_id;
        public String type;
        public String banner_url;
        public String banner_http;
    }
}
