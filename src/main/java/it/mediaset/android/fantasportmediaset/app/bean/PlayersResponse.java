package it.mediaset.android.fantasportmediaset.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder of two WebPlayer lists, players and bench_players, plus an integer list
 * named module.
 */
public class PlayersResponse implements Serializable
{
    public List<WebPlayer> players;
    public List<WebPlayer> bench_players;
    public List<Integer> module;
}
