/*
 * Update-check reply whose data field holds an UpdateInfo with version codes, a download link and
 * change text, all strings.
 */
package app.model.home;

import java.io.Serializable;

import app.api.BaseResponse;

public class UpdateResponse extends BaseResponse {

    public class UpdateInfo implements Serializable {
        public String versionCode;
        public String versionName;
        public String version;
        public String downloadUrl;
        public String content;
    }

    public UpdateInfo data;

}
