/*
 * Declares no members; implementing it adds a type but no behavior.
 */
package app.login;

public interface LoginMarker
{
}
