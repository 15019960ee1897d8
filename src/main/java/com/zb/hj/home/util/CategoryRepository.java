/*
 * Caches home screen banner lists per category and refreshes them from the server. loadData picks
 * the category path from the type and fetches it with HttpClient. On a successful response that
 * has a list, it replaces the matching cached lists and then calls the LoadCallback. The getters
 * return whichever list is cached at that moment, so a list obtained before a load is not updated
 * by it.
 */
package com.zb.hj.home.util;

import java.util.ArrayList;
import java.util.List;

import base.ApiUrls;
import app.model.home.BannerItem;
import app.model.home.HomeResponse;
import app.request.HttpClient;
import callback.HttpCallback;

public class CategoryRepository {
    private static CategoryRepository instance;

    private List<BannerItem> squareList;
    private List<BannerItem> userInfoList;
    private List<BannerItem> squareHeader;

    private List<BannerItem> schoolHeader;

    public CategoryRepository() {
        initLists();
    }

    public static CategoryRepository getInstance() {
        if (instance == null) {
            instance = new CategoryRepository();
        }

        return instance;
    }

    /**
     * Gives every list an empty starting value, so the getters do not return null before any load.
     */
    public void initLists() {
        this.squareList = new ArrayList<>();
        this.squareHeader = new ArrayList<>();

        this.schoolHeader = new ArrayList<>();
        this.userInfoList = new ArrayList<>();
    }

    public List<BannerItem> getUserInfoList() {
        return this.userInfoList;
    }

    public List<BannerItem> getSquareList() {
        return this.squareList;
    }

    public List<BannerItem> getSquareHeader() {
        return this.squareHeader;
    }

    public List<BannerItem> getSchoolHeader() {
        return this.schoolHeader;
    }

    public void loadData(int type, LoadCallback callback) {
        String category = "";
        // Type 0 is square and 2 is user-school; any other value, including 1, falls through to
        // user-info.
        if (type == 0) {
            category = "square";
        } else  if (type == 2) {
            category = "user-school";
        } else {
            category = "user-info";
        }


        HttpClient
                .builder()
                .url(ApiUrls.buildUrl("" + category))
                .build()
                .get(new HttpCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        handleResponse((HomeResponse) body);
                    }

                    public void handleResponse(HomeResponse response) {
                        // A missing list discards the whole response, even for type 2, which only
                        // uses the header.
                        if (response == null || response.list == null) return;

                        if (type == 0) {
                            squareList = response.list;
                            // header is not checked, so a cached header becomes null when the
                            // response has none.
                            squareHeader = response.header;
                        }  else if (type == 2){
                            schoolHeader = response.header;
                        } else  {
                            userInfoList = response.list;
                        }

                        if (callback != null) { // 更新
                            callback.success();
                        }

                    }

                    // Failures are ignored and the callback is not called, so the cached lists
                    // keep their previous values.
                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    public interface LoadCallback {
        void success();
    }
}
