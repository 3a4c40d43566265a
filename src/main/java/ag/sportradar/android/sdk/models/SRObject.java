/*
 * Common serializable base type for the model classes.
 */
package ag.sportradar.android.sdk.models;

import java.io.Serializable;

/**
 * Base object format
 */
public abstract class SRObject implements Serializable {
	private static final long serialVersionUID = 1L;
}
