package it.mediaset.android.fantasportmediaset.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder of module, a list of integer lists.
 */
public class Modueles implements Serializable
{
    public List<List<Integer>> module;
}
