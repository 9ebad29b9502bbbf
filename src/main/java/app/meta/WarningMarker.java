package app.meta;

import kotlin.reflect.KCallable;

/**
 * Adds no members to KCallable, so implementing it only marks the type.
 */
public interface WarningMarker extends KCallable {

}
