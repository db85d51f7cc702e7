/*
 * Empty event type with no fields; its class alone identifies it.
 */
package ad.unit;

public final class DestroyEvent {
}
