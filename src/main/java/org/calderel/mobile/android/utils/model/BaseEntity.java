package org.calderel.mobile.android.utils.model;

import java.io.Serializable;

/**
 * Base of the greenDAO entities. Serializable so entities can travel in Bundles and Intents;
 * session and DAO references in the subclasses are transient and stay behind.
 */
public abstract class BaseEntity implements Serializable {
}
