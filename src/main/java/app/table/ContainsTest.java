/*
 * An interface declaring no methods, so implementing it needs no code.
 */
package app.table;

public interface ContainsTest
{
}
