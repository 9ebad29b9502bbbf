package app.meta;

/**
 * Adds no members to Declaration, so implementing it only marks the type.
 */
public interface WarningMarker extends Declaration {

}
