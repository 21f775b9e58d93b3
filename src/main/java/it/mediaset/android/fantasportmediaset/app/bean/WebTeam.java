package it.mediaset.android.fantasportmediaset.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable pair of WebPlayer lists: players and bench_players.
 */
public class WebTeam implements Serializable
{
    public List<WebPlayer> players;
    public List<WebPlayer> bench_players;

}
