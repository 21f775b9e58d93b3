/*
 * Holds one avatar: Gson maps the JSON keys "nome" and "path" onto image_id and image_url.
 */
package it.mediaset.android.fantasportmediaset.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Avatar implements Serializable {

    @SerializedName("nome")
    public String image_id;
    @SerializedName("path")
    public String image_url;
}
