/*
 * Response carrying version data whose configuration and resource entries setupCheckVersionData
 * copies out through SharedPreferenceAdapter.setConfigurationProperties.
 */
package it.mediaset.android.fantasportmediaset.http.response;

import android.content.Context;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.http.response.base.BaseResponse;
import it.mediaset.android.fantasportmediaset.http.response.bean.CheckVersioneBean;

public class CheckVersionResponse extends BaseResponse<CheckVersioneBean> {

    private CheckVersioneBean data;

    @Override
    public CheckVersioneBean getData() {
        return data;
    }

    /**
     * Writes each configuration entry under its cod key, then each resource twice: its value under
     * its name and its version under the name plus "_version", so a resource named "x" fills "x"
     * and "x_version"; getData() and both of its lists must be non-null.
     */
    public void setupCheckVersionData(Context ctx) {

        for (CheckVersioneBean.Configuration conf : getData().configuration) {
            SharedPreferenceAdapter.setConfigurationProperties(ctx, conf.cod, conf.value);
        }
        for (CheckVersioneBean.Resources res : getData().resources) {
            SharedPreferenceAdapter.setConfigurationProperties(ctx, res.name, res.value);
            SharedPreferenceAdapter.setConfigurationProperties(ctx, res.name + "_version", res.version);
        }
    }

}
