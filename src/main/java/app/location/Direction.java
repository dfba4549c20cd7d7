/*
 * Travel direction chosen by comparing the distance to each stop.
 */
package app.location;

public enum Direction
{
    INBOUND,
    OUTBOUND;
}
