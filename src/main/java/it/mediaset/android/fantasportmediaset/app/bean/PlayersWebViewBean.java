package it.mediaset.android.fantasportmediaset.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper around a single list of WebPlayer entries.
 */
public class PlayersWebViewBean implements Serializable
{
    public List<WebPlayer> players;
}
