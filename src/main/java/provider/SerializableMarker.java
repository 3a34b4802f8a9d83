/*
 * Marker interface that only extends Serializable and adds no methods.
 */
package provider;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {
}
