/*
 * Pairs an event key with an integer vote and maps event names to icon drawables.
 * getDrawableImageId turns its key argument into a VOTE_TYPE by name and picks a drawable per
 * constant; some event kinds share an icon. The vote field matters only for sostituzione, where 1
 * and 0 choose the in and out icons. Any other result falls back to -1.
 */
package it.mediaset.android.fantasportmediaset.app.bean;

import it.mediaset.android.fantasportmediaset.R;

import java.io.Serializable;

public class VoteBean implements Serializable
{

    public int vote;
    public String key;

    /**
     * Constant names must match key strings exactly, including case, because lookup uses valueOf.
     */
    public enum VOTE_TYPE
    {
        gol_fatto, gol_subito, rigore_parato, rigore_sbagliato, rigore_segnato,autorete,assist,assist_fermo,ammonizione,espulsione,sostituzione
    }
    public VoteBean(int vote, String key)
    {
        this.vote = vote;
        this.key = key;
    }


    /**
     * Reads the key argument, not the key field.
     */
    public int getDrawableImageId(String key)
    {
        // Remains -1 when no branch assigns an id, for example sostituzione with vote 2.
        int drawable_id = -1;
        // valueOf throws IllegalArgumentException for a name with no matching constant and
        // NullPointerException for null.
        VOTE_TYPE type = VOTE_TYPE.valueOf(key);

        switch (type)
        {
            case gol_fatto:
                drawable_id = R.drawable.ic_event_goal;
                break;
            case gol_subito:
                drawable_id = R.drawable.ic_event_lost_goal;
                break;
            case rigore_parato:
                drawable_id = R.drawable.ic_event_penalty_blocked;
                break;
            case rigore_sbagliato:
                drawable_id = R.drawable.ic_event_lost_penalty;
                break;
            case rigore_segnato:
                drawable_id = R.drawable.ic_event_penalty_scored;
                break;
            case autorete:
                drawable_id = R.drawable.ic_event_lost_goal;
                break;
            case assist:
                drawable_id = R.drawable.ic_event_assist;
                break;
            case assist_fermo:
                drawable_id = R.drawable.ic_event_assist;
                break;
            case ammonizione:
                drawable_id = R.drawable.ic_event_yellowcard;
                break;
            case espulsione:
                drawable_id = R.drawable.ic_event_redcard;
                break;
            case sostituzione:
                if (vote == 1)
                {
                    drawable_id = R.drawable.ic_event_player_in;
                }
                else
                    if(vote == 0)
                    {
                        drawable_id = R.drawable.ic_event_player_out;
                    }

                break;
        }
        return drawable_id;
    }
}
