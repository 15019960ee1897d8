package app.network;

import java.util.Map;

/**
 * 获取公共请求头的接口,统一所有请求的公共请求头
 */
public interface CommonHeaderProvider {

    /**
     * Keys are header names and values their contents, both plain strings.
     */
    Map<String,String> getCommonHeader();

}
