/*
 * Empty event class with no fields, carrying nothing beyond its type.
 */
package fr.galmevan.nexusavailability.bus;

public class ProductStockEvent {
}
