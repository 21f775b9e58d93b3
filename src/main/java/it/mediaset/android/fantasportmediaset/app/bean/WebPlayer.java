package it.mediaset.android.fantasportmediaset.app.bean;

import java.io.Serializable;

/**
 * Serializable player record: numeric id plus image, name, role and team as text.
 */
public class WebPlayer implements Serializable
{
    public int id;
    public String image;
    public String name;
    public String role;
    public String team;
}
